package com.ibm.gsk.ikeyman.util;

public class KeymanSettings {
   /** A setting's value is the Java system property of its name, else its default. */
   public enum Setting {
      DefaultECKeySize(256), Debug(0);

      private final int defaultValue;

      Setting(int defaultValue) { this.defaultValue = defaultValue; }

      public int getInteger() { return Integer.getInteger(name(), defaultValue); }
   }
}
