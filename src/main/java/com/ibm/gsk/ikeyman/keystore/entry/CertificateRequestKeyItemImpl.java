/*
 * A CertificateRequestItemImpl tagged CertificateRequestKeyItem, passing label and request up with
 * null command parameters.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

import com.ibm.security.pkcs10.CertificationRequest;

import java.security.PrivateKey;

public class CertificateRequestKeyItemImpl extends CertificateRequestItemImpl implements CertificateRequestKeyItem {
   public CertificateRequestKeyItemImpl(String label, CertificationRequest request, PrivateKey key) { super(label, request, null); }
}
