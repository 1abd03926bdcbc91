package com.garrarix.b3impl.boi1;

/**
 * The backend, for the .NET connector. AFC_Interface hands it out;
 * no code calls a member of it.
 */
public class AFC_Backend
{
}
