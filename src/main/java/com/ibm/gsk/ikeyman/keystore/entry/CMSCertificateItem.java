package com.ibm.gsk.ikeyman.keystore.entry;

/** A certificate entry of a CMS key database. */
public interface CMSCertificateItem extends CertificateItem {
}
