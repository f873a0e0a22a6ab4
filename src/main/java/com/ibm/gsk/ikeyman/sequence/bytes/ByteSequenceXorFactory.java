/*
 * Writes a keystore password stash: XOR-masked password bytes, followed in the non-v1 form by the
 * random key that masks them a second time.
 */
package com.ibm.gsk.ikeyman.sequence.bytes;

import com.ibm.gsk.ikeyman.sequence.AConverter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Arrays;

public class ByteSequenceXorFactory {
   /** 129 masked bytes; unless v1, masked again by the random 64-byte key after them. */
   public static void stashKeyDbPwd(String password, String stashFile, boolean v1, boolean stashed) throws IOException {
      // Copying truncates or zero-pads the UTF-8 bytes, so only the first 129 bytes of a password
      // survive.
      byte[] stash = Arrays.copyOf(password.getBytes(StandardCharsets.UTF_8), v1 ? 129 : 193);
      for (int i = 0; i < 129; i++) stash[i] ^= (byte)0xF5;
      if (!v1) {
         byte[] key = new byte[64];
         new SecureRandom().nextBytes(key);
         System.arraycopy(key, 0, stash, 129, 64);
         // The key is copied in first because xorKey reads it from byte 129 onward.
         AConverter.xorKey(stash);
      }
      Files.write(Paths.get(stashFile), stash);
   }
}
