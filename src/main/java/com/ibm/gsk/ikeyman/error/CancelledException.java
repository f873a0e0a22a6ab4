package com.ibm.gsk.ikeyman.error;

/** The user cancelled the operation. */
public class CancelledException extends Exception {
}
