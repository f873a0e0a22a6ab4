/*
 * Answers CertificateItem queries from one stored X509Certificate, rebuilding each view on every
 * call rather than caching it. Extension parse errors become CORRUPT_CERTIFICATE with the label as
 * argument, and an unknown signature algorithm name becomes NO_SUCH_ALGORITHM with that name.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

import com.ibm.gsk.ikeyman.error.KeyManagerException;
import com.ibm.gsk.ikeyman.error.KeyManagerException.ExceptionReason;
import com.ibm.security.x509.AlgorithmId;
import com.ibm.security.x509.KeyUsageExtension;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Vector;

public class CertificateItemImpl implements CertificateItem {
   private final String label;
   private final X509Certificate cert;

   public CertificateItemImpl(String label, X509Certificate cert) {
      this.label = label;
      this.cert = cert;
   }

   public String getLabel() { return label; }

   public X509Certificate getCert() { return cert; }

   /**
    * getName() gives RFC 2253 text such as "CN=web,OU=test", which DNItem keeps as is.
    */
   public DisplayItemFactory.DNItem getSubjectDN() { return DisplayItemFactory.getDNItem(cert.getSubjectX500Principal().getName()); }

   public DisplayItemFactory.DNItem getIssuerDN() { return DisplayItemFactory.getDNItem(cert.getIssuerX500Principal().getName()); }

   public DisplayItemFactory.SanItem getSan() throws KeyManagerException {
      try {
         // getSubjectAlternativeNames is null when the extension is absent; SanItem turns that
         // into an empty list.
         return new DisplayItemFactory.SanItem(cert.getSubjectAlternativeNames());
      } catch (CertificateParsingException e) {
         throw new KeyManagerException(ExceptionReason.CORRUPT_CERTIFICATE, e, new String[]{label});
      }
   }

   public AlgorithmId getSignatureAlgorithm() throws KeyManagerException {
      try {
         // Looks the JCA name, for example SHA256withRSA, up in AlgorithmId.
         return AlgorithmId.get(cert.getSigAlgName());
      } catch (NoSuchAlgorithmException e) {
         throw new KeyManagerException(ExceptionReason.NO_SUCH_ALGORITHM, e, new String[]{cert.getSigAlgName()});
      }
   }

   public Vector getExtendedKeyUsageV() throws KeyManagerException {
      try {
         List<String> oids = cert.getExtendedKeyUsage();
         // A certificate without an extended key usage extension gives an empty Vector, never
         // null.
         return oids == null ? new Vector() : new Vector(oids);
      } catch (CertificateParsingException e) {
         throw new KeyManagerException(ExceptionReason.CORRUPT_CERTIFICATE, e, new String[]{label});
      }
   }

   /**
    * Null when the certificate has no key usage extension; otherwise its bit array is wrapped.
    */
   public KeyUsageExtension getKeyUsage() { return cert.getKeyUsage() == null ? null : new KeyUsageExtension(cert.getKeyUsage()); }
}
