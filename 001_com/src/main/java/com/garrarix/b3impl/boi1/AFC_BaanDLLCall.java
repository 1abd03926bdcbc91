package com.garrarix.b3impl.boi1;

import com.valmeren.co.dom.BaanDLLCallImpl;

/**
 * A DLL call for the .NET connector.
 */
public class AFC_BaanDLLCall extends BaanDLLCallImpl
{
}
