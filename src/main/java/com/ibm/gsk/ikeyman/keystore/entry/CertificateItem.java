/*
 * Views a labelled X.509 certificate, giving subject and issuer as DNItems, alternative names as a
 * SanItem, the signature algorithm, extended key usage OIDs and key usage; the getters declaring
 * KeyManagerException report unreadable extensions or unknown algorithms.
 */
package com.ibm.gsk.ikeyman.keystore.entry;

import com.ibm.gsk.ikeyman.error.KeyManagerException;
import com.ibm.security.x509.AlgorithmId;
import com.ibm.security.x509.KeyUsageExtension;

import java.security.cert.X509Certificate;
import java.util.Vector;

public interface CertificateItem {
   String getLabel();

   X509Certificate getCert();

   DisplayItemFactory.DNItem getSubjectDN();

   DisplayItemFactory.DNItem getIssuerDN();

   DisplayItemFactory.SanItem getSan() throws KeyManagerException;

   AlgorithmId getSignatureAlgorithm() throws KeyManagerException;

   Vector getExtendedKeyUsageV() throws KeyManagerException;

   KeyUsageExtension getKeyUsage();
}
