/*
 * Tests EntryFactory's builders and loaders: self-signed certificates and PKCS#10 requests built
 * from CommandParameters with an EC key, requests derived from an existing certificate, requests,
 * certificates and RSA-wrapped secret keys read from files, and certificate chains put in order.
 * Outputs are checked through the JDK certificate API and BouncyCastle's PKCS10 parser, and each
 * failure is checked by its ExceptionReason.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

import static com.ibm.gsk.ikeyman.error.KeyManagerException.ExceptionReason.*;
import static com.ibm.gsk.ikeyman.keystore.entry.EntryFactory.*;
import static org.junit.Assert.*;

import com.ibm.gsk.ikeyman.command.CommandParameters;
import com.ibm.gsk.ikeyman.command.Constants.*;
import com.ibm.gsk.ikeyman.command.ParameterMap;
import com.ibm.gsk.ikeyman.error.KeyManagerException;
import com.ibm.gsk.ikeyman.error.KeyManagerException.ExceptionReason;
import com.ibm.gsk.ikeyman.messages.Messages;
import com.ibm.security.x509.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.*;
import java.security.cert.*;
import java.util.*;

import javax.crypto.*;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.*;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

public class EntryFactoryTest {
   @Rule public TemporaryFolder folder = new TemporaryFolder();

   /**
    * Name and value pairs keyed by Parameter names, covering each SAN kind, the CA flag and both
    * usage lists; Expire 30 replaces the default of 1 that parms sets.
    */
   private static final String[] FULL = {"Label", "me", "DN", "CN=Me,O=IBM", "SanDnsName", "me.example.com", "SanEmailAddress", "me@example.com",
         "SanIpAddress", "10.0.0.1", "Expire", "30", "CA", "true", "ExtendedKeyUsage", "serverAuth,clientAuth", "KeyUsage", "digitalSignature,keyCertSign"};
   /**
    * The subjectAltName, extendedKeyUsage and keyUsage extension OIDs, which a request built from
    * FULL must carry.
    */
   private static final String[] REQUESTED = {"2.5.29.17", "2.5.29.37", "2.5.29.15"};
   private final KeyPair ec = keys("EC");

   /**
    * Expire and X509Version are put first so that pairs can override them; Parameter.valueOf
    * throws IllegalArgumentException on an unknown name.
    */
   private static CommandParameters parms(String... pairs) {
      ParameterMap map = new ParameterMap(CommandType.CertCreate);
      map.put(Parameter.Expire, "1");
      map.put(Parameter.X509Version, "3");
      for (int i = 0; i < pairs.length; i += 2) map.put(Parameter.valueOf(pairs[i]), pairs[i + 1]);
      return map.getCommandParameters();
   }

   private static KeyPair keys(String algorithm) {
      try { return KeyPairGenerator.getInstance(algorithm).generateKeyPair(); } catch (NoSuchAlgorithmException e) { throw new AssertionError(e); }
   }

   private X509Certificate ecCert(String... pairs) throws Exception { return newKeyItem(parms(pairs), ec, "SHA256withECDSA", null).getCert(); }

   private static void assertReason(ExceptionReason reason, ThrowingRunnable job) { assertEquals(reason, assertThrows(KeyManagerException.class, job).getReason()); }

   private String file(String name, byte[] content) throws Exception { return Files.write(new File(folder.getRoot(), name).toPath(), content).toString(); }

   /**
    * Re-parses the encoded request with BouncyCastle and checks its signature against keys, so a
    * request signed with any other key fails here.
    */
   private static PKCS10CertificationRequest request(CertificateRequestItem item, KeyPair keys) throws Exception {
      PKCS10CertificationRequest request = new PKCS10CertificationRequest(item.getCertificationRequest().getEncoded());
      assertTrue(request.isSignatureValid(new JcaContentVerifierProviderBuilder().build(keys.getPublic())));
      return request;
   }

   @Test public void selfSignedCertificate() throws Exception {
      X509Certificate cert = ecCert(FULL);
      assertEquals(new X500Principal("CN=Me,O=IBM"), cert.getSubjectX500Principal());
      assertEquals(cert.getSubjectX500Principal(), cert.getIssuerX500Principal());
      // SAN entries come out grouped as email, DNS and IP, with GeneralName tags 1, 2 and 7, the
      // order CommandParameters.getSan builds.
      assertEquals("[[1, me@example.com], [2, me.example.com], [7, 10.0.0.1]]", cert.getSubjectAlternativeNames().toString());
      // Days to expiry are the milliseconds left divided by 86400000 and rounded, so the seconds
      // the test takes don't change the 30.
      assertEquals(30, Math.round((cert.getNotAfter().getTime() - System.currentTimeMillis()) / 86400000.0));
      // The JDK gives Integer.MAX_VALUE for a CA certificate with no path length limit.
      assertEquals(Integer.MAX_VALUE, cert.getBasicConstraints());
      assertEquals(List.of("1.3.6.1.5.5.7.3.1", "1.3.6.1.5.5.7.3.2"), cert.getExtendedKeyUsage());
      // Bits 0 and 5 are digitalSignature and keyCertSign.
      assertArrayEquals(new boolean[]{true, false, false, false, false, true, false, false, false}, cert.getKeyUsage());
      // Subject and authority key identifiers must both be present.
      assertTrue(cert.getExtensionValue("2.5.29.14") != null && cert.getExtensionValue("2.5.29.35") != null);
      cert.verify(ec.getPublic());
      // With a SAN and no DN, the SAN extension must be marked critical.
      assertTrue(ecCert("SanDnsName", "s.example.com").getCriticalExtensionOIDs().contains("2.5.29.17"));
      // parms alone sets only Expire and X509Version, so there is neither a DN nor a SAN.
      assertReason(NO_DN_OR_SAN, () -> ecCert());
      assertReason(INVALID_CERTIFICATE_VERSION, () -> ecCert("DN", "CN=x", "X509Version", "1"));
      assertReason(NO_SUCH_ALGORITHM, () -> newKeyItem(parms("DN", "CN=x"), ec, "NOSUCHwithECDSA", null));
      assertReason(INVALID_SAN, () -> ecCert("SanIpAddress", "300.1.1"));
      // Usage names are matched case-sensitively, so "serverauth" is unknown.
      assertReason(INVALID_PARAMETER, () -> ecCert("DN", "CN=x", "ExtendedKeyUsage", "serverauth"));
   }

   @Test public void certificateRequest() throws Exception {
      PKCS10CertificationRequest request = request(newCertificateRequestItem(parms(FULL), ec, "SHA256withECDSA", null), ec);
      assertEquals(new X500Principal("CN=Me,O=IBM"), new X500Principal(request.getSubject().getEncoded()));
      for (String oid : REQUESTED) assertNotNull(request.getRequestedExtensions().getExtension(new ASN1ObjectIdentifier(oid)));
      // A label is not a subject: without a DN or SAN the request fails as well.
      assertReason(NO_DN_OR_SAN, () -> newCertificateRequestItem(parms("Label", "x"), ec, "SHA256withECDSA", null));
   }

   @Test public void certificateRequestFromCertificate() throws Exception {
      CertificateKeyItem item = newKeyItem(parms(FULL), keys("RSA"), "SHA256withRSA", null);
      PKCS10CertificationRequest request = request(newCertificateRequestItem(null, item, ec, null), ec);
      // 1.2.840.10045.4.3.2 is ecdsa-with-SHA256: the request follows the EC signing key, though
      // the certificate was signed with SHA256withRSA.
      assertEquals("1.2.840.10045.4.3.2", request.getSignatureAlgorithm().getAlgorithm().getId());
      assertEquals(item.getCert().getSubjectX500Principal(), new X500Principal(request.getSubject().getEncoded()));
      for (String oid : REQUESTED) assertArrayEquals(item.getCert().getExtensionValue(oid), request.getRequestedExtensions().getExtension(new ASN1ObjectIdentifier(oid)).getExtnValue().getEncoded());
   }

   @Test public void loadCertificateRequest() throws Exception {
      byte[] der = newCertificateRequestItem(parms(FULL), ec, "SHA256withECDSA", null).getCertificationRequest().getEncoded();
      // The same request, saved as raw DER and as PEM, must load back to identical DER.
      for (String file : new String[]{file("r.der", der), file("r.pem", pem("CERTIFICATE REQUEST", der))}) {
         assertArrayEquals(der, loadCertificateRequestItem("r", parms("File", file)).getCertificationRequest().getEncoded());
      }
      assertReason(CERTIFICATE_REQUEST_FILE_NOT_FOUND, () -> loadCertificateRequestItem("r", parms("File", folder.getRoot() + "/none")));
      String garbage = file("garbage", "no request".getBytes());
      // Readable text that is neither PEM nor DER must fail decoding rather than be reported as
      // missing.
      assertReason(CERTIFICATE_REQUEST_DECODING_ERROR, () -> loadCertificateRequestItem("r", parms("File", garbage)));
   }

   /**
    * The MIME encoder breaks the base64 into 76-character lines separated by CRLF.
    */
   private static byte[] pem(String type, byte[] der) { return ("-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder().encodeToString(der) + "\n-----END " + type + "-----\n").getBytes(); }

   private static List<String> labels(Collection items) {
      List<String> labels = new ArrayList<>();
      for (Object item : items) labels.add(((CertificateItem)item).getLabel());
      return labels;
   }

   @Test public void loadCertificates() throws Exception {
      X509Certificate a = ecCert("DN", "CN=A"), b = ecCert("DN", "CN=B");
      KeyStore p12 = KeyStore.getInstance("PKCS12");
      p12.load(null, null);
      p12.setKeyEntry("a", ec.getPrivate(), "pw".toCharArray(), new X509Certificate[]{a});
      try (FileOutputStream out = new FileOutputStream(folder.getRoot() + "/a.p12")) { p12.store(out, "pw".toCharArray()); }
      // Labels are the subject DNs, in file order; for the PKCS#12 store the label is CN=A, not
      // the alias a.
      assertEquals(List.of("CN=A", "CN=B"), labels(loadCertificateItems(file("ab.pem", (new String(pem("CERTIFICATE", a.getEncoded())) + new String(pem("CERTIFICATE", b.getEncoded()))).getBytes()), null)));
      assertEquals(List.of("CN=B"), labels(loadCertificateItems(file("b.der", b.getEncoded()), null)));
      assertEquals(List.of("CN=A"), labels(loadCertificateItems(folder.getRoot() + "/a.p12", "pw")));
      String empty = file("empty", new byte[0]);
      KeyManagerException e = assertThrows(KeyManagerException.class, () -> loadCertificateItems(empty, null));
      // An empty file is CORRUPT_CERTIFICATE, with the localized Label.EmptyFile text as the
      // cause's message.
      assertEquals(List.of(CORRUPT_CERTIFICATE, Messages.getString("Label.EmptyFile")), List.of(e.getReason(), e.getCause().getMessage()));
      assertReason(INPUT_FILE_NOT_FOUND, () -> loadCertificateItems(folder.getRoot() + "/none", null));
   }

   @Test public void secretKeysFromFile() throws Exception {
      KeyPair rsa = keys("RSA");
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.WRAP_MODE, rsa.getPublic());
      SecretKey one = KeyGenerator.getInstance("AES").generateKey(), two = KeyGenerator.getInstance("AES").generateKey();
      Base64.Encoder base64 = Base64.getEncoder();
      // Each line holds a label, an algorithm and the base64 of an RSA-wrapped key; the blank line
      // between the two entries must be skipped.
      String file = file("keys", ("one AES " + base64.encodeToString(cipher.wrap(one)) + "\n\ntwo AES " + base64.encodeToString(cipher.wrap(two))).getBytes());
      List<SecretKeyItem> items = new ArrayList<>(loadSecretKeys(file, rsa.getPrivate(), null));
      assertEquals(List.of("one", "two"), List.of(items.get(0).getLabel(), items.get(1).getLabel()));
      assertArrayEquals(new byte[][]{one.getEncoded(), two.getEncoded()}, new byte[][]{items.get(0).getSecretKey().getEncoded(), items.get(1).getSecretKey().getEncoded()});
      // A line with no key data is rejected as an unsupported format.
      String malformed = file("bad", "one AES".getBytes());
      assertReason(SECRET_KEY_FILE_FORMAT_NOT_SUPPORTED, () -> loadSecretKeys(malformed, rsa.getPrivate(), null));
      // Another RSA private key cannot unwrap the keys, which gives KEY_DECRYPTION_ERROR.
      assertReason(KEY_DECRYPTION_ERROR, () -> loadSecretKeys(file, keys("RSA").getPrivate(), null));
      assertReason(INPUT_FILE_NOT_FOUND, () -> loadSecretKeys(folder.getRoot() + "/none", rsa.getPrivate(), null));
   }

   /**
    * Builds a bare certificate labelled with its subject: keys supplies the public key and signer
    * signs it, so issuer names and signatures follow the intended chain. Every certificate gets
    * serial 1 and a validity that starts and ends now.
    */
   private static CertificateItem cert(String subject, String issuer, KeyPair keys, KeyPair signer) throws Exception {
      X509CertInfo info = new X509CertInfo(null);
      info.set("serialNumber", new CertificateSerialNumber(1));
      info.set("subject", new X500Name(subject));
      info.set("issuer", new X500Name(issuer));
      info.set("key", new CertificateX509Key(keys.getPublic()));
      info.set("validity", new CertificateValidity(new Date(), new Date()));
      X509CertImpl cert = new X509CertImpl(info, null);
      cert.sign(signer.getPrivate(), "SHA256withECDSA");
      return new CertificateItemImpl(subject, cert);
   }

   @Test public void certificateChains() throws Exception {
      KeyPair intermediateKeys = keys("EC"), otherKeys = keys("EC");
      // Root is self-signed with ec, intermediate is signed by root's key, and leaf by
      // intermediate's key; other is an unrelated self-signed certificate.
      CertificateItem root = cert("CN=Root", "CN=Root", ec, ec), intermediate = cert("CN=Intermediate", "CN=Root", intermediateKeys, ec);
      CertificateItem leaf = cert("CN=Leaf", "CN=Intermediate", keys("EC"), intermediateKeys), other = cert("CN=Other", "CN=Other", otherKeys, otherKeys);
      CertificateItem unloadable = new UnloadableCertificateItemImpl("broken");
      List<CertificateItem> chain = List.of(leaf, intermediate, root);
      // From shuffled items plus an unloadable one and an unrelated self-signed certificate, the
      // expected chain runs leaf, intermediate, root.
      assertEquals(chain, extractCertChain(new CertificateItem[]{intermediate, unloadable, root, other, leaf}, root));
      for (CertificateItem first : chain) {
         List<CertificateItem> all = new ArrayList<>(List.of(first, other, unloadable, leaf, intermediate, root));
         // lastIndexOf removes the later copy of first, so first leads the list; for example,
         // first = root gives [root, other, unloadable, leaf, intermediate].
         all.remove(all.lastIndexOf(first));
         // Whichever chain member leads, the chain comes out leaf first, followed by the unrelated
         // certificate and then the unloadable item.
         assertEquals(List.of(leaf, intermediate, root, other, unloadable), reorderCertChain(all));
      }
      Set<X509Certificate> anchors = new HashSet<>();
      // Only the self-signed root and other are expected as trust anchors; they are compared as a
      // set, so order doesn't matter.
      for (Object anchor : extractCertTrustAnchor(new CertificateItem[]{leaf, unloadable, root, intermediate, other})) anchors.add(((TrustAnchor)anchor).getTrustedCert());
      assertEquals(Set.of(root.getCert(), other.getCert()), anchors);
   }
}
