package com.ibm.gsk.ikeyman.command;

public class ControlObjectFactory {

	/** What a command's run returns. */
	public interface ControlObject {
	}
}
