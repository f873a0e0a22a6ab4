// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.pkcs10;

import com.ibm.security.pkcsutil.PKCSAttribute;
import com.ibm.security.pkcsutil.PKCSException;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.*;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.*;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

public class CertificationRequest {
   private CertificationRequestInfo info;
   private String provider;
   private PKCS10CertificationRequest request;

   public CertificationRequest(CertificationRequestInfo info) { this(info, null); }

   public CertificationRequest(CertificationRequestInfo info, String provider) {
      this.info = info;
      this.provider = provider;
   }

   public CertificationRequest(String file, boolean unused) throws IOException {
      if (!new File(file).isFile()) throw new IOException(file + " not found");
      byte[] bytes = Files.readAllBytes(new File(file).toPath());
      Object pem = new PEMParser(new StringReader(new String(bytes, StandardCharsets.ISO_8859_1))).readObject();
      request = pem instanceof PKCS10CertificationRequest ? (PKCS10CertificationRequest)pem : new PKCS10CertificationRequest(bytes);
   }

   public CertificationRequest sign(String algorithm, PrivateKey key) throws PKCSException, SignatureException {
      PKCS10CertificationRequestBuilder builder = new JcaPKCS10CertificationRequestBuilder(info.subject.principal, info.key);
      if (info.attributes != null) for (PKCSAttribute attribute : info.attributes.attributes) builder.addAttribute(attribute.oid, attribute.value);
      JcaContentSignerBuilder signer = new JcaContentSignerBuilder(algorithm);
      if (provider != null) signer.setProvider(provider);
      try {
         request = builder.build(signer.build(key));
         return this;
      } catch (OperatorCreationException e) {
         throw new PKCSException(e);
      }
   }

   public byte[] getEncoded() throws IOException { return request.getEncoded(); }
}
