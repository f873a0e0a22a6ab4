/*
 * Empty interface; a command's run method receives one.
 */
package com.ibm.gsk.ikeyman.keystore.ext;

public interface Displayer {
}
