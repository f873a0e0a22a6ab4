// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.x509;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;

public class KeyUsageExtension extends CertAttrSet {
   public KeyUsageExtension(boolean[] bits) { super("KeyUsage", Extension.keyUsage, true, new KeyUsage(usage(bits))); }

   private static int usage(boolean[] bits) {
      int usage = 0;
      for (int i = 0; i < bits.length; i++) if (bits[i]) usage |= i < 8 ? 0x80 >> i : 0x8000;
      return usage;
   }
}
