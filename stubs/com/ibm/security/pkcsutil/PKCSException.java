// Stand-in for IBM's class: BouncyCastle does the work.
package com.ibm.security.pkcsutil;

public class PKCSException extends Exception {
   public PKCSException(Throwable cause) { super(cause); }
}
