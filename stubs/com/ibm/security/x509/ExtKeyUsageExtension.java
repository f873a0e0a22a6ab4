// Stand-in for IBM's class of this name, which no registry serves; BouncyCastle does the work.
package com.ibm.security.x509;

import java.util.Vector;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;

public class ExtKeyUsageExtension extends CertAttrSet {
   /** oids: the key purposes' OIDs, dotted. */
   public ExtKeyUsageExtension(Vector oids) {
      super("ExtKeyUsage", Extension.extendedKeyUsage, false, new ExtendedKeyUsage(((Vector<String>)oids).stream().map(oid -> KeyPurposeId.getInstance(new ASN1ObjectIdentifier(oid))).toArray(KeyPurposeId[]::new)));
   }
}
