package com.installshield.wizard.service;

/**
 * Stand-in for the installer engine's operation state: the progress text of a running operation,
 * shown on the console.
 */
public class MutableOperationState
{
	/**
	 * The console offers no cancel button, so an operation is never canceled.
	 */
	public boolean isCanceled()
	{
		return false;
	}

	public void setStatusDescription(String description)
	{
		show(description);
	}

	public void setStatusDetail(String detail)
	{
		show(detail);
	}

	private void show(String text)
	{
		if (text.length() > 0)
		{
			System.out.println("  ... " + text);
		}
	}
}
