// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.x509;

public class CertificateAlgorithmId {
   /** The algorithm is the one X509CertImpl.sign is given. */
   public CertificateAlgorithmId(AlgorithmId id) {}
}
