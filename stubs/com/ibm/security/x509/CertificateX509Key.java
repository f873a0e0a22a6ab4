// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.x509;

import java.security.PublicKey;

public class CertificateX509Key {
   final PublicKey key;

   public CertificateX509Key(PublicKey key) { this.key = key; }
}
