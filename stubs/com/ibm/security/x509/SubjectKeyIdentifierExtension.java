// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.x509;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;

public class SubjectKeyIdentifierExtension extends CertAttrSet {
   public SubjectKeyIdentifierExtension(byte[] id) { super("SubjectKeyIdentifier", Extension.subjectKeyIdentifier, false, new SubjectKeyIdentifier(id)); }
}
