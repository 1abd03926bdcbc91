package com.garrarix.b3impl.boi1;

/**
 * An iterator over business elements, for the .NET connector. AFC_Interface hands it out;
 * no code calls a member of it.
 */
public class AFC_Iterator
{
}
