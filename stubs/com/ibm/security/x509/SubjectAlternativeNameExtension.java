// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.x509;

import java.io.IOException;
import java.util.*;
import org.bouncycastle.asn1.x509.*;

public class SubjectAlternativeNameExtension extends CertAttrSet {
   public SubjectAlternativeNameExtension(boolean critical, Collection<List<?>> names) throws IOException {
      super("SubjectAlternativeName", Extension.subjectAlternativeName, critical, generalNames(names));
   }

   private static GeneralNames generalNames(Collection<List<?>> names) throws IOException {
      try {
         return new GeneralNames(names.stream().map(n -> new GeneralName((Integer)n.get(0), (String)n.get(1))).toArray(GeneralName[]::new));
      } catch (IllegalArgumentException e) {
         throw new IOException(e.getMessage(), e);
      }
   }
}
