/*
 * Holds a labelled secret key; decryptKey recovers one by unwrapping RSA-encrypted key bytes with
 * a private key and labels the result with the given alias.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class SecretKeyItemImpl implements SecretKeyItem {
   private final String label;
   private final SecretKey key;

   public SecretKeyItemImpl(String label, SecretKey key) {
      this.label = label;
      this.key = key;
   }

   public String getLabel() { return label; }

   public SecretKey getSecretKey() { return key; }

   public static SecretKeyItem decryptKey(PrivateKey key, byte[] encryptedKey, String algorithm, String alias, String password) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, NoSuchProviderException {
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      // Needs an RSA private key; another key type fails here with InvalidKeyException.
      cipher.init(Cipher.UNWRAP_MODE, key);
      // algorithm names the unwrapped key's type, for example AES.
      return new SecretKeyItemImpl(alias, (SecretKey)cipher.unwrap(encryptedKey, algorithm, Cipher.SECRET_KEY));
   }
}
