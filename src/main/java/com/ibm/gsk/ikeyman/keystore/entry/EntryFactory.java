/*
 * Builds and loads keystore entry items. It wraps certificates, private keys, secret keys and
 * certificate requests into item objects, creates self-signed certificates and signed PKCS#10
 * requests from command parameters and a key pair, and orders certificates into issuer chains. The
 * creation methods turn checked exceptions from the security libraries into KeyManagerException,
 * with a reason code and, where useful, the file or label involved. Chain handling first runs
 * findLowestCert to walk down to the leaf, then extractCertChain to climb issuer by issuer, with
 * verifySignature confirming each link; reorderCertChain appends whatever did not join the chain.
 * The only shared state is the static type displayer.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

import com.ibm.gsk.ikeyman.command.CommandParameters;
import com.ibm.gsk.ikeyman.command.Constants.Parameter;
import com.ibm.gsk.ikeyman.error.InternalKeyManagerException;
import com.ibm.gsk.ikeyman.error.KeyManagerException;
import com.ibm.gsk.ikeyman.error.KeyManagerException.ExceptionReason;
import com.ibm.gsk.ikeyman.io.CertificateParserFactory;
import com.ibm.gsk.ikeyman.io.SecretKeyReader;
import com.ibm.gsk.ikeyman.io.SecretKeyReader.SecretKeyInfo;
import com.ibm.gsk.ikeyman.messages.Messages;
import com.ibm.gsk.ikeyman.util.Debug;
import com.ibm.gsk.ikeyman.util.KeymanUtil;
import com.ibm.gsk.ikeyman.util.TypeDisplayerFactory;
import com.ibm.gsk.ikeyman.util.TypeDisplayerFactory.TypeDisplayer;
import com.ibm.security.pkcs10.CertificationRequest;
import com.ibm.security.pkcs10.CertificationRequestInfo;
import com.ibm.security.pkcsutil.PKCSAttribute;
import com.ibm.security.pkcsutil.PKCSAttributes;
import com.ibm.security.pkcsutil.PKCSException;
import com.ibm.security.pkcsutil.PKCSOID;
import com.ibm.security.x509.AlgorithmId;
import com.ibm.security.x509.AuthorityKeyIdentifierExtension;
import com.ibm.security.x509.BasicConstraintsExtension;
import com.ibm.security.x509.CertAttrSet;
import com.ibm.security.x509.CertificateAlgorithmId;
import com.ibm.security.x509.CertificateExtensions;
import com.ibm.security.x509.CertificateSerialNumber;
import com.ibm.security.x509.CertificateValidity;
import com.ibm.security.x509.CertificateX509Key;
import com.ibm.security.x509.ExtKeyUsageExtension;
import com.ibm.security.x509.KeyIdentifier;
import com.ibm.security.x509.KeyUsageExtension;
import com.ibm.security.x509.SubjectKeyIdentifierExtension;
import com.ibm.security.x509.X500Name;
import com.ibm.security.x509.X509CertImpl;
import com.ibm.security.x509.X509CertInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * All members are static, so the class is used without creating instances.
 */
public class EntryFactory {
   /**
    * Process-wide displayer that starts as the GUI entry displayer from TypeDisplayerFactory;
    * setClassDisplayer replaces it for every later caller of getClassDisplayer.
    */
   private static TypeDisplayer classDisplayer = TypeDisplayerFactory.newGUIEntryDisplayer();

   public static void setClassDisplayer(TypeDisplayer clsDisplayer) {
      classDisplayer = clsDisplayer;
   }

   public static TypeDisplayer getClassDisplayer() {
      return classDisplayer;
   }

   /**
    * Parses the file, passing the password to the certificate parser, and labels each certificate
    * with its subject DN string. An empty result is raised as a CertificateException so that it
    * ends in the same CORRUPT_CERTIFICATE error, carrying the file name, as a parse failure. Every
    * parsed element must be an X509Certificate, or the cast fails.
    */
   public static Collection loadCertificateItems(String file, String pass) throws KeyManagerException {
      try {
         Collection rawcerts = generateCertificates(file, pass);
         if (rawcerts.isEmpty()) {
            throw new CertificateException(Messages.getString("Label.EmptyFile"));
         } else {
            Collection items = new ArrayList();
            Iterator iter = rawcerts.iterator();

            while(iter.hasNext()) {
               X509Certificate cert = (X509Certificate)iter.next();
               items.add(new CertificateItemImpl(cert.getSubjectDN().getName(), cert));
            }

            return items;
         }
      } catch (CertificateException e) {
         throw new KeyManagerException(ExceptionReason.CORRUPT_CERTIFICATE, e, new String[]{file});
      }
   }

