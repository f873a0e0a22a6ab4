/*
 * Appends detail lines to the message: addDetail("a") then addDetail("b") makes getMessage end in
 * "\na\nb".
 */
package com.ibm.gsk.ikeyman.error;

public class CommandValidationException extends KeyManagerException {
   private String details = "";

   public CommandValidationException(ExceptionReason reason, String[] args) { super(reason, args); }

   public void addDetail(String detail) { details += "\n" + detail; }

   public String getMessage() { return super.getMessage() + details; }
}
