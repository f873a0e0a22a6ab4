/*
 * Wraps a command's ParameterMap and turns its string values into the typed values that
 * certificate and request creation use. Each getter reads the map when it is called. List
 * parameters are comma-separated, and names in the two usage lists map by position to OID arcs or
 * key usage bits, with unknown names failing as INVALID_PARAMETER.
 */
package com.ibm.gsk.ikeyman.command;

import com.ibm.gsk.ikeyman.command.Constants.Parameter;
import com.ibm.gsk.ikeyman.error.CommandValidationException;
import com.ibm.gsk.ikeyman.error.KeyManagerException.ExceptionReason;
import com.ibm.gsk.ikeyman.keystore.entry.DisplayItemFactory;
import com.ibm.gsk.ikeyman.keystore.entry.DisplayItemFactory.DNItem;
import com.ibm.gsk.ikeyman.keystore.entry.DisplayItemFactory.SanItem;
import com.ibm.security.x509.KeyUsageExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CommandParameters {

	/**
	 * Index n names OID arc n+1 under 1.3.6.1.5.5.7.3, so "serverAuth" gives .1 and "timeStamping"
	 * gives .8; the blank entries hold arcs 5 to 7 and can never match.
	 */
	private static final List<String> EXTENDED_KEY_USAGES = List.of("serverAuth", "clientAuth", "codeSigning",
			"emailProtection", "", "", "", "timeStamping", "ocspSigning");

	/**
	 * The index is the KeyUsage bit, so "keyCertSign" sets bits[5].
	 */
	private static final List<String> KEY_USAGES = List.of("digitalSignature", "nonRepudiation", "keyEncipherment",
			"dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly");

	/** X.509 versions; the internal one is the encoded 0 to 2. */
	public enum X509Ver {
		V1, V2, V3;

		public int getInternalVersion() {
			return ordinal();
		}
	}

	private final ParameterMap map;

	CommandParameters(final ParameterMap map) {
		this.map = map;
	}

	private String get(final Parameter p) {
		return (String) map.get(p);
	}

	private String[] getList(final Parameter p) {
		// Splits on commas with any surrounding spaces, so "a , b" gives [a, b]; an absent
		// parameter gives no items, but an empty value gives one empty item.
		return map.containsKey(p) ? get(p).split("\\s*,\\s*") : new String[0];
	}

	private static int indexOf(final List<String> names, final String name, final Parameter p) throws CommandValidationException {
		// Blank names fail before the lookup, so the placeholders can't match; matching is
		// case-sensitive, so "serverauth" fails.
		final int index = name.isEmpty() ? -1 : names.indexOf(name);
		if (index < 0) {
			throw new CommandValidationException(ExceptionReason.INVALID_PARAMETER, new String[] {p.name()});
		}
		return index;
	}

	public boolean isParameterPresent(final Parameter p) {
		return map.containsKey(p);
	}

	public String getLabel() {
		return get(Parameter.Label);
	}

	public String getFile() {
		return get(Parameter.File);
	}

	public DNItem getDn() {
		return DisplayItemFactory.getDNItem(get(Parameter.DN));
	}

	public SanItem getSan() {
		final List<List<?>> names = new ArrayList<>();
		final Parameter[] parameters = {Parameter.SanEmailAddress, Parameter.SanDnsName, Parameter.SanIpAddress};
		// GeneralName tags for rfc822Name, dNSName and iPAddress, matched to the parameters by
		// index; the output is grouped as emails, then DNS names, then IPs.
		final int[] tags = {1, 2, 7};
		for (int i = 0; i < parameters.length; i++) {
			for (final String name : getList(parameters[i])) {
				names.add(List.of(tags[i], name));
			}
		}
		return new SanItem(names);
	}

	public int getExpire() {
		return Integer.parseInt(get(Parameter.Expire));
	}

	public X509Ver getX509Ver() {
		// Version "3" picks values()[2], which is V3; numbers outside 1 to 3 throw
		// ArrayIndexOutOfBoundsException.
		return X509Ver.values()[Integer.parseInt(get(Parameter.X509Version)) - 1];
	}

	public boolean isCa() {
		return Boolean.parseBoolean(get(Parameter.CA));
	}

	public Vector<String> getExtendedKeyUsage() throws CommandValidationException {
		final Vector<String> oids = new Vector<>();
		for (final String name : getList(Parameter.ExtendedKeyUsage)) {
			oids.add("1.3.6.1.5.5.7.3." + (indexOf(EXTENDED_KEY_USAGES, name, Parameter.ExtendedKeyUsage) + 1));
		}
		return oids;
	}

	public KeyUsageExtension getKeyUsage() throws CommandValidationException {
		if (!map.containsKey(Parameter.KeyUsage)) {
			return null;
		}
		final boolean[] bits = new boolean[KEY_USAGES.size()];
		for (final String name : getList(Parameter.KeyUsage)) {
			bits[indexOf(KEY_USAGES, name, Parameter.KeyUsage)] = true;
		}
		return new KeyUsageExtension(bits);
	}
}
