// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.pkcs10;

import com.ibm.security.pkcsutil.PKCSAttributes;
import com.ibm.security.x509.X500Name;

import java.security.PublicKey;

public class CertificationRequestInfo {
   final X500Name subject;
   final PublicKey key;
   final PKCSAttributes attributes;

   public CertificationRequestInfo(X500Name subject, PublicKey key, PKCSAttributes attributes, String provider) {
      this.subject = subject;
      this.key = key;
      this.attributes = attributes;
   }
}
