package com.ibm.gsk.ikeyman.keystore.ext;

/** Shows a command's output; the library's caller supplies it. */
public interface Displayer {
}
