// Stand-in for IBM's class of this name, which no registry serves; BouncyCastle does the work.
package com.ibm.security.x509;

import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.Extension;

public class AuthorityKeyIdentifierExtension extends CertAttrSet {
   /** Only the key identifier is kept; the issuer names and serial number that IBM's takes are not used here. */
   public AuthorityKeyIdentifierExtension(KeyIdentifier id, Object names, Object serialNumber) {
      super("AuthorityKeyIdentifier", Extension.authorityKeyIdentifier, false, new AuthorityKeyIdentifier(id.getIdentifier()));
   }
}
