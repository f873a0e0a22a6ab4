// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.x509;

import java.io.IOException;
import java.util.*;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;

public class CertificateExtensions {
   public final ExtensionsGenerator generator = new ExtensionsGenerator();
   private final Map<String, Object> extensions = new LinkedHashMap<>();

   public void set(String name, Object extension) throws IOException {
      // A value that is not a CertAttrSet throws ClassCastException here, where the real class
      // rejects an unknown extension type with IOException.
      CertAttrSet set = (CertAttrSet)extension;
      generator.addExtension(set.oid, set.critical, set.value);
      extensions.put(name, extension);
   }

   public Collection<Object> getAllExtensions() { return extensions.values(); }
}