   public static CertificateItem newCertificateItem(String label, X509Certificate cert) throws KeyManagerException {
      return new CertificateItemImpl(label, cert);
   }

   public static CertificateKeyItem newKeyItem(String label, PrivateKey key, Certificate certs[]) throws KeyManagerException {
      return new CertificateKeyItemImpl(label, key, certs);
   }

   /**
    * Creates a certificate signed by the key pair's own private key and wraps it with that key
    * under the label from parms. At least one of DN or SAN must be non-empty; otherwise
    * NO_DN_OR_SAN is thrown before any certificate work starts.
    */
   public static CertificateKeyItem newKeyItem(CommandParameters parms, KeyPair keyPair, String signatureAlgorithm, String provider) throws KeyManagerException {
      CertificateKeyItem item;
      try {
         DisplayItemFactory.DNItem subject = parms.isParameterPresent(Parameter.DN) ? parms.getDn() : DisplayItemFactory.getDNItem("");
         if (subject.isEmpty() && parms.getSan().isEmpty()) {
            throw new KeyManagerException(ExceptionReason.NO_DN_OR_SAN);
         }

         X500Name name = subject.getX500Name();
         PublicKey publicKey = keyPair.getPublic();
         PrivateKey privateKey = keyPair.getPrivate();
         // Validity runs from now to now plus the expire parameter in days; with an expire of 365
         // the end falls 365 days after the start, and Calendar.add rolls it into the next year as
         // needed.
         Calendar beginning = Calendar.getInstance();
         Calendar expiration = Calendar.getInstance();
         expiration.add(Calendar.DAY_OF_YEAR, parms.getExpire());
         CertificateValidity interval = new CertificateValidity(beginning.getTime(), expiration.getTime());
         X509CertInfo info = new X509CertInfo(provider);
         info.set("version", parms.getX509Ver().getInternalVersion());
         // The serial number is the current time in whole seconds, narrowed to int; for example,
         // 1234567890123 ms gives 1234567890.
         info.set("serialNumber", new CertificateSerialNumber((int)(beginning.getTime().getTime() / 1000L)));
         AlgorithmId algID = AlgorithmId.get(signatureAlgorithm);
         info.set("algorithmID", new CertificateAlgorithmId(algID));
         info.set("subject", name);
         CertificateX509Key ckey = new CertificateX509Key(publicKey);
         info.set("key", ckey);
         info.set("validity", interval);
         // Issuer and subject are the same name because the certificate is signed with its own
         // private key below; without a DN parameter this is the name of an empty DN item.
         info.set("issuer", name);

         try {
            CertificateExtensions ext = new CertificateExtensions();
            // The SAN extension is built with a flag that says whether the subject is empty; a
            // null result means no SAN extension is added.
            CertAttrSet san = parms.getSan().toExtension(subject.isEmpty());
            if (san != null) {
               ext.set(san.getName(), san);
            }

            // BasicConstraints marks the certificate as a CA with path length Integer.MAX_VALUE,
            // and only when the CA parameter is both present and true.
            if (parms.isParameterPresent(Parameter.CA) && parms.isCa()) {
               BasicConstraintsExtension basicConstraints = new BasicConstraintsExtension(true, Integer.MAX_VALUE);
               ext.set("BasicConstraints", basicConstraints);
            }

            Vector extKeyUsage = parms.getExtendedKeyUsage();
            if (extKeyUsage.size() > 0) {
               ext.set("ExtKeyUsage", new ExtKeyUsageExtension(extKeyUsage));
            }

            KeyUsageExtension keyUsage = parms.getKeyUsage();
            if (keyUsage != null) {
               ext.set("KeyUsage", keyUsage);
            }

            // Key identifier built from the last 8 bytes of the SHA-1 digest of the public key
            byte[] shortEnc = new byte[8];
            // SHA-1 yields 20 bytes, so the copy below takes bytes 12 through 19.
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(publicKey.getEncoded());
            byte[] digest = sha1.digest();
            System.arraycopy(digest, digest.length - 8, shortEnc, 0, 8);
            // ANDing with 143 (binary 10001111) clears bits 4 to 6 of the first byte and keeps the
            // others; 0x7A becomes 0x0A and 0xFF becomes 0x8F. The second AND with the same byte
            // changes nothing.
            shortEnc[0] = (byte)(shortEnc[0] & 143 & shortEnc[0]);
            KeyIdentifier keyID = new KeyIdentifier(shortEnc);
            // The same identifier serves as both the subject and the authority key identifier,
            // which matches the issuer being this certificate itself.
            ext.set("SubjectKeyIdentifier", new SubjectKeyIdentifierExtension(keyID.getIdentifier()));
            ext.set("AuthorityKeyIdentifier", new AuthorityKeyIdentifierExtension(keyID, null, null));
            info.set("extensions", ext);
         } catch (IOException e) {
            throw new KeyManagerException(ExceptionReason.INVALID_SAN, e, new String[]{e.getMessage()});
         }

         X509CertImpl theCert = new X509CertImpl(info, provider);
         // With the IBM JCE the named provider does the signing; otherwise signing uses the
         // default provider lookup for the algorithm.
         if (KeymanUtil.isIBMJCE()) {
            theCert.sign(privateKey, signatureAlgorithm, provider);
         } else {
            theCert.sign(privateKey, signatureAlgorithm);
         }

         item = new CertificateKeyItemImpl(parms.getLabel(), privateKey, new Certificate[]{theCert});
      } catch (CertificateException e) {
         if (e.getMessage().contains("Invalid version")) {
            throw new KeyManagerException(ExceptionReason.INVALID_CERTIFICATE_VERSION, e, new String[]{parms.getLabel()});
         }

         throw new KeyManagerException(ExceptionReason.CERTIFICATE_CREATE_ERROR, e);
      } catch (IOException e) {
         throw new KeyManagerException(ExceptionReason.IO_ERROR, e);
      } catch (NoSuchAlgorithmException e) {
         throw new KeyManagerException(ExceptionReason.NO_SUCH_ALGORITHM, e, new String[]{signatureAlgorithm});
      } catch (NoSuchProviderException e) {
         throw new InternalKeyManagerException(ExceptionReason.NO_SUCH_PROVIDER, e, new String[]{provider});
      } catch (InvalidKeyException e) {
         throw new KeyManagerException(ExceptionReason.INVALID_KEY_FOR_SIGNING, e, new String[]{parms.getLabel()});
      } catch (SignatureException e) {
         throw new KeyManagerException(ExceptionReason.SIGNATURE_ERROR, e, new String[]{parms.getLabel()});
      }

      return item;
   }

