/*
 * A request key item carrying only a label, with null request and key.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

public class UnloadableCertificateRequestItemImpl extends CertificateRequestKeyItemImpl {
   public UnloadableCertificateRequestItemImpl(String label) { super(label, null, null); }
}
