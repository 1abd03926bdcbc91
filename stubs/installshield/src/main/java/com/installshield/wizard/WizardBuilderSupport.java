package com.installshield.wizard;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the installer engine's build support: what the beans add to the build of a wizard.
 */
public class WizardBuilderSupport
{
	private boolean m_buildCanceled = false;
	private final Set<String> m_requiredServices = new LinkedHashSet<String>();

	public void setBuildCanceled(boolean canceled)
	{
		m_buildCanceled = canceled;
	}

	public boolean isBuildCanceled()
	{
		return m_buildCanceled;
	}

	public void putRequiredService(String name)
	{
		m_requiredServices.add(name);
	}

	public Set<String> getRequiredServices()
	{
		return m_requiredServices;
	}
}
