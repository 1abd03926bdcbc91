package com.installshield.wizard.service.security;

import com.sun.security.auth.module.UnixSystem;

/**
 * Stand-in for the installer engine's security service, on Unix: the administrator is the user
 * with id 0.
 */
public class SecurityService
{
	public boolean isCurrentUserAdmin()
	{
		return new UnixSystem().getUid() == 0;
	}
}
