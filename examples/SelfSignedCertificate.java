/*
 * Creates a self-signed certificate from command-line pairs such as "-Label web" and prints its
 * subject, issuer, alternative names and expiry. main fills a ParameterMap from the pairs, stashes
 * a database password, sets the database path and calls invoke with fixed defaults. run builds a
 * key pair whose type follows the signature algorithm and hands it to EntryFactory.newKeyItem.
 */
import com.ibm.gsk.ikeyman.command.*;
import com.ibm.gsk.ikeyman.command.Constants.*;
import com.ibm.gsk.ikeyman.command.ControlObjectFactory.ControlObject;
import com.ibm.gsk.ikeyman.error.*;
import com.ibm.gsk.ikeyman.error.KeyManagerException.ExceptionReason;
import com.ibm.gsk.ikeyman.event.KeyManagerEventListener;
import com.ibm.gsk.ikeyman.keystore.entry.EntryFactory;
import com.ibm.gsk.ikeyman.keystore.ext.Displayer;
import com.ibm.gsk.ikeyman.sequence.bytes.ByteSequenceXorFactory;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.*;

/** The library's caller: a command that creates a self-signed certificate from "-Parameter value" pairs. */
public class SelfSignedCertificate extends Command {
	private final ParameterMap map;

	SelfSignedCertificate(ParameterMap map, Map<Parameter, Object> defaults) {
		super(map, new ValidatorFactory.Validator() {
			public void validate(Map<Parameter, Object> p) throws CommandValidationException {
				if (!p.containsKey(Parameter.Label)) {
					throw new CommandValidationException(ExceptionReason.INVALID_PARAMETER, new String[] {"Label"});
				}
			}

			public String toString() {
				return "Usage: -Label <label> [-DN <name>] [-SanDnsName <names>] [-Expire <days>] [-SigAlg <algorithm>]";
			}
		}, defaults);
		this.map = map;
	}

	protected ControlObject run(CommandParameters parms, KeyManagerEventListener listener, Displayer displayer) throws KeyManagerException {
		try {
			String sigAlg = (String) map.get(Parameter.SigAlg);
			// The key type follows the algorithm's suffix: SHA256withECDSA gives an EC pair, and
			// SHA256withRSA gives an RSA pair.
			KeyPairGenerator generator = KeyPairGenerator.getInstance(sigAlg.endsWith("ECDSA") ? "EC" : "RSA");
			generator.initialize(Integer.parseInt((String) map.get(Parameter.Size)));
			X509Certificate cert = EntryFactory.newKeyItem(parms, generator.generateKeyPair(), sigAlg, null).getCert();
			System.out.println("Subject: " + cert.getSubjectX500Principal() + "\nIssuer: " + cert.getIssuerX500Principal()
					+ "\nAlternative names: " + cert.getSubjectAlternativeNames() + "\nExpires: " + cert.getNotAfter());
			return null;
		} catch (Exception e) {
			// Every failure in run, checked or not, leaves as CERTIFICATE_CREATE_ERROR with the
			// original exception kept as its cause.
			throw new KeyManagerException(ExceptionReason.CERTIFICATE_CREATE_ERROR, e);
		}
	}

	public static void main(String[] args) throws Exception {
		ParameterMap map = new ParameterMap(CommandType.CertCreate);
		// Reads arguments two at a time, so an odd trailing token, as in "-Label a -DN", is
		// skipped.
		for (int i = 0; i + 1 < args.length; i += 2) {
			// substring(1) drops the leading dash; valueOf is case-sensitive and throws
			// IllegalArgumentException for an unknown name.
			map.put(Parameter.valueOf(args[i].substring(1)), args[i + 1]);
		}
		ByteSequenceXorFactory.stashKeyDbPwd("example", "target/example.sth", false, false);
		// CommandFactory.getStashFileName turns this path into target/example.sth, the file
		// stashed just above.
		map.put(Parameter.DatabaseName, "target/example.kdb");
		map.put(Parameter.Stashed, "");
		try {
			new SelfSignedCertificate(map, new EnumMap<>(Map.of(Parameter.X509Version, "3", Parameter.Expire, "365",
					Parameter.SigAlg, "SHA256withRSA", Parameter.Size, "2048"))).invoke(null, null, null);
		} catch (KeyManagerException e) {
			System.out.println(e.getMessage());
		}
	}
}
