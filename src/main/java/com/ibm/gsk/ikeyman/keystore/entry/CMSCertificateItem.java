/*
 * A CertificateItem subtype adding no methods, implemented by CMSCertificateItemImpl.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

public interface CMSCertificateItem extends CertificateItem {
}
