/*
 * A KeyManagerException built with a reason and a cause, and optionally message arguments, all
 * passed to the parent.
 */
package com.ibm.gsk.ikeyman.error;

public class InternalKeyManagerException extends KeyManagerException {
   public InternalKeyManagerException(ExceptionReason reason, Throwable cause) { super(reason, cause); }

   public InternalKeyManagerException(ExceptionReason reason, Throwable cause, String[] args) { super(reason, cause, args); }
}
