// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.x509;

import java.util.Vector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.*;

public class ExtKeyUsageExtension extends CertAttrSet {
   public ExtKeyUsageExtension(Vector oids) {
      super("ExtKeyUsage", Extension.extendedKeyUsage, false, new ExtendedKeyUsage(((Vector<String>)oids).stream().map(oid -> KeyPurposeId.getInstance(new ASN1ObjectIdentifier(oid))).toArray(KeyPurposeId[]::new)));
   }
}
