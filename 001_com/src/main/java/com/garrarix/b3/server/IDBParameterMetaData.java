package com.garrarix.b3.server;

/**
 * The description of the parameters of a prepared statement.
 */
public interface IDBParameterMetaData
{
}