   /**
    * Wraps an existing certificate as a one-element chain together with its private key.
    */
   public static CertificateKeyItem newKeyItem(String label, X509Certificate cert, PrivateKey key) throws KeyManagerException {
      return new CertificateKeyItemImpl(label, key, new Certificate[]{cert});
   }

   public static SecretKeyItem newSecretKey(String label, SecretKey key) throws KeyManagerException {
      return new SecretKeyItemImpl(label, key);
   }

   /**
    * Reads encrypted secret key records from the file and decrypts each one with the private key
    * and password, returning the items in file order. Exceptions are mapped to reasons by type.
    * FileNotFoundException is caught before its superclass IOException, so only other I/O failures
    * count as stream close errors. Anything not listed, such as a runtime exception from the
    * reader, is reported as an unsupported file format.
    */
   public static Collection loadSecretKeys(String file, PrivateKey key, String password) throws KeyManagerException {
      InputStream input = null;

      try {
         input = new BufferedInputStream(new FileInputStream(file));
         List keys = (new SecretKeyReader(input)).readKeys();
         List vKeys = new ArrayList();
         Iterator iter = keys.iterator();

         while(iter.hasNext()) {
            SecretKeyInfo info = (SecretKeyInfo)iter.next();
            vKeys.add(SecretKeyItemImpl.decryptKey(key, info.encryptedKey, info.algorithm, info.alias, password));
         }

         return vKeys;
      } catch (FileNotFoundException e) {
         throw new KeyManagerException(ExceptionReason.INPUT_FILE_NOT_FOUND, e, new String[]{file});
      } catch (NoSuchProviderException e) {
         throw new InternalKeyManagerException(ExceptionReason.NO_SUCH_PROVIDER, e);
      } catch (IOException e) {
         throw new KeyManagerException(ExceptionReason.INPUT_STREAM_CLOSE_ERROR, e, new String[]{file});
      } catch (InvalidKeyException e) {
         throw new KeyManagerException(ExceptionReason.KEY_DECRYPTION_ERROR, e);
      } catch (NoSuchAlgorithmException e) {
         throw new KeyManagerException(ExceptionReason.NO_SUCH_ALGORITHM, e, new String[]{e.getMessage()});
      } catch (NoSuchPaddingException e) {
         throw new KeyManagerException(ExceptionReason.KEY_DECRYPTION_ERROR, e, new String[]{file});
      } catch (Exception e) {
         throw new KeyManagerException(ExceptionReason.SECRET_KEY_FILE_FORMAT_NOT_SUPPORTED, e, new String[]{file});
      } finally {
         // The stream is closed on every path; a failure to close is only logged, so it never
         // replaces the returned list or an exception already thrown.
         if (input != null) {
            try {
               input.close();
            } catch (IOException e) {
               Debug.log(e.toString());
            }
         }

      }
   }

