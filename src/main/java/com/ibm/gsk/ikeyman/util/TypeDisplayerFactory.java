package com.ibm.gsk.ikeyman.util;

public class TypeDisplayerFactory {
   /** Shows entries of one type. */
   public interface TypeDisplayer {
   }

   public static TypeDisplayer newGUIEntryDisplayer() { return new TypeDisplayer() {}; }
}
