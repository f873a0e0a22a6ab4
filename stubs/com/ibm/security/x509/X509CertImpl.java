// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.x509;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.*;
import java.security.cert.*;
import java.util.*;

import org.bouncycastle.asn1.*;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.*;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class X509CertImpl extends X509Certificate {
   static { System.setProperty("org.bouncycastle.x509.allow_empty_issuer_cert", "true"); }

   private final X509CertInfo info;
   private X509Certificate cert;

   public X509CertImpl(X509CertInfo info, String provider) { this.info = info; }

   public void sign(PrivateKey key, String algorithm) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
      sign(key, algorithm, null);
   }

   /** By hand: BouncyCastle's builder refuses the empty issuer of a SAN-only certificate. */
   public void sign(PrivateKey key, String algorithm, String provider) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
      Map<String, Object> fields = info.fields;
      CertificateValidity validity = (CertificateValidity)fields.get("validity");
      CertificateExtensions extensions = (CertificateExtensions)fields.get("extensions");
      JcaContentSignerBuilder builder = new JcaContentSignerBuilder(algorithm);
      if (provider != null) builder.setProvider(provider);
      try {
         ContentSigner signer = builder.build(key);
         ASN1EncodableVector tbs = new ASN1EncodableVector();
         // The version is fixed at v3 here and any "version" field in the info is ignored, whereas
         // the real class encodes the version set in the info.
         tbs.add(new DERTaggedObject(true, 0, new ASN1Integer(2)));
         tbs.add(new ASN1Integer(((CertificateSerialNumber)fields.get("serialNumber")).number));
         tbs.add(signer.getAlgorithmIdentifier());
         tbs.add(name(fields.get("issuer")));
         tbs.add(new DERSequence(new ASN1Encodable[]{new Time(validity.notBefore), new Time(validity.notAfter)}));
         tbs.add(name(fields.get("subject")));
         tbs.add(SubjectPublicKeyInfo.getInstance(((CertificateX509Key)fields.get("key")).key.getEncoded()));
         if (extensions != null) tbs.add(new DERTaggedObject(true, 3, extensions.generator.generate()));
         try (OutputStream out = signer.getOutputStream()) { out.write(new DERSequence(tbs).getEncoded()); }
         Certificate signed = Certificate.getInstance(new DERSequence(new ASN1Encodable[]{new DERSequence(tbs), signer.getAlgorithmIdentifier(), new DERBitString(signer.getSignature())}));
         cert = new JcaX509CertificateConverter().setProvider(new BouncyCastleProvider()).getCertificate(new X509CertificateHolder(signed));
      } catch (IOException e) {
         throw new CertificateException(e);
      } catch (OperatorCreationException e) {
         throw new InvalidKeyException(e);
      }
   }

   private static org.bouncycastle.asn1.x500.X500Name name(Object name) { return org.bouncycastle.asn1.x500.X500Name.getInstance(((X500Name)name).principal.getEncoded()); }

   /**
    * Until sign has run, cert is null, so this and every other delegating method below throw
    * NullPointerException. The real class reports an unsigned certificate from getEncoded with
    * CertificateEncodingException instead.
    */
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
