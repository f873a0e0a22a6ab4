/*
 * Receives database open, change and close events and provider additions, with one callback each.
 */
package com.ibm.gsk.ikeyman.event;

import java.util.EventListener;

public interface KeyManagerEventListener extends EventListener {
   void databaseOpened(KeyManagerEvent event);

   void databaseChanged(KeyManagerEvent event);

   void databaseClosed(KeyManagerEvent event);

   void providerAdded(ProviderEvent event);
}
