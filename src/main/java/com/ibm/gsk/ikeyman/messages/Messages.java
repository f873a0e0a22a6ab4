/*
 * Returns text by key from one bundle loaded at class setup; unknown keys throw
 * MissingResourceException.
 */
package com.ibm.gsk.ikeyman.messages;

import java.util.ResourceBundle;

public class Messages {
   private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ibm.gsk.ikeyman.messages.messages");

   public static String getString(String key) { return BUNDLE.getString(key); }
}
