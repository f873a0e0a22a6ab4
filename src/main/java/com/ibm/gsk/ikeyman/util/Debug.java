/*
 * Appends one trace line per call naming the calling class and method, reopening the log file in
 * append mode each time; entering, exiting and throwing add their values in Arrays.toString form.
 */
package com.ibm.gsk.ikeyman.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;

/** Trace to LOG_FILE, one line a call, while the setting Debug is above 0. */
public class Debug {
   public static final File LOG_FILE = new File("ikeyman-debug.log");

   public static void entering() { write("entering", null); }

   public static void entering(Object[] args) { write("entering", args); }

   public static void exiting() { write("exiting", null); }

   public static void exiting(Object result) { write("exiting", new Object[]{result}); }

   public static void throwing(Throwable thrown) { write("throwing", new Object[]{thrown}); }

   public static void log(String message) { write(message, null); }

   /**
    * MessageFormat fills placeholders: "{0} of {1}" with [2, 5] gives "2 of 5".
    */
   public static void log(String pattern, Object[] args) { write(MessageFormat.format(pattern, args), null); }

   private static void write(String what, Object[] values) {
      if (KeymanSettings.Setting.Debug.getInteger() <= 0) return;
      // Frame 0 is write and frame 1 the public Debug method, so frame 2 is the code that called
      // Debug.
      StackTraceElement caller = new Throwable().getStackTrace()[2];
      try (FileWriter writer = new FileWriter(LOG_FILE, true)) {
         writer.write(caller.getClassName() + "." + caller.getMethodName() + " " + what + (values == null ? "" : " " + Arrays.toString(values)) + "\n");
      } catch (IOException e) {
         // tracing never stops the work
      }
   }
}
