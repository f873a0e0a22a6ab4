package com.ibm.gsk.ikeyman.keystore.ext;

public class DatabaseDescriptorFactory {
   /** Names a key database; the library's caller supplies it. */
   public interface DatabaseDescriptor {
   }
}
