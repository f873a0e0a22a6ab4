package com.ibm.gsk.ikeyman.keystore.entry;

/** A certificate entry whose certificate could not be loaded: its label only. */
public class UnloadableCertificateItemImpl extends CertificateItemImpl {
   public UnloadableCertificateItemImpl(String label) { super(label, null); }
}
