// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.pkcsutil;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

public class PKCSOID {
   public static final org.bouncycastle.asn1.ASN1ObjectIdentifier EXTENSION_REQUEST_OID = PKCSObjectIdentifiers.pkcs_9_at_extensionRequest;
}
