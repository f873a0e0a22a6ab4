// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.x509;

import java.util.Date;

public class CertificateValidity {
   final Date notBefore, notAfter;

   public CertificateValidity(Date notBefore, Date notAfter) {
      this.notBefore = notBefore;
      this.notAfter = notAfter;
   }
}
