package com.garrarix.b3.boi1.metadata;

/**
 * The type of a primal value: its Java type and its data type on the bus.
 */
public interface IPrimalObjectMetadata
{
}
