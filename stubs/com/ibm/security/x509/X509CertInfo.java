// Stand-in for IBM's class of this name, which no registry serves; BouncyCastle does the work.
package com.ibm.security.x509;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

/** The fields of a certificate to be signed, by IBM's names: version (0 to 2), serialNumber, subject, issuer, key, ... */
public class X509CertInfo {
   final Map<String, Object> fields = new HashMap<>();

   public X509CertInfo(String provider) {}

   public void set(String name, Object value) throws CertificateException, IOException {
      if (name.equals("extensions") && (Integer)fields.get("version") < 2) throw new CertificateException("Invalid version for extensions");
      fields.put(name, value);
   }
}
