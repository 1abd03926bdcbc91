package com.valmeren.baanC;

/**
 * Thrown when no BaanVM hosts this Java VM, so there is no IBaanVM interface to talk to
 */
public class BaanVMNotInstalledException extends Exception
{
	public BaanVMNotInstalledException(String message)
	{
		super(message);
	}
}
