/*
 * A CertificateKeyItem subtype adding no methods, implemented by CMSKeyItemImpl.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

public interface CMSKeyItem extends CertificateKeyItem {
}
