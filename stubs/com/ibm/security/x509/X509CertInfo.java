// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.x509;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.*;

public class X509CertInfo {
   final Map<String, Object> fields = new HashMap<>();

   public X509CertInfo(String provider) {}

   public void set(String name, Object value) throws CertificateException, IOException {
      // An unset version throws NullPointerException here on unboxing, whereas the real class
      // starts at version 1 and rejects extensions with CertificateException.
      if (name.equals("extensions") && (Integer)fields.get("version") < 2) throw new CertificateException("Invalid version for extensions");
      fields.put(name, value);
   }
}
