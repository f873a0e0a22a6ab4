/*
 * An event naming a provider, for KeyManagerEventListener.providerAdded; the name is fixed at
 * construction.
 */
package com.ibm.gsk.ikeyman.event;

import java.util.EventObject;

public class ProviderEvent extends EventObject {
   private final String providerName;

   public ProviderEvent(Object source, String providerName) {
      super(source);
      this.providerName = providerName;
   }

   public String getProviderName() { return providerName; }
}
