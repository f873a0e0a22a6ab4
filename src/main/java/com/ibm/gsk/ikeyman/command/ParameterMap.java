/*
 * Keeps a command's parameters in an EnumMap keyed by Parameter, so each parameter appears at most
 * once and iteration follows declaration order, together with the CommandType fixed at
 * construction.
 */
package com.ibm.gsk.ikeyman.command;

import com.ibm.gsk.ikeyman.command.Constants.CommandType;
import com.ibm.gsk.ikeyman.command.Constants.Parameter;

import java.util.EnumMap;
import java.util.Map;

public class ParameterMap extends EnumMap<Parameter, Object> {

	private final CommandType type;

	public ParameterMap(final CommandType type) {
		super(Parameter.class);
		this.type = type;
	}

	public CommandType getCommandType() {
		return type;
	}

	public Map<Parameter, Object> getParameters() {
		return this;
	}

	public CommandParameters getCommandParameters() {
		return new CommandParameters(this);
	}
}
