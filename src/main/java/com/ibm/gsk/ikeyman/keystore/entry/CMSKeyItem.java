package com.ibm.gsk.ikeyman.keystore.entry;

/** A key entry of a CMS key database. */
public interface CMSKeyItem extends CertificateKeyItem {
}
