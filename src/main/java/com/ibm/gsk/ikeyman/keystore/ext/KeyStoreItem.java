/*
 * Something that yields a KeyStoreInfo or fails with KeyManagerException.
 */
package com.ibm.gsk.ikeyman.keystore.ext;

import com.ibm.gsk.ikeyman.error.KeyManagerException;

public interface KeyStoreItem {
   KeyStoreInfo getInfo() throws KeyManagerException;
}
