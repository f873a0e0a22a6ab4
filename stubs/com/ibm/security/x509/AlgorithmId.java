// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.x509;

import java.security.NoSuchAlgorithmException;

import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;

public class AlgorithmId {
   private final String oid;

   private AlgorithmId(String oid) { this.oid = oid; }

   public static AlgorithmId get(String name) throws NoSuchAlgorithmException {
      try {
         return new AlgorithmId(new DefaultSignatureAlgorithmIdentifierFinder().find(name).getAlgorithm().getId());
      } catch (IllegalArgumentException e) {
         throw new NoSuchAlgorithmException(name);
      }
   }

   /**
    * Gives a dotted string here; the library's getOID gives an ObjectIdentifier.
    */
   public String getOID() { return oid; }
}
