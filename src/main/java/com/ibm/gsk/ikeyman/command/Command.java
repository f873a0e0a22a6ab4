package com.ibm.gsk.ikeyman.command;

import com.ibm.gsk.ikeyman.command.Constants.CommandType;
import com.ibm.gsk.ikeyman.command.Constants.Parameter;
import com.ibm.gsk.ikeyman.command.ControlObjectFactory.ControlObject;
import com.ibm.gsk.ikeyman.command.KeyStoreLoaderFactory.KeyStoreLoader;
import com.ibm.gsk.ikeyman.command.ValidatorFactory.Validator;
import com.ibm.gsk.ikeyman.error.CancelledException;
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
import com.ibm.gsk.ikeyman.messages.Messages;
import com.ibm.gsk.ikeyman.sequence.AConverter;
import com.ibm.gsk.ikeyman.sequence.bytes.ByteSequenceXorFactory;
import com.ibm.gsk.ikeyman.util.Debug;
import com.ibm.gsk.ikeyman.util.FilePermissions;
import com.ibm.gsk.ikeyman.util.KeymanSettings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

/**
 * Abstract base class for all commands.
 * 
 */

public abstract class Command {

	/**
	 * Shared by every command instance; changed only through setControlObjectsEnabled.
	 */
	protected static boolean		controlObjectsEnabled	= false;

	/** Attributes */
	private static boolean 			PasswordStashed = false;
	private final ValidatorFactory.Validator	validator;
	private final ParameterMap					map;
	private final Map<Parameter, Object>		defaults;

	/** Inherited gsk loader object */
	protected KeyStoreLoader loader;

	private final CommandType type;

	/**
	 * Constructor
	 * 
	 * @param map
	 *            ParameterMap
	 * @param validator
	 *            Parameter validator
	 * @param defaults
	 *            Default values for parameters
	 */

	@SuppressWarnings("unchecked")
	protected Command(final ParameterMap map, final Validator validator, final Map defaults) {

		Debug.entering(new Object[] {map, validator, defaults});

		type = map.getCommandType();

		this.validator = validator;
		this.map = map;
		// Kept by reference, not copied; invoke may write a Size entry into it.
		this.defaults = defaults;

		Debug.exiting();
	}

	/**
	 * Enables or disables control objects for all commands.
	 * 
	 * @param enable
	 *            Whether control objects are enabled
	 */
	public static void setControlObjectsEnabled(final boolean enable) {

		Debug.entering(new Object[] {enable});

		Command.controlObjectsEnabled = enable;

		Debug.exiting();
	}

	/**
	 * Template method - not externally available.
	 * 
	 * @param commandParameters
	 *            Command parameters for the operation
	 * @param eventListener
	 *            Event listener for events posted by the command
	 * @param displayer
	 *            Displayer for command output
	 * @return Control object
	 * @throws KeyManagerException
	 *             Problems running command
	 * @throws CancelledException
	 */
	protected abstract ControlObject run(
				CommandParameters commandParameters, 
				KeyManagerEventListener eventListener,
				Displayer displayer)
	throws KeyManagerException, CancelledException;

