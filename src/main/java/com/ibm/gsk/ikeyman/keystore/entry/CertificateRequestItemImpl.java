/*
 * Stores a label and a certification request and returns both unchanged; a null request is
 * accepted, as UnloadableCertificateRequestItemImpl passes one.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

import com.ibm.gsk.ikeyman.command.CommandParameters;
import com.ibm.security.pkcs10.CertificationRequest;

public class CertificateRequestItemImpl implements CertificateRequestItem {
   private final String label;
   private final CertificationRequest request;

   public CertificateRequestItemImpl(String label, CertificationRequest request, CommandParameters parms) {
      this.label = label;
      this.request = request;
   }

   public String getLabel() { return label; }

   public CertificationRequest getCertificationRequest() { return request; }
}
