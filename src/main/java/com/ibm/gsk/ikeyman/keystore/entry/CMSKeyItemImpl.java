/*
 * A CertificateKeyItemImpl tagged CMSKeyItem; the chain's first certificate becomes the item's
 * certificate.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

import java.security.PrivateKey;
import java.security.cert.Certificate;

public class CMSKeyItemImpl extends CertificateKeyItemImpl implements CMSKeyItem {
   public CMSKeyItemImpl(String label, PrivateKey key, Certificate[] chain) { super(label, key, chain); }
}
