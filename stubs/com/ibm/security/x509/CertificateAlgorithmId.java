// Stand-in for IBM's class of this name, which no registry serves; BouncyCastle does the work.
package com.ibm.security.x509;

public class CertificateAlgorithmId {
   final AlgorithmId id;

   public CertificateAlgorithmId(AlgorithmId id) { this.id = id; }
}