   public static CMSCertificateItem newCMSCertificate(String label, X509Certificate cert) throws KeyManagerException {
      return new CMSCertificateItemImpl(label, cert);
   }

   public static CMSKeyItem newCMSKey(String label, PrivateKey key, Certificate certs[]) throws KeyManagerException {
      return new CMSKeyItemImpl(label, key, certs);
   }

   /**
    * Creates a request item from a label alone; no request data or key is supplied.
    */
   public static CertificateRequestKeyItem newUnloadableCertificateRequestItem(String label) throws KeyManagerException {
      return new UnloadableCertificateRequestItemImpl(label);
   }

   /**
    * Decodes a request from the file named in parms. The IOException message decides the reason:
    * text containing "not found" gives the file-not-found reason and anything else a decoding
    * error, both naming the file.
    */
   public static CertificateRequestItem loadCertificateRequestItem(String label, CommandParameters parms) throws KeyManagerException {
      try {
         CertificationRequest certificationRequest = new CertificationRequest(parms.getFile(), true);
         return new CertificateRequestItemImpl(label, certificationRequest, parms);
      } catch (IOException e) {
         if (e.getMessage().contains("not found")) {
            throw new KeyManagerException(ExceptionReason.CERTIFICATE_REQUEST_FILE_NOT_FOUND, e, new String[]{parms.getFile()});
         } else {
            throw new KeyManagerException(ExceptionReason.CERTIFICATE_REQUEST_DECODING_ERROR, e, new String[]{parms.getFile()});
         }
      }
   }

   public static CertificateRequestKeyItem loadCertificateRequestItem(String label, CertificationRequest certificationRequest, PrivateKey privateKey) throws KeyManagerException {
      return new CertificateRequestKeyItemImpl(label, certificationRequest, privateKey);
   }

   /**
    * Builds a request from command parameters. Without a DN parameter the subject is an empty DN,
    * so the SAN must carry the identity.
    */
   public static CertificateRequestKeyItem newCertificateRequestItem(CommandParameters parms, KeyPair keyPair, String signatureAlgorithm, String provider) throws KeyManagerException {
      DisplayItemFactory.SanItem san = parms.getSan();
      DisplayItemFactory.DNItem subject = parms.isParameterPresent(Parameter.DN) ? parms.getDn() : DisplayItemFactory.getDNItem("");
      return newCertificateRequestItem(parms, parms.getLabel(), subject, san, keyPair, signatureAlgorithm, provider, null);
   }

   /**
    * Builds a request that reuses the label, subject DN and SAN of an existing certificate with a
    * new key pair. The signature algorithm comes from the new private key combined with the
    * certificate's signature algorithm OID. When parms is null, key usage and extended key usage
    * are copied from the certificate instead.
    */
   public static CertificateRequestKeyItem newCertificateRequestItem(CommandParameters parms, CertificateItem certificateItem, KeyPair keyPair, String provider) throws KeyManagerException {
      DisplayItemFactory.SanItem san = certificateItem.getSan();
      DisplayItemFactory.DNItem subject = certificateItem.getSubjectDN();
      return newCertificateRequestItem(parms, certificateItem.getLabel(), subject, san, keyPair, KeymanUtil.getSignatureDigest(keyPair.getPrivate(), certificateItem.getSignatureAlgorithm().getOID()), provider, certificateItem);
   }

