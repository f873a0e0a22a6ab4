package com.ibm.gsk.ikeyman.keystore.entry;

/** A certificate request whose private key the key database holds. */
public interface CertificateRequestKeyItem extends CertificateRequestItem {
}
