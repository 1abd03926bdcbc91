package com.garrarix.b3impl.boi1;

import com.valmeren.co.dom.ConstructorImpl;

/**
 * A query answered by a DLL, for the .NET connector: a constructor of language "QueryByDLL".
 */
public class AFC_QueryByDLL extends ConstructorImpl
{
	public AFC_QueryByDLL()
	{
		super("QueryByDLL");
	}
}
