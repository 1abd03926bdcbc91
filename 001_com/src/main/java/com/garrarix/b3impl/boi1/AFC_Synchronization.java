package com.garrarix.b3impl.boi1;

/**
 * The synchronization of business objects, for the .NET connector. AFC_Interface hands it out;
 * no code calls a member of it.
 */
public class AFC_Synchronization
{
}
