/*
 * Bundles a key store with its DatabaseDescriptor, a type string and a provider name in final
 * fields set once at construction; KeyManagerEvent carries one and KeyStoreItem.getInfo returns
 * one.
 */
package com.ibm.gsk.ikeyman.keystore.ext;

import com.ibm.gsk.ikeyman.keystore.ext.DatabaseDescriptorFactory.DatabaseDescriptor;

import java.security.KeyStore;

public class KeyStoreInfo {
   private final DatabaseDescriptor descriptor;
   private final KeyStore keyStore;
   private final String type;
   private final String providerName;

   public KeyStoreInfo(DatabaseDescriptor descriptor, KeyStore keyStore, String type, String providerName) {
      this.descriptor = descriptor;
      this.keyStore = keyStore;
      this.type = type;
      this.providerName = providerName;
   }

   public DatabaseDescriptor getDescriptor() { return descriptor; }

   public KeyStore getKeyStore() { return keyStore; }

   public String getType() { return type; }

   public String getProviderName() { return providerName; }
}
