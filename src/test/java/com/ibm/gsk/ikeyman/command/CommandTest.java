/*
 * Drives Command.invoke through a subclass whose run only records the CommandParameters it
 * receives and can optionally throw, so each test sees what invoke did to the ParameterMap before
 * running. The tests write stash and database paths into a temporary folder, then check map
 * values, thrown reasons, file sizes and log contents.
 */
package com.ibm.gsk.ikeyman.command;

import static com.ibm.gsk.ikeyman.command.Constants.Parameter.*;
import static com.ibm.gsk.ikeyman.error.KeyManagerException.ExceptionReason.*;
import static org.junit.Assert.*;

import com.ibm.gsk.ikeyman.command.Constants.*;
import com.ibm.gsk.ikeyman.command.ControlObjectFactory.ControlObject;
import com.ibm.gsk.ikeyman.command.KeyStoreLoaderFactory.KeyStoreLoader;
import com.ibm.gsk.ikeyman.error.*;
import com.ibm.gsk.ikeyman.error.KeyManagerException.ExceptionReason;
import com.ibm.gsk.ikeyman.event.*;
import com.ibm.gsk.ikeyman.keystore.ext.*;
import com.ibm.gsk.ikeyman.keystore.ext.DatabaseDescriptorFactory.DatabaseDescriptor;
import com.ibm.gsk.ikeyman.sequence.bytes.ByteSequenceXorFactory;
import com.ibm.gsk.ikeyman.util.Debug;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class CommandTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static class TestCommand extends Command {
		final ParameterMap map;
		CommandParameters parameters;
		KeyManagerException failure;

		TestCommand(ParameterMap map, Map<Parameter, Object> defaults) {
			// Fails any map without Label; command() presets one, so only a test that builds its
			// own map reaches this failure.
			super(map, new ValidatorFactory.Validator() {
				public void validate(Map<Parameter, Object> parameters) throws CommandValidationException {
					if (!parameters.containsKey(Label)) {
						throw new CommandValidationException(INVALID_PARAMETER, new String[] {"Label"});
					}
				}

				public String toString() {
					return "Usage: -Label <label>";
				}
			}, defaults);
			this.map = map;
		}

		protected ControlObject run(CommandParameters parameters, KeyManagerEventListener listener, Displayer displayer)
		throws KeyManagerException {
			this.parameters = parameters;
			// Set after construction, so a test can let validation pass and then make run throw.
			if (failure != null) {
				throw failure;
			}
			return null;
		}

		ExceptionReason failure() {
			return assertThrows(KeyManagerException.class, () -> invoke(null, null, null)).getReason();
		}
	}

	/**
	 * Pairs alternate Parameter and value; Label "me" is preset so the validator passes, and no
	 * defaults are given.
	 */
	private static TestCommand command(Object... pairs) {
		ParameterMap map = new ParameterMap(CommandType.CertCreate);
		map.put(Label, "me");
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((Parameter) pairs[i], pairs[i + 1]);
		}
		return new TestCommand(map, null);
	}

	private String file(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	@Test
	public void validatesAddsDefaultsAndRuns() throws Exception {
		// EnumMap iterates in enum order, unlike Map.of, so the defaults appear in a fixed order
		// in the expected message.
		Map<Parameter, Object> defaults = new EnumMap<>(Map.of(Size, "2048", Expire, "365"));
		ParameterMap map = new ParameterMap(CommandType.CertCreate);
		TestCommand command = new TestCommand(map, defaults);
		// The map is still empty, so validation fails, and the message joins the INVALID_PARAMETER
		// text, the validator's toString and the defaults.
		assertEquals("The parameter Label is missing or not valid.\nUsage: -Label <label>\n\nDefaults: Expire = 365, Size = 2048",
				assertThrows(CommandValidationException.class, () -> command.invoke(null, null, null)).getMessage());

		map.put(Label, "me");
		map.put(SigAlg, "SHA256withECDSA");
		command.invoke(null, null, null);
		// Expire comes from the defaults, but the ECDSA signature algorithm is expected to make
		// Size 256 rather than the 2048 default.
		assertEquals(365, command.parameters.getExpire());
		assertEquals("256", map.get(Size));

		command.failure = new KeyManagerException(IO_ERROR_MSG, new String[] {"TrustedCertEntry not supported"});
		// run's IO_ERROR_MSG about a TrustedCertEntry is expected to come out of invoke as
		// NOT_SUPPORTED_ACTION.
		assertEquals(NOT_SUPPORTED_ACTION, command.failure());
	}

	@Test
	public void readsStashedPassword() throws Exception {
		for (boolean v1 : new boolean[] {true, false}) {
			// The ä takes two UTF-8 bytes, so the round trip covers multibyte text. The stash is
			// written as key.sth beside key.kdb, where invoke is expected to find it.
			ByteSequenceXorFactory.stashKeyDbPwd("pässwort" + v1, file("key.sth"), v1, false);
			TestCommand command = command(Stashed, "", DatabaseName, file("key.kdb"));
			command.invoke(null, null, null);
			assertEquals("pässwort" + v1, command.map.get(Password));
			assertTrue(Command.isPasswordStashed());
		}
		assertEquals(INPUT_FILE_NOT_FOUND, command(Stashed, "", DatabaseName, file("no.kdb")).failure());
		// A file of 128 bytes, one short of the 129 masked bytes, is expected to be rejected as
		// INVALID_OBJECT.
		Files.write(new File(file("short.sth")).toPath(), new byte[128]);
		assertEquals(INVALID_OBJECT, command(Stashed, "", DatabaseName, file("short.kdb")).failure());
	}

	@Test
	public void readsOrWritesTargetStash() throws Exception {
		ByteSequenceXorFactory.stashKeyDbPwd("target", file("target.sth"), false, false);
		TestCommand command = command(Password, "source", TargetStashed, "", Target, file("target.kdb"));
		command.invoke(null, null, null);
		assertEquals("target", command.map.get(TargetPassword));

		// Target "new" has no extension, yet its stash is expected at new.sth. StashV1Password is
		// expected to make that file a 129-byte v1 stash of the source password, with
		// StashPassword set to true.
		command = command(Password, "source", TargetStashed, "", Target, file("new"), StashV1Password, "");
		command.invoke(null, null, null);
		assertEquals(Arrays.asList("source", true, 129L), Arrays.asList(command.map.get(TargetPassword),
				command.map.get(StashPassword), new File(file("new.sth")).length()));
	}

	@Test
	public void reachesLoaderAndListener() throws Exception {
		DatabaseDescriptor descriptor = new DatabaseDescriptor() {};
		KeyStoreItem item = () -> new KeyStoreInfo(descriptor, null, "PKCS12", "SUN");
		List<Object> calls = new ArrayList<>();
		// One proxy serves as both loader and listener. It logs each method name with a summary of
		// its first argument and returns item every time; for void methods the proxy ignores that
		// return.
		Object both = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {KeyStoreLoader.class, KeyManagerEventListener.class},
				(proxy, method, args) -> {
					Object arg = args[0];
					calls.add(method.getName());
					// Events are logged as descriptor plus keystore type, so the closed event,
					// whose info has a null type, logs "null".
					calls.add(arg instanceof KeyManagerEvent ? ((KeyManagerEvent) arg).getInfo().getDescriptor() + ((KeyManagerEvent) arg).getInfo().getType()
							: arg instanceof ProviderEvent ? ((ProviderEvent) arg).getProviderName() : arg);
					return item;
				});
		KeyManagerEventListener listener = (KeyManagerEventListener) both;
		TestCommand command = command();
		command.invoke((KeyStoreLoader) both, listener, null);
		assertSame(item, command.getKeystoreItem(descriptor));
		assertSame(item, command.getValidKeystoreItem(descriptor));
		command.closeKeyStoreItem(descriptor);
		command.fireKeyManagerEventDatabaseOpened(listener, item);
		command.fireKeyManagerEventDatabaseChanged(listener, item);
		command.fireKeyManagerEventDatabaseClosed(listener, descriptor);
		command.fireKeyManagerEventProviderAdded(listener, "BC");
		assertEquals(Arrays.asList("getKeyStoreItem", descriptor, "getValidKeyStoreItem", descriptor, "closeKeyStoreItem", descriptor,
				"databaseOpened", descriptor + "PKCS12", "databaseChanged", descriptor + "PKCS12", "databaseClosed", descriptor + "null",
				"providerAdded", "BC"), calls);
	}

	@Test
	public void tracesToOwnerOnlyLogFile() throws Exception {
		// The Debug setting of KeymanSettings reads this system property, which turns on tracing
		// to Debug.LOG_FILE.
		System.setProperty("Debug", "1");
		try {
			command().invoke(null, null, null);
			assertTrue(Files.readString(Debug.LOG_FILE.toPath()).contains("command.Command.invoke entering"));
			// The log must be readable and writable by its owner only, as FilePermissions leaves
			// it; this check needs a POSIX file system.
			assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(Debug.LOG_FILE.toPath())));
		} finally {
			// Clearing the property and deleting the log keep tracing out of later tests.
			System.clearProperty("Debug");
			Debug.LOG_FILE.delete();
		}
	}
}
