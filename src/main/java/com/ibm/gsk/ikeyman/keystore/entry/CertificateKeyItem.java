/*
 * A CertificateItem that also gives its private key.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

import java.security.PrivateKey;

public interface CertificateKeyItem extends CertificateItem {
   PrivateKey getPrivateKey();
}
