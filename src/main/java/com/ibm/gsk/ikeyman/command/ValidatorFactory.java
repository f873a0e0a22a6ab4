package com.ibm.gsk.ikeyman.command;

import com.ibm.gsk.ikeyman.command.Constants.Parameter;
import com.ibm.gsk.ikeyman.error.CommandValidationException;

import java.util.Map;

public class ValidatorFactory {

	/** Checks a command's parameters; its toString() is the command's usage text. */
	public interface Validator {
		void validate(Map<Parameter, Object> parameters) throws CommandValidationException;
	}
}
