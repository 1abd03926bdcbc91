package com.garrarix.b3impl.connection;

import com.valmeren.exception.BusException;

/**
 * A pooling policy: which connection of a PooledConnection a new reference gets, and when a
 * released connection is closed.
 */
public interface IPoolPolicy {

	/**
	 * @return the connection for one more reference
	 */
	public Connection GetReference(PooledConnection pooledConnection) throws BusException;

	/**
	 * Releases one reference to the connection; forceClose closes it even when it is kept alive.
	 * @return true when no connection of the PooledConnection has references left
	 */
	public boolean ReleaseReference(PooledConnection pooledConnection, Connection connection, boolean forceClose)
		throws BusException;
}
