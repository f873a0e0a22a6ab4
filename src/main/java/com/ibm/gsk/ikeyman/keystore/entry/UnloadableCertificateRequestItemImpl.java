package com.ibm.gsk.ikeyman.keystore.entry;

/** A certificate request entry that could not be loaded: its label only. */
public class UnloadableCertificateRequestItemImpl extends CertificateRequestKeyItemImpl {
   public UnloadableCertificateRequestItemImpl(String label) { super(label, null, null); }
}
