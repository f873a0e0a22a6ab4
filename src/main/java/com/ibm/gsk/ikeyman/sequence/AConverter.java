package com.ibm.gsk.ikeyman.sequence;

public class AConverter {
   /** XORs bytes 0..128 with the 64-byte key after them (all zero in a v1 stash). */
   public static byte[] xorKey(byte[] buffer) {
      // Byte i is masked by key byte i % 64, so byte 128 reuses key byte 0. The buffer must hold
      // at least 193 bytes.
      for (int i = 0; i < 129; i++) buffer[i] ^= buffer[129 + i % 64];
      return buffer;
   }
}
