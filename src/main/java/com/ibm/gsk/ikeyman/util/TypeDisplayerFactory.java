/*
 * Declares the empty TypeDisplayer interface; newGUIEntryDisplayer returns a fresh anonymous
 * instance.
 */
package com.ibm.gsk.ikeyman.util;

public class TypeDisplayerFactory {
   public interface TypeDisplayer {
   }

   public static TypeDisplayer newGUIEntryDisplayer() { return new TypeDisplayer() {}; }
}
