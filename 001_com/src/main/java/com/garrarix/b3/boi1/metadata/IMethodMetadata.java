package com.garrarix.b3.boi1.metadata;

/**
 * A method of a manager or business object: its parameters, its result and how to call it.
 */
public interface IMethodMetadata
{
}
