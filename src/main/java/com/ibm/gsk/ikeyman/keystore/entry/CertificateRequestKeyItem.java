/*
 * A CertificateRequestItem subtype adding no methods.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

public interface CertificateRequestKeyItem extends CertificateRequestItem {
}
