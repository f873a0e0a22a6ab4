/*
 * Declares KeyStoreLoader, which gets a KeyStoreItem for a DatabaseDescriptor, either plainly or
 * through getValidKeyStoreItem, and closes it again by descriptor; both getters may throw
 * CancelledException besides KeyManagerException.
 */
package com.ibm.gsk.ikeyman.command;

import com.ibm.gsk.ikeyman.error.CancelledException;
import com.ibm.gsk.ikeyman.error.KeyManagerException;
import com.ibm.gsk.ikeyman.keystore.ext.DatabaseDescriptorFactory.DatabaseDescriptor;
import com.ibm.gsk.ikeyman.keystore.ext.KeyStoreItem;

public class KeyStoreLoaderFactory {

	public interface KeyStoreLoader {
		KeyStoreItem getKeyStoreItem(DatabaseDescriptor databaseDescriptor) throws KeyManagerException, CancelledException;

		KeyStoreItem getValidKeyStoreItem(DatabaseDescriptor databaseDescriptor) throws KeyManagerException, CancelledException;

		void closeKeyStoreItem(DatabaseDescriptor databaseDescriptor) throws KeyManagerException;
	}
}
