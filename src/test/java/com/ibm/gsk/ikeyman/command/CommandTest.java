package com.ibm.gsk.ikeyman.command;

import static org.junit.Assert.*;

import com.ibm.gsk.ikeyman.command.Constants.CommandType;
import com.ibm.gsk.ikeyman.command.Constants.Parameter;
import com.ibm.gsk.ikeyman.command.ControlObjectFactory.ControlObject;
import com.ibm.gsk.ikeyman.command.KeyStoreLoaderFactory.KeyStoreLoader;
import com.ibm.gsk.ikeyman.command.ValidatorFactory.Validator;
import com.ibm.gsk.ikeyman.error.CommandValidationException;
import com.ibm.gsk.ikeyman.error.KeyManagerException;
import com.ibm.gsk.ikeyman.error.KeyManagerException.ExceptionReason;
import com.ibm.gsk.ikeyman.event.KeyManagerEvent;
import com.ibm.gsk.ikeyman.event.KeyManagerEventListener;
import com.ibm.gsk.ikeyman.event.ProviderEvent;
import com.ibm.gsk.ikeyman.keystore.ext.DatabaseDescriptorFactory.DatabaseDescriptor;
import com.ibm.gsk.ikeyman.keystore.ext.Displayer;
import com.ibm.gsk.ikeyman.keystore.ext.KeyStoreInfo;
import com.ibm.gsk.ikeyman.keystore.ext.KeyStoreItem;
import com.ibm.gsk.ikeyman.sequence.bytes.ByteSequenceXorFactory;
import com.ibm.gsk.ikeyman.util.Debug;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final List<Object> calls = new ArrayList<>();

	/** A caller's command: Label is required. */
	private static class TestCommand extends Command {
		CommandParameters parameters;
		KeyManagerException failure;

		TestCommand(final ParameterMap map, final Map<Parameter, Object> defaults) {
			super(map, new Validator() {
				public void validate(final Map<Parameter, Object> parameters) throws CommandValidationException {
					if (!parameters.containsKey(Parameter.Label)) {
						throw new CommandValidationException(ExceptionReason.INVALID_PARAMETER, new String[] {"Label"});
					}
				}

				public String toString() {
					return "Usage: -Label <label>";
				}
			}, defaults);
		}

		protected ControlObject run(final CommandParameters parameters, final KeyManagerEventListener listener, final Displayer displayer)
		throws KeyManagerException {
			this.parameters = parameters;
			if (failure != null) {
				throw failure;
			}
			return null;
		}
	}

	private static ParameterMap map(final Object... pairs) {
		final ParameterMap map = new ParameterMap(CommandType.CertCreate);
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((Parameter) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static ExceptionReason reason(final TestCommand command) {
		return assertThrows(KeyManagerException.class, () -> command.invoke(null, null, null)).getReason();
	}

	private String database(final String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	@Test
	public void validatesAddsDefaultsAndRuns() throws Exception {
		final Map<Parameter, Object> defaults = new EnumMap<>(Parameter.class);
		defaults.put(Parameter.Size, "2048");
		defaults.put(Parameter.Expire, "365");
		final String message = assertThrows(CommandValidationException.class,
				() -> new TestCommand(map(), defaults).invoke(null, null, null)).getMessage();
		assertTrue(message, message.contains("Label") && message.contains("Usage: -Label <label>")
				&& message.contains("Defaults: Expire = 365"));

		final ParameterMap map = map(Parameter.Label, "me", Parameter.SigAlg, "SHA256withECDSA");
		final TestCommand command = new TestCommand(map, defaults);
		command.invoke(null, null, null);
		assertEquals("me", command.parameters.getLabel());
		assertEquals(365, command.parameters.getExpire());
		assertEquals("256", map.get(Parameter.Size));

		command.failure = new KeyManagerException(ExceptionReason.IO_ERROR_MSG, new String[] {"TrustedCertEntry not supported"});
		assertEquals(ExceptionReason.NOT_SUPPORTED_ACTION, reason(command));
	}

	@Test
	public void readsStashedPassword() throws Exception {
		for (final boolean v1 : new boolean[] {true, false}) {
			ByteSequenceXorFactory.stashKeyDbPwd("pässwort" + v1, database("key.sth"), v1, false);
			final ParameterMap map = map(Parameter.Label, "me", Parameter.Stashed, "true", Parameter.DatabaseName, database("key.kdb"));
			new TestCommand(map, null).invoke(null, null, null);
			assertEquals("pässwort" + v1, map.get(Parameter.Password));
			assertTrue(Command.isPasswordStashed());
		}
		assertEquals(ExceptionReason.INPUT_FILE_NOT_FOUND, reason(new TestCommand(
				map(Parameter.Label, "me", Parameter.Stashed, "true", Parameter.DatabaseName, database("none.kdb")), null)));
		Files.write(new File(database("short.sth")).toPath(), new byte[100]);
		assertEquals(ExceptionReason.INVALID_OBJECT, reason(new TestCommand(
				map(Parameter.Label, "me", Parameter.Stashed, "true", Parameter.DatabaseName, database("short.kdb")), null)));
	}

	@Test
	public void readsOrWritesTargetStash() throws Exception {
		ByteSequenceXorFactory.stashKeyDbPwd("target", database("target.sth"), false, false);
		ParameterMap map = map(Parameter.Label, "me", Parameter.Password, "source", Parameter.TargetStashed, "true",
				Parameter.Target, database("target.kdb"));
		new TestCommand(map, null).invoke(null, null, null);
		assertEquals("target", map.get(Parameter.TargetPassword));

		map = map(Parameter.Label, "me", Parameter.Password, "source", Parameter.TargetStashed, "true",
				Parameter.Target, database("new.kdb"), Parameter.StashV1Password, "true");
		new TestCommand(map, null).invoke(null, null, null);
		assertEquals("source", map.get(Parameter.TargetPassword));
		assertEquals(true, map.get(Parameter.StashPassword));
		assertEquals(129, new File(database("new.sth")).length());
	}

	@Test
	public void reachesLoaderAndListener() throws Exception {
		final DatabaseDescriptor descriptor = new DatabaseDescriptor() {};
		final KeyStoreInfo info = new KeyStoreInfo(descriptor, null, "PKCS12", "SUN");
		final KeyStoreItem item = () -> info;
		final KeyStoreLoader loader = new KeyStoreLoader() {
			public KeyStoreItem getKeyStoreItem(final DatabaseDescriptor d) {
				calls.add("get");
				return item;
			}

			public KeyStoreItem getValidKeyStoreItem(final DatabaseDescriptor d) {
				calls.add("getValid");
				return item;
			}

			public void closeKeyStoreItem(final DatabaseDescriptor d) {
				calls.add("close");
			}
		};
		final KeyManagerEventListener listener = new KeyManagerEventListener() {
			public void databaseOpened(final KeyManagerEvent e) {
				calls.add(e.getInfo());
			}

			public void databaseChanged(final KeyManagerEvent e) {
				calls.add(e.getInfo());
			}

			public void databaseClosed(final KeyManagerEvent e) {
				calls.add(e.getInfo().getDescriptor());
				calls.add(e.getInfo().getType());
			}

			public void providerAdded(final ProviderEvent e) {
				calls.add(e.getProviderName());
			}
		};
		final TestCommand command = new TestCommand(map(Parameter.Label, "me"), null);
		command.invoke(loader, listener, null);
		assertSame(item, command.getKeystoreItem(descriptor));
		assertSame(item, command.getValidKeystoreItem(descriptor));
		command.closeKeyStoreItem(descriptor);
		command.fireKeyManagerEventDatabaseOpened(listener, item);
		command.fireKeyManagerEventDatabaseChanged(listener, item);
		command.fireKeyManagerEventDatabaseClosed(listener, descriptor);
		command.fireKeyManagerEventProviderAdded(listener, "BC");
		assertEquals(Arrays.asList("get", "getValid", "close", info, info, descriptor, null, "BC"), calls);
	}

	@Test
	public void tracesToOwnerOnlyLogFile() throws Exception {
		System.setProperty("Debug", "1");
		try {
			new TestCommand(map(Parameter.Label, "me"), null).invoke(null, null, null);
			assertTrue(Files.readString(Debug.LOG_FILE.toPath()).contains("com.ibm.gsk.ikeyman.command.Command.invoke entering"));
			assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(Debug.LOG_FILE.toPath())));
		} finally {
			System.clearProperty("Debug");
			Debug.LOG_FILE.delete();
		}
	}
}
