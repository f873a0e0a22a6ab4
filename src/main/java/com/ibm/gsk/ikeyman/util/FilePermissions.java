package com.ibm.gsk.ikeyman.util;

import java.io.File;

public class FilePermissions {
   /** Leaves Debug's log file readable and writable by its owner only. */
   public static void setLogFilePermissions() {
      File log = Debug.LOG_FILE;
      if (log.exists()) {
         log.setReadable(false, false);
         log.setWritable(false, false);
         log.setExecutable(false, false);
         log.setReadable(true, true);
         log.setWritable(true, true);
      }
   }
}
