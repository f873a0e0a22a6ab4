// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.x509;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class CertAttrSet {
   private final String name;
   final ASN1ObjectIdentifier oid;
   final boolean critical;
   final ASN1Encodable value;

   CertAttrSet(String name, ASN1ObjectIdentifier oid, boolean critical, ASN1Encodable value) {
      this.name = name;
      this.oid = oid;
      this.critical = critical;
      this.value = value;
   }

   public String getName() { return name; }
}
