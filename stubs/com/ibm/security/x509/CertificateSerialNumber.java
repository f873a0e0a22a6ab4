// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.x509;

public class CertificateSerialNumber {
   final int number;

   public CertificateSerialNumber(int number) { this.number = number; }
}
