package com.garrarix.b3.boi1.metadata;

/**
 * Reads and sets a described member of a business object.
 */
public interface IMemberAccessor
{
}
