package com.garrarix.b3impl.directory;

/**
 * The directory, for the .NET connector. AFC_Interface hands it out;
 * no code calls a member of it.
 */
public class AFC_Directory
{
}
