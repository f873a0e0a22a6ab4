/*
 * Derives a database's stash file name by swapping its extension for .sth: target/example.kdb
 * gives target/example.sth.
 */
package com.ibm.gsk.ikeyman.command;

import java.io.File;

public class CommandFactory {

	public static String getStashFileName(final String databaseName) {
		final int dot = databaseName.lastIndexOf('.');
		// A dot before the last separator is no extension: with / as separator, a.d/keys gives
		// a.d/keys.sth.
		return (dot > databaseName.lastIndexOf(File.separatorChar) ? databaseName.substring(0, dot) : databaseName) + ".sth";
	}
}
