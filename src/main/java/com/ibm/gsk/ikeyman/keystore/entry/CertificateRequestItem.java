/*
 * A label paired with a PKCS #10 certification request.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

import com.ibm.security.pkcs10.CertificationRequest;

public interface CertificateRequestItem {
   String getLabel();

   CertificationRequest getCertificationRequest();
}
