// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.x509;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;

public class BasicConstraintsExtension extends CertAttrSet {
   public BasicConstraintsExtension(boolean ca, int pathLen) {
      super("BasicConstraints", Extension.basicConstraints, true, ca && pathLen != Integer.MAX_VALUE ? new BasicConstraints(pathLen) : new BasicConstraints(ca));
   }
}
