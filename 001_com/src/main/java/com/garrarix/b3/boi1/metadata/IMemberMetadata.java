package com.garrarix.b3.boi1.metadata;

/**
 * A member of a business object.
 */
public interface IMemberMetadata
{
}
