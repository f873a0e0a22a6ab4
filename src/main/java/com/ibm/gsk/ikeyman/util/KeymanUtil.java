package com.ibm.gsk.ikeyman.util;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;

public class KeymanUtil {
   public static boolean isIBMJCE() { return Security.getProvider("IBMJCE") != null; }

   /** The signature algorithm with the digest of the algorithm oid that fits the key: SHA256withRSA and EC -> SHA256withECDSA. */
   public static String getSignatureDigest(PrivateKey key, String oid) {
      for (Provider provider : Security.getProviders()) {
         Provider.Service service = provider.getService("Signature", oid);
         if (service != null) {
            String name = service.getAlgorithm();
            return name.substring(0, name.indexOf("with") + 4) + (key.getAlgorithm().equals("EC") ? "ECDSA" : key.getAlgorithm());
         }
      }
      return null;
   }
}
