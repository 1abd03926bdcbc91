package com.garrarix.b3.server;

/**
 * Rows of a database request as the server answers them.
 */
public interface IDBRowSet
{
}
