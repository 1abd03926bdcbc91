package com.garrarix.b3.boi1.metadata;

/**
 * Calls a described method on a manager or business object.
 */
public interface IMethodAdapter
{
}