	/**
	 * Validates the parameters, adds default values and stashed passwords,
	 * stores the loader reference and runs the command.
	 * 
	 * @param loader
	 * @param keyManagerEventListener
	 * @param displayer
	 * @return Control Object.
	 * @throws KeyManagerException
	 * @throws CancelledException
	 */
	public final ControlObject invoke(final KeyStoreLoader loader, final KeyManagerEventListener keyManagerEventListener,
			final Displayer displayer)
	throws KeyManagerException, CancelledException {

		Debug.entering(new Object[] {loader, keyManagerEventListener, displayer});

		try {
			// Validation sees only the caller's parameters, because defaults and stashed passwords
			// are added after it. On failure the same exception is rethrown with the usage text
			// added as a detail.
			validator.validate(map.getParameters()); // throws Exception if v invalid
		} catch (final CommandValidationException e) {
			Debug.throwing(e);
			e.addDetail(getUsageString());
			throw e;
		}

		if (defaults != null) {
			for (final Parameter p : defaults.keySet()) {
				if (!map.containsKey(p)) {
					// ECDSA signature algorithms use the EC default key size
					if (p.name().equalsIgnoreCase("size")
							&& map.containsKey(Parameter.SigAlg)
							&& map.get(Parameter.SigAlg).toString().toUpperCase().contains("ECDSA")) {
						// This writes into the defaults map itself, just before the value is read
						// below. The EC key size therefore stays in that map for later invocations
						// that share it.
						defaults.put(Parameter.Size, KeymanSettings.Setting.DefaultECKeySize.getInteger() + "");
					}
					final Object defaultValue = defaults.get(p);
					if (defaultValue != null) {
						Debug.log("Adding default value {0} for parameter {1}", new Object[] {defaultValue, p});
						map.put(p, defaultValue); // add the default value
					}
				}
			}
		}

		if (map.containsKey(Parameter.Stashed))
		{
			// This is a static flag shared by every command and reset on each invoke. It is also
			// passed to stashKeyDbPwd below.
			Command.PasswordStashed = true ; 
			// Stashed is removed so run() never sees it, only the Password it produced.
			map.remove(Parameter.Stashed);
			map.put(Parameter.Password, getPasswordFromStash(CommandFactory.getStashFileName((String) map.get(Parameter.DatabaseName))));
		}
		else
			Command.PasswordStashed = false ; 
		
		// This runs after the Stashed block because the fallback below reads Parameter.Password,
		// which may have just been filled from the source stash file.
		if (map.containsKey(Parameter.TargetStashed))
		{
			
			map.remove(Parameter.TargetStashed);
			try {
				map.put(Parameter.TargetPassword, getPasswordFromStash(CommandFactory.getStashFileName((String) map.get(Parameter.Target))));
			} catch (KeyManagerException e) {
				// A missing target stash file is not an error. The source password is stashed to
				// the target's stash file and reused as the target password. Any other failure is
				// rethrown.
				if (e.getReason() == KeyManagerException.ExceptionReason.INPUT_FILE_NOT_FOUND) {
					try {
						if(map.containsKey(Parameter.StashV1Password)){
							ByteSequenceXorFactory.stashKeyDbPwd((String) map.get(Parameter.Password), CommandFactory.getStashFileName((String) map.get(Parameter.Target)), true, Command.PasswordStashed);
						}else{
							ByteSequenceXorFactory.stashKeyDbPwd((String) map.get(Parameter.Password), CommandFactory.getStashFileName((String) map.get(Parameter.Target)), false, Command.PasswordStashed);
						}	
					} catch (IOException ioe) {
						throw new KeyManagerException(ExceptionReason.IO_ERROR);
					}
					// StashPassword is set only on this fallback path.
					map.put(Parameter.StashPassword, true);
					map.put(Parameter.TargetPassword, map.get(Parameter.Password));
				} else {
					throw e;
				}
			}
		}


		// Stored before run() so the getKeystoreItem and closeKeyStoreItem helpers can use it.
		// Before the first invoke the field is null.
		this.loader = loader;

		ControlObject controlObject = null;

		try {

			controlObject = run(map.getCommandParameters(), keyManagerEventListener, displayer);

		} catch (final KeyManagerException e) {

			// The provider's message text is the only signal here. It is mapped to
			// NOT_SUPPORTED_ACTION, and the original exception is not attached.
			if ((e.getMessage() != null) && e.getMessage().contains("TrustedCertEntry not supported")) {

				throw new KeyManagerException(KeyManagerException.ExceptionReason.NOT_SUPPORTED_ACTION);
			}

			throw e;

		} finally {

			// Runs on success and on failure, so log file permissions are set after every run.
			FilePermissions.setLogFilePermissions();
		}

		Debug.exiting(controlObject);

		return controlObject;
	}

	/**
	 * Retrieves the KeyStoreItem specified by the database descriptor from the
	 * loader.
	 * 
	 * @param databaseDescriptor Descriptor specifying the key database
	 * @return KeyStoreItem specified by the database descriptor
	 * @throws KeyManagerException Key manager error
	 * @throws CancelledException Operation cancelled
	 */

	protected KeyStoreItem getKeystoreItem(final DatabaseDescriptor databaseDescriptor)
	throws KeyManagerException, CancelledException {

		Debug.entering(new Object[] {databaseDescriptor});

		KeyStoreItem keyStoreItem = loader.getKeyStoreItem(databaseDescriptor);

		Debug.exiting(keyStoreItem);

		return keyStoreItem;
	}

