/*
 * Reads certificates from a file, as plain X.509 data when password is null, otherwise as a PKCS12
 * key store whose aliases' certificates are collected; failures become KeyManagerException with
 * the file's path.
 */
package com.ibm.gsk.ikeyman.io;

import com.ibm.gsk.ikeyman.error.KeyManagerException;
import com.ibm.gsk.ikeyman.error.KeyManagerException.ExceptionReason;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CertificateParserFactory {
   public static CertificateParser getCertificateParser() { return new CertificateParser(); }

   public static class CertificateParser {
      public Collection getCertificates(File file, String password) throws KeyManagerException {
         try (InputStream in = new FileInputStream(file)) {
            if (password == null) return CertificateFactory.getInstance("X.509").generateCertificates(in);
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password.toCharArray());
            List certs = new ArrayList();
            for (String alias : Collections.list(store.aliases())) {
               // For a key entry this is the first certificate of its chain; entries without a
               // certificate give null and are skipped.
               var cert = store.getCertificate(alias);
               if (cert != null) certs.add(cert);
            }
            return certs;
         } catch (FileNotFoundException e) {
            throw new KeyManagerException(ExceptionReason.INPUT_FILE_NOT_FOUND, e, new String[]{file.getPath()});
         } catch (IOException | GeneralSecurityException e) {
            throw new KeyManagerException(ExceptionReason.CORRUPT_CERTIFICATE, e, new String[]{file.getPath()});
         }
      }
   }
}
