package com.ibm.gsk.ikeyman.keystore.entry;

/** A CMS certificate entry whose certificate could not be loaded: its label only. */
public class UnloadableCMSCertificateItem extends CMSCertificateItemImpl {
   public UnloadableCMSCertificateItem(String label) { super(label, null); }
}
