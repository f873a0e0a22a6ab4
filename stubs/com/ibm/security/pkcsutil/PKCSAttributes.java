// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.pkcsutil;

public class PKCSAttributes {
   public final PKCSAttribute[] attributes;

   public PKCSAttributes(PKCSAttribute[] attributes) { this.attributes = attributes; }
}
