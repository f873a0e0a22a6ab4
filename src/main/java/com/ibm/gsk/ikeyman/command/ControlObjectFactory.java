/*
 * Declares ControlObject, the empty type a command's run returns.
 */
package com.ibm.gsk.ikeyman.command;

public class ControlObjectFactory {

	public interface ControlObject {
	}
}
