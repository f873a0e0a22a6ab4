/*
 * A CertificateItemImpl tagged CMSCertificateItem, passing label and certificate straight to the
 * parent.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

import java.security.cert.X509Certificate;

public class CMSCertificateItemImpl extends CertificateItemImpl implements CMSCertificateItem {
   public CMSCertificateItemImpl(String label, X509Certificate cert) { super(label, cert); }
}
