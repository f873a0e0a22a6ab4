/*
 * Turns secret-key lines into SecretKeyInfo records in file order, reading the stream as UTF-8 to
 * its end; readKeys does not close it, so the caller keeps ownership.
 */
package com.ibm.gsk.ikeyman.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Reads a secret-key file: one key a line, "alias algorithm base64-of-encrypted-key"; blank lines are skipped. */
public class SecretKeyReader {
   private final InputStream input;

   public SecretKeyReader(InputStream input) { this.input = input; }

   public List readKeys() throws IOException {
      List keys = new ArrayList();
      BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
      for (String line; (line = reader.readLine()) != null; ) {
         if (line.isBlank()) continue;
         // Trimming first keeps leading spaces from making an empty first field; tabs and runs of
         // spaces both separate fields.
         String[] fields = line.trim().split("\\s+");
         // Two or four fields throw IllegalArgumentException carrying the whole line.
         if (fields.length != 3) throw new IllegalArgumentException(line);
         // Malformed Base64 in the third field also throws IllegalArgumentException.
         keys.add(new SecretKeyInfo(fields[0], fields[1], Base64.getDecoder().decode(fields[2])));
      }
      return keys;
   }

   public static class SecretKeyInfo {
      public final String alias;
      public final String algorithm;
      public final byte[] encryptedKey;

      SecretKeyInfo(String alias, String algorithm, byte[] encryptedKey) {
         this.alias = alias;
         this.algorithm = algorithm;
         this.encryptedKey = encryptedKey;
      }
   }
}