   /**
    * Shared request builder. parms may be null only when certificateItem is not, because one of
    * the two supplies the usage extensions. All extensions go into a single extension-request
    * attribute, and only when at least one was set; with none, attributes stays null. The result
    * of sign, not the unsigned object, is what gets wrapped with the private key.
    */
   private static CertificateRequestKeyItem newCertificateRequestItem(CommandParameters parms, String label, DisplayItemFactory.DNItem subject, DisplayItemFactory.SanItem san, KeyPair keyPair, String signatureAlgorithm, String provider, CertificateItem certificateItem) throws KeyManagerException {
      if (subject.isEmpty() && san.isEmpty()) {
         throw new KeyManagerException(ExceptionReason.NO_DN_OR_SAN);
      } else {
         CertificationRequest certificationRequest = null;
         CertificationRequestInfo certificationRequestInfo = null;

         try {
            CertAttrSet sanExt = san.toExtension(subject.isEmpty());
            PKCSAttributes attributes = null;
            CertificateExtensions ext = new CertificateExtensions();
            if (sanExt != null) {
               ext.set(sanExt.getName(), sanExt);
            }

            // Without command parameters the extensions come from the existing certificate
            Vector extKeyUsage = parms == null ? certificateItem.getExtendedKeyUsageV() : parms.getExtendedKeyUsage();
            if (extKeyUsage.size() > 0) {
               ext.set("ExtKeyUsage", new ExtKeyUsageExtension(extKeyUsage));
            }

            KeyUsageExtension keyUsage = parms == null ? certificateItem.getKeyUsage() : parms.getKeyUsage();
            if (keyUsage != null) {
               ext.set("KeyUsage", keyUsage);
            }

            if (ext.getAllExtensions().size() > 0) {
               PKCSAttribute attr = new PKCSAttribute(PKCSOID.EXTENSION_REQUEST_OID, ext);
               attributes = new PKCSAttributes(new PKCSAttribute[]{attr});
            }

            certificationRequestInfo = new CertificationRequestInfo(subject.getX500Name(), keyPair.getPublic(), attributes, provider);
            // With the IBM JCE the request is bound to the named provider; otherwise the
            // constructor without a provider is used.
            if (KeymanUtil.isIBMJCE()) {
               certificationRequest = new CertificationRequest(certificationRequestInfo, provider);
            } else {
               certificationRequest = new CertificationRequest(certificationRequestInfo);
            }

            certificationRequest = certificationRequest.sign(signatureAlgorithm, keyPair.getPrivate());
         } catch (IOException e) {
            e.printStackTrace();
            throw new KeyManagerException(ExceptionReason.INVALID_DN, e, new String[]{subject.toString()});
         } catch (PKCSException e) {
            throw new KeyManagerException(ExceptionReason.REQUEST_SIGNING_ERROR, e, new String[]{label});
         } catch (SignatureException e) {
            throw new KeyManagerException(ExceptionReason.SIGNATURE_ERROR, e, new String[]{label});
         }

         return new CertificateRequestKeyItemImpl(label, certificationRequest, keyPair.getPrivate());
      }
   }

   private static Collection generateCertificates(String file, String password) throws KeyManagerException {
      return CertificateParserFactory.getCertificateParser().getCertificates(new File(file), password);
   }

   /**
    * Puts the chain that grows from the collection's first element into leaf-to-root order, then
    * appends, in their original order, the items that equals does not match to any chain member.
    * The collection must be non-empty and hold only CertificateItem objects, since the first
    * element is read through toArray()[0] and the array cast. For items A (root), B (leaf signed
    * by A) and C (unrelated), the result is B, A, C.
    */
   public static List reorderCertChain(Collection originalChain) {
      List trustedChain = extractCertChain((CertificateItem[])originalChain.toArray(new CertificateItem[0]), (CertificateItem)originalChain.toArray()[0]);
      // Certificates that are not part of the extracted chain are appended at the end
      if (trustedChain.size() < originalChain.size()) {
         Iterator iterator = originalChain.iterator();

         while(iterator.hasNext()) {
            CertificateItem currentCertificateItem = (CertificateItem)iterator.next();
            boolean found = false;
            Iterator iterator2 = trustedChain.iterator();

            while(iterator2.hasNext()) {
               CertificateItem chainedItem = (CertificateItem)iterator2.next();
               if (currentCertificateItem.equals(chainedItem)) {
                  found = true;
                  break;
               }
            }

            if (!found) {
               trustedChain.add(currentCertificateItem);
            }
         }
      }

      return trustedChain;
   }

