/*
 * Wraps certificate names: DNItem holds a distinguished name as text and turns it into an
 * X500Name, and SanItem holds alternative-name pairs and turns them into an extension.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

import com.ibm.security.x509.CertAttrSet;
import com.ibm.security.x509.SubjectAlternativeNameExtension;
import com.ibm.security.x509.X500Name;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

public class DisplayItemFactory {
   public static DNItem getDNItem(String dn) { return new DNItem(dn); }

   public static class DNItem {
      private final String dn;

      DNItem(String dn) { this.dn = dn; }

      /**
       * Blank text such as "" or "  " counts as an empty DN.
       */
      public boolean isEmpty() { return dn.isBlank(); }

      public X500Name getX500Name() { return new X500Name(dn); }

      public String toString() { return dn; }
   }

   /** Subject alternative names as [tag, name] pairs, as X509Certificate.getSubjectAlternativeNames gives them. */
   public static class SanItem {
      private final Collection<List<?>> names;

      /**
       * Null becomes an empty list, so isEmpty and toExtension need no null check.
       */
      public SanItem(Collection<List<?>> names) { this.names = names == null ? List.of() : names; }

      public boolean isEmpty() { return names.isEmpty(); }

      public CertAttrSet toExtension(boolean subjectEmpty) throws IOException {
         // No names gives null rather than an empty extension.
         return isEmpty() ? null : new SubjectAlternativeNameExtension(subjectEmpty, names);
      }
   }
}
