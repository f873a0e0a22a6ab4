// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.x509;

import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.Extension;

public class AuthorityKeyIdentifierExtension extends CertAttrSet {
   /**
    * names and serialNumber are ignored here; the library's class encodes them.
    */
   public AuthorityKeyIdentifierExtension(KeyIdentifier id, Object names, Object serialNumber) {
      super("AuthorityKeyIdentifier", Extension.authorityKeyIdentifier, false, new AuthorityKeyIdentifier(id.getIdentifier()));
   }
}
