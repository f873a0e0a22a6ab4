/*
 * Adds a private key to a certificate item built from a chain.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class CertificateKeyItemImpl extends CertificateItemImpl implements CertificateKeyItem {
   private final PrivateKey key;

   public CertificateKeyItemImpl(String label, PrivateKey key, Certificate[] chain) {
      // The chain needs at least one element, and its first must be an X509Certificate, or this
      // line throws.
      super(label, (X509Certificate)chain[0]);
      this.key = key;
   }

   public PrivateKey getPrivateKey() { return key; }
}
