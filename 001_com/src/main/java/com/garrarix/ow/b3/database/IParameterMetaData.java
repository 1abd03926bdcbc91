/*
 * Describes each parameter of a prepared statement by its place, counted from 1: its mode, its
 * type as a code and as a name, its precision, its scale, its nullability and its sign.
 */
package com.garrarix.ow.b3.database;

/**
 * The parameters of a prepared statement; parameters count from 1.
 */
public interface IParameterMetaData
{
    public int getParameterCount() throws DatabaseException;

    public int getParameterMode(int param) throws DatabaseException;

    /**
     * Gives the type as an int code; getParameterTypeName gives it as text.
     */
    public int getParameterType(int param) throws DatabaseException;

    public String getParameterTypeName(int param) throws DatabaseException;

    public int getPrecision(int param) throws DatabaseException;

    public int getScale(int param) throws DatabaseException;

    public int isNullable(int param) throws DatabaseException;

    public boolean isSigned(int param) throws DatabaseException;
}