	/**
	 * Retrieves the valid KeyStoreItem specified by the database descriptor from
	 * the loader. Subclasses use this method to indicate that the database must
	 * actually be valid in order to continue.
	 * 
	 * @param databaseDescriptor Database descriptor for required valid database
	 * @return KeyStoreItem for required valid database.
	 * @throws KeyManagerException Key manager error
	 * @throws CancelledException Operation cancelled
	 */
	protected KeyStoreItem getValidKeystoreItem(final DatabaseDescriptor databaseDescriptor)
	throws KeyManagerException, CancelledException {

		Debug.entering(new Object[] {databaseDescriptor});

		KeyStoreItem keyStoreItem = loader.getValidKeyStoreItem(databaseDescriptor);

		Debug.exiting(keyStoreItem);

		return keyStoreItem;
	}

	/**
	 * Closes the key store item with the given database descriptor.
	 * 
	 * @param databaseDescriptor Database descriptor for database to close
	 * @throws KeyManagerException If problem closing database or incorrect
	 *             database descriptor
	 */
	protected void closeKeyStoreItem(final DatabaseDescriptor databaseDescriptor)
	throws KeyManagerException {

		Debug.entering(new Object[] {databaseDescriptor});

		loader.closeKeyStoreItem(databaseDescriptor);

		Debug.exiting();
	}

	/**
	 * Fires an opened event with the given key store item to the given event listener.
	 * 
	 * @param eventListener Event listener to get the database opened event
	 * @param keyStoreItem Key store item that has been opened
	 * @throws KeyManagerException Key manager error
	 */
	protected final void fireKeyManagerEventDatabaseOpened(
			final KeyManagerEventListener eventListener,
			final KeyStoreItem keyStoreItem)
	throws KeyManagerException {

		Debug.entering(new Object[] {eventListener, keyStoreItem});

		// getInfo() is called only when there is a listener, so a null listener means no event and
		// no lookup.
		if (eventListener != null) {
			eventListener.databaseOpened(new KeyManagerEvent(this, keyStoreItem.getInfo()));
		}

		Debug.exiting();
	}

	/**
	 * Fires a changed event with the given key store item to the given
	 * event listener.
	 * 
	 * @param eventListener Event listener to get the database changed event
	 * @param keyStoreItem Key store item that has been changed
	 * @throws KeyManagerException Key manager error
	 */
	protected final void fireKeyManagerEventDatabaseChanged(
			final KeyManagerEventListener eventListener,
			final KeyStoreItem keyStoreItem)
	throws KeyManagerException {

		Debug.entering(new Object[] {eventListener, keyStoreItem});

		if (eventListener != null) {
			eventListener.databaseChanged(new KeyManagerEvent(this, keyStoreItem.getInfo()));
		}

		Debug.exiting();
	}

	/**
	 * Fires a closed event with the given database descriptor to the given event
	 * listener.
	 * 
	 * @param eventListener Event listener to get the database closed event
	 * @param databaseDescriptor Database descriptor for key store item that has
	 *        been closed
	 * @throws KeyManagerException Key manager error
	 */
	protected final void fireKeyManagerEventDatabaseClosed(
			final KeyManagerEventListener eventListener,
			final DatabaseDescriptor databaseDescriptor)
	throws KeyManagerException {

		Debug.entering(new Object[] {eventListener, databaseDescriptor});

		if (eventListener != null) {
			// The closed event carries only the descriptor; the other KeyStoreInfo fields are
			// null.
			eventListener
			.databaseClosed(new KeyManagerEvent(this, new KeyStoreInfo(databaseDescriptor, null, null, null)));
		}

		Debug.exiting();
	}

	/**
	 * Fires a providerAdded event to the given event listener.
	 * 
	 * @param eventListener Event listener to get the provider added event
	 * @param providerName The name of the provider that has been added
	 * @throws KeyManagerException Key manager error
	 */
	protected final void fireKeyManagerEventProviderAdded(
			final KeyManagerEventListener eventListener,
			final String providerName)
	throws KeyManagerException {

		Debug.entering(new Object[] {eventListener, providerName});

		if (eventListener != null) {
			eventListener.providerAdded(new ProviderEvent(this, providerName));
		}

		Debug.exiting();
	}

