/*
 * Checked exception tagged with an ExceptionReason and optional message arguments, with an
 * optional cause handed to Exception. getMessage builds its text on each call by looking up the
 * localized pattern under the reason's name and filling in the arguments.
 */
package com.ibm.gsk.ikeyman.error;

import com.ibm.gsk.ikeyman.messages.Messages;

import java.text.MessageFormat;

public class KeyManagerException extends Exception {
   public enum ExceptionReason {
      CERTIFICATE_CREATE_ERROR, CERTIFICATE_REQUEST_DECODING_ERROR, CERTIFICATE_REQUEST_FILE_NOT_FOUND, CORRUPT_CERTIFICATE,
      INPUT_FILE_NOT_FOUND, INPUT_STREAM_CLOSE_ERROR, INVALID_CERTIFICATE_VERSION, INVALID_DN, INVALID_KEY_FOR_SIGNING,
      INVALID_OBJECT, INVALID_PARAMETER, INVALID_SAN, IO_ERROR, IO_ERROR_MSG, KEY_DECRYPTION_ERROR, NO_DN_OR_SAN,
      NO_SUCH_ALGORITHM, NO_SUCH_PROVIDER, NOT_SUPPORTED_ACTION, REQUEST_SIGNING_ERROR, SECRET_KEY_FILE_FORMAT_NOT_SUPPORTED,
      SIGNATURE_ERROR
   }

   private final ExceptionReason reason;
   private final String[] args;

   public KeyManagerException(ExceptionReason reason) { this(reason, null, null); }

   public KeyManagerException(ExceptionReason reason, String[] args) { this(reason, null, args); }

   public KeyManagerException(ExceptionReason reason, Throwable cause) { this(reason, cause, null); }

   public KeyManagerException(ExceptionReason reason, Throwable cause, String[] args) {
      super(cause);
      this.reason = reason;
      this.args = args;
   }

   public ExceptionReason getReason() { return reason; }

   /**
    * With null args the pattern gets no arguments, and MessageFormat leaves placeholders such as
    * {0} as written.
    */
   public String getMessage() { return MessageFormat.format(Messages.getString(reason.name()), args); }
}
