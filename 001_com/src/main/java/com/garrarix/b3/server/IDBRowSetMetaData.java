package com.garrarix.b3.server;

/**
 * The description of the columns of a database answer.
 */
public interface IDBRowSetMetaData
{
}
