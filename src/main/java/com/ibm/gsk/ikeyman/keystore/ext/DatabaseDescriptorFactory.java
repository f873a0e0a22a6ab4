/*
 * Declares DatabaseDescriptor, an empty interface KeyStoreLoader and KeyStoreInfo use.
 */
package com.ibm.gsk.ikeyman.keystore.ext;

public class DatabaseDescriptorFactory {
   public interface DatabaseDescriptor {
   }
}
