// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.x509;

public class KeyIdentifier {
   private final byte[] identifier;

   public KeyIdentifier(byte[] identifier) { this.identifier = identifier; }

   public byte[] getIdentifier() { return identifier; }
}
