/*
 * A checked exception with no members, declared by KeyStoreLoader's get methods.
 */
package com.ibm.gsk.ikeyman.error;

public class CancelledException extends Exception {
}
