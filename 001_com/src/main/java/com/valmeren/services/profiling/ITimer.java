package com.valmeren.services.profiling;

/**
 * Measures how long the handling of a request takes, split into named steps.
 */
public interface ITimer
{
	/**
	 * Ends the current step under the given name.
	 */
	public void split(String name);

	public void stop();

	/**
	 * Ends the last step under the given name and stops.
	 */
	public void stop(String name);

	/**
	 * @return milliseconds from the start to the stop, or to now when still running
	 */
	public long getTotalTimePassed();
}
