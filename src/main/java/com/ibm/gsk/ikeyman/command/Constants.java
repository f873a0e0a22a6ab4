/*
 * Enumerates command parameters and command types; a "-Label" argument becomes Parameter.Label by
 * name.
 */
package com.ibm.gsk.ikeyman.command;

public class Constants {

	public enum Parameter {
		Label, DN, CA, File, Expire, X509Version, SanDnsName, SanEmailAddress, SanIpAddress, ExtendedKeyUsage, KeyUsage,
		SigAlg, Size, Password, Stashed, DatabaseName, Target, TargetPassword, TargetStashed, StashV1Password, StashPassword
	}

	public enum CommandType {
		CertCreate
	}
}
