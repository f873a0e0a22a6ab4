// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.pkcsutil;

import com.ibm.security.x509.CertificateExtensions;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class PKCSAttribute {
   public final ASN1ObjectIdentifier oid;
   public final ASN1Encodable value;

   public PKCSAttribute(ASN1ObjectIdentifier oid, CertificateExtensions extensions) {
      this.oid = oid;
      this.value = extensions.generator.generate();
   }
}