   /**
    * Returns the chain from the leaf below base up toward the root. Each next element has a
    * subject DN matching the current certificate's issuer DN and a public key that verifies the
    * current certificate's signature. Unloadable items are never taken as issuers. At most
    * certs.length - 1 links are added, and a self-signed certificate ends the climb because the
    * equals check keeps it from being its own next link.
    */
   public static List extractCertChain(CertificateItem certs[], CertificateItem base) {
      List chain = new ArrayList();
      CertificateItem lowest = findLowestCert(base, certs);
      chain.add(lowest);
      base = lowest;

      // Each pass takes the first matching issuer in array order; if none matches, base stays the
      // same and later passes repeat the same search without adding anything.
      for(int i = 0; i < certs.length - 1; ++i) {
         for(CertificateItem cert : certs) {
            if (!(cert instanceof UnloadableCertificateItemImpl) && !(cert instanceof UnloadableCMSCertificateItem) && !base.equals(cert) && base.getIssuerDN().getX500Name().equals(cert.getSubjectDN().getX500Name())) {
               if (verifySignature(base.getCert(), cert.getCert())) {
                  base = cert;
                  break;
               }
            }
         }

         // A change of base means an issuer was found, so it is appended and becomes the reference
         // for the next pass.
         if (!base.equals(lowest)) {
            chain.add(base);
            lowest = base;
         }
      }

      return chain;
   }

   /**
    * Returns true when cert1's signature verifies with cert2's public key, meaning cert2's key
    * signed cert1; each of the listed checked failures yields false instead of being thrown.
    */
   private static boolean verifySignature(X509Certificate cert1, X509Certificate cert2) {
      try {
         cert1.verify(cert2.getPublicKey());
         return true;
      } catch (InvalidKeyException e) {
         return false;
      } catch (CertificateException e) {
         return false;
      } catch (NoSuchAlgorithmException e) {
         return false;
      } catch (NoSuchProviderException e) {
         return false;
      } catch (SignatureException e) {
         return false;
      }
   }

   /**
    * Collects every loadable certificate whose issuer and subject DNs are equal as a trust anchor
    * without name constraints. Only the names are compared; the self-signature is not verified
    * here.
    */
   public static Set extractCertTrustAnchor(CertificateItem certs[]) {
      Set trustAnchors = new HashSet();

      for(CertificateItem cert : certs) {
         if (!(cert instanceof UnloadableCertificateItemImpl) && !(cert instanceof UnloadableCMSCertificateItem) && cert.getIssuerDN().getX500Name().equals(cert.getSubjectDN().getX500Name())) {
            trustAnchors.add(new TrustAnchor(cert.getCert(), null));
         }
      }

      return trustAnchors;
   }

   // Walks down from the given certificate to the non-self-signed certificate it signed, if any
   private static CertificateItem findLowestCert(CertificateItem base, CertificateItem[] certs) {
      // lowest starts at base and moves one level down per pass. A certificate qualifies only if
      // it is not self-issued, names lowest's subject as its issuer and verifies with lowest's
      // key.
      CertificateItem lowest = base;

      for(int i = 0; i < certs.length - 1; ++i) {
         for(CertificateItem cert : certs) {
            if (!(cert instanceof UnloadableCertificateItemImpl) && !(cert instanceof UnloadableCMSCertificateItem) && cert.getIssuerDN().getX500Name().equals(lowest.getSubjectDN().getX500Name()) && !cert.getIssuerDN().getX500Name().equals(cert.getSubjectDN().getX500Name())) {
               if (verifySignature(cert.getCert(), lowest.getCert())) {
                  lowest = cert;
                  break;
               }
            }
         }

         // If the first pass finds nothing below base, base itself is returned at once; a later
         // pass that finds nothing leaves lowest unchanged until the limit of certs.length - 1
         // passes.
         if (lowest.equals(base)) {
            return lowest;
         }
      }

      return lowest;
   }
}
