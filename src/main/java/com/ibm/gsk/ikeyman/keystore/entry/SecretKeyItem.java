/*
 * A label paired with a symmetric SecretKey.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

import javax.crypto.SecretKey;

public interface SecretKeyItem {
   String getLabel();

   SecretKey getSecretKey();
}
