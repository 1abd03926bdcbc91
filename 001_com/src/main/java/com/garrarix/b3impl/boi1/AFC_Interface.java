/*
 * Declares one creation method for each object type of the connector API, nine in all, so callers
 * obtain every API object from a single implementing factory.
 */
package com.garrarix.b3impl.boi1;

import com.garrarix.b3impl.directory.AFC_Directory;

/**
 * Factory for the objects of the connector API.
 */

public interface AFC_Interface
{
	public AFC_BaanDLLCall createBaanDLLCall();

	public AFC_BaanSQLQuery createBaanSQLQuery();

	public AFC_QueryByDLL createQueryByDLL();

	public AFC_Logging createLogging();

	public AFC_UserSession createUserSession();

	public AFC_Backend createBackend();

	public AFC_Synchronization createSynchronization();

	public AFC_Iterator createIterator();

	public AFC_Directory createDirectory();

}
