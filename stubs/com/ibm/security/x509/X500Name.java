// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.x509;

import javax.security.auth.x500.X500Principal;

public class X500Name {
   public final X500Principal principal;

   public X500Name(String name) { principal = new X500Principal(name); }

   public boolean equals(Object other) { return other instanceof X500Name && principal.equals(((X500Name)other).principal); }

   public int hashCode() { return principal.hashCode(); }
}
