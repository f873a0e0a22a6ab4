/*
 * An event carrying the KeyStoreInfo it concerns, set once at construction, for the listener's
 * database callbacks.
 */
package com.ibm.gsk.ikeyman.event;

import com.ibm.gsk.ikeyman.keystore.ext.KeyStoreInfo;

import java.util.EventObject;

public class KeyManagerEvent extends EventObject {
   private final KeyStoreInfo info;

   public KeyManagerEvent(Object source, KeyStoreInfo info) {
      super(source);
      this.info = info;
   }

   public KeyStoreInfo getInfo() { return info; }
}
