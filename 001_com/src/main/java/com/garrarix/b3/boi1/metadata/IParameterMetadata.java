package com.garrarix.b3.boi1.metadata;

/**
 * A parameter or the result of a method.
 */
public interface IParameterMetadata
{
	/** the caller gives the value */
	public static final int SCOPE_IN = 1;
	/** the method gives the value */
	public static final int SCOPE_OUT = 2;
	public static final int SCOPE_INOUT = 3;
}
