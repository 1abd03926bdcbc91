package com.installshield.wizard;

/**
 * Stand-in for the installer engine's wizard bean condition: a test attached to a bean, which the
 * wizard runs only while all its conditions hold.
 */
public abstract class WizardBeanCondition
{
	private WizardBean m_bean = null;
	private boolean m_immutable = false;

	/**
	 * Marks a condition whose settings the wizard author can't change; the stand-in has no editor,
	 * so this is only kept.
	 */
	public void setImmutable(boolean immutable)
	{
		m_immutable = immutable;
	}

	public WizardBean getWizardBean()
	{
		return m_bean;
	}

	void setWizardBean(WizardBean bean)
	{
		m_bean = bean;
	}

	public void logEvent(Object source, String type, Object message)
	{
		m_bean.logEvent(source, type, message);
	}

	/**
	 * Called once when the wizard is built; a condition with nothing to add to the build keeps this.
	 */
	public void build(WizardBuilderSupport support)
	{
	}

	public boolean evaluate()
	{
		return evaluateTrueCondition();
	}

	protected abstract boolean evaluateTrueCondition();
}
