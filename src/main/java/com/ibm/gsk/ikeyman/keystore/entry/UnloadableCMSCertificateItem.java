/*
 * A CMS certificate item with a label and a null certificate.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

public class UnloadableCMSCertificateItem extends CMSCertificateItemImpl {
   public UnloadableCMSCertificateItem(String label) { super(label, null); }
}
