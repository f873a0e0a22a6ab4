// Stand-in for IBM's class of this name, which no registry serves; BouncyCastle does the work.
package com.ibm.security.x509;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.cert.CertIOException;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** An X.509 v3 certificate made from an X509CertInfo; usable once signed. */
public class X509CertImpl extends X509Certificate {
   private final X509CertInfo info;
   private X509Certificate cert;

   public X509CertImpl(X509CertInfo info, String provider) { this.info = info; }

   public void sign(PrivateKey key, String algorithm) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
      sign(key, algorithm, null);
   }

   public void sign(PrivateKey key, String algorithm, String provider) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
      Map<String, Object> fields = info.fields;
      CertificateValidity validity = (CertificateValidity)fields.get("validity");
      X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(((X500Name)fields.get("issuer")).principal,
            BigInteger.valueOf(((CertificateSerialNumber)fields.get("serialNumber")).number), validity.notBefore, validity.notAfter,
            ((X500Name)fields.get("subject")).principal, ((CertificateX509Key)fields.get("key")).key);
      JcaContentSignerBuilder signer = new JcaContentSignerBuilder(algorithm);
      if (provider != null) signer.setProvider(provider);
      try {
         CertificateExtensions extensions = (CertificateExtensions)fields.get("extensions");
         if (extensions != null) {
            Extensions all = extensions.generator.generate();
            for (ASN1ObjectIdentifier oid : all.getExtensionOIDs()) builder.addExtension(all.getExtension(oid));
         }
         cert = new JcaX509CertificateConverter().getCertificate(builder.build(signer.build(key)));
      } catch (CertIOException e) {
         throw new CertificateException(e);
      } catch (OperatorCreationException e) {
         throw new InvalidKeyException(e);
      }
   }

   public byte[] getEncoded() throws CertificateEncodingException { return cert.getEncoded(); }
   public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException { cert.verify(key); }
   public void verify(PublicKey key, String provider) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException { cert.verify(key, provider); }
   public String toString() { return cert.toString(); }
   public PublicKey getPublicKey() { return cert.getPublicKey(); }
   public boolean hasUnsupportedCriticalExtension() { return cert.hasUnsupportedCriticalExtension(); }
   public Set<String> getCriticalExtensionOIDs() { return cert.getCriticalExtensionOIDs(); }
   public Set<String> getNonCriticalExtensionOIDs() { return cert.getNonCriticalExtensionOIDs(); }
   public byte[] getExtensionValue(String oid) { return cert.getExtensionValue(oid); }
   public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException { cert.checkValidity(); }
   public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException { cert.checkValidity(date); }
   public int getVersion() { return cert.getVersion(); }
   public BigInteger getSerialNumber() { return cert.getSerialNumber(); }
   public Principal getIssuerDN() { return cert.getIssuerDN(); }
   public Principal getSubjectDN() { return cert.getSubjectDN(); }
   public Date getNotBefore() { return cert.getNotBefore(); }
   public Date getNotAfter() { return cert.getNotAfter(); }
   public byte[] getTBSCertificate() throws CertificateEncodingException { return cert.getTBSCertificate(); }
   public byte[] getSignature() { return cert.getSignature(); }
   public String getSigAlgName() { return cert.getSigAlgName(); }
   public String getSigAlgOID() { return cert.getSigAlgOID(); }
   public byte[] getSigAlgParams() { return cert.getSigAlgParams(); }
   public boolean[] getIssuerUniqueID() { return cert.getIssuerUniqueID(); }
   public boolean[] getSubjectUniqueID() { return cert.getSubjectUniqueID(); }
   public boolean[] getKeyUsage() { return cert.getKeyUsage(); }
   public int getBasicConstraints() { return cert.getBasicConstraints(); }
}