	/**
	 * Returns the usage string followed by a blank line and the defaults. This
	 * string is typically appended to any specific exceptions the command emits.
	 * This string is an error detail.
	 * 
	 * @return String with usage string, blank line and defaults
	 */

	public String getUsageString() {

		Debug.entering();

		final String usageString = validator.toString();

		// Usage text and defaults are separated by one blank line.
		final String result = usageString + "\n\n" + getDefaultsString();

		Debug.exiting(result);

		return result;
	}

	/**
	 * Gets the defaults string for the Usage string.
	 * 
	 * @return The defaults string
	 */
	private String getDefaultsString() {

		Debug.entering();

		final StringBuffer defaultsString = new StringBuffer();

		if (defaults != null) {
			// With two defaults this gives the Message.Defaults text, a space, then "A = 1, B =
			// 2". The order follows the map's key iteration. If defaults is null the result is an
			// empty string.
			defaultsString.append(Messages.getString("Message.Defaults") + " ");
			for (final Iterator iter = defaults.keySet().iterator(); iter.hasNext();) {
				final Parameter p = (Parameter) iter.next();
				defaultsString.append(p + " = " + defaults.get(p));
				if (iter.hasNext()) {
					defaultsString.append(", ");
				}
			}
		}
		Debug.exiting(defaultsString.toString());

		return defaultsString.toString();
	}

	/**
	 * Reads one stash file and returns the password it holds. A missing file raises
	 * INPUT_FILE_NOT_FOUND, which invoke relies on for the target fallback.
	 */
	private String getPasswordFromStash(final String StashFileName) throws KeyManagerException {
		final byte retValStash [] = new byte[129 + 64];
		int charBuffLen=0;
		InputStream in;
		try {
			in = new FileInputStream(StashFileName);
			int BytesRead=0;
			try {
				// A single read into a 129 + 64 byte buffer. Any bytes past that size are ignored.
				BytesRead=in.read( retValStash);
			} finally {
				in.close();
			}

			// Fewer than 129 bytes means the file cannot hold the masked password area.
			if(BytesRead < 129)  
				throw new KeyManagerException(ExceptionReason.INVALID_OBJECT,
						new String[] { StashFileName });
		} catch (FileNotFoundException ex) {
			throw new KeyManagerException(ExceptionReason.INPUT_FILE_NOT_FOUND,
					new String[] { StashFileName });
		} catch (IOException ex) {
			throw new KeyManagerException(ExceptionReason.IO_ERROR_MSG,
					new String[] { ex.getMessage() });
		}

		byte temp[] = AConverter.xorKey(retValStash);

		// Unmask the stash contents; the password ends at the first zero byte
		for (int i = 0; i < 129; i++) {
			// Each of the first 129 bytes is XORed with a fixed mask. If none of them becomes
			// zero, charBuffLen stays 0 and the decoded password is empty.
			temp[i] = (byte) (temp[i] ^ 0xF5);
			if(temp[i] == 0 && charBuffLen==0)
			{
				charBuffLen=i;
				break;
			}
		}

		Charset charset = Charset.forName("UTF-8");
		CharBuffer charBuffer = charset.decode(ByteBuffer.wrap(temp, 0, charBuffLen));

		// The chars are copied out of the buffer so that both the unmasked bytes and the decoded
		// chars can be zeroed before returning.
		if(charBuffer.hasArray() == true)
		{
			char retApp[]=new char[charBuffer.remaining()];
			System.arraycopy(charBuffer.array(), 0, retApp, 0, retApp.length);
			wipeArray(temp);
			wipeArray(charBuffer.array());
			return new String(retApp);
		}else {
			throw new KeyManagerException(ExceptionReason.INVALID_OBJECT,
					new String[] { StashFileName });
		}
	}

	public static boolean isPasswordStashed(){
		return Command.PasswordStashed ; 
	}

	/**
	 * Zeroes every element in place so the caller's array no longer holds the data.
	 */
	private static void wipeArray(byte[] arrayContents) {
		for (int i = 0; i < arrayContents.length; i++) {
			arrayContents[i] = 0;
		}
	}

	private static void wipeArray(char[] arrayContents) {
		for (int i = 0; i < arrayContents.length; i++) {
			arrayContents[i] = 0;
		}
	}
}
