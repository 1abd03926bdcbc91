package com.calravio.bde;

/**
 * Holds three optional publish settings: maximum number of objects, event batch size and
 * destination. Each has a set, has and unset method. Only the setters declare BdeException, for an
 * unsupported feature or a value that cannot be passed on; has and unset declare none. After unset
 * no default value replaces the setting.
 */
public interface IPublishControl
{
	/**
	 * Sets the maximum number of objects to be returned when running commands of type PUBLISH.
	 * @param nObjects
	 * @exception BdeException
	 	<ul>
		 <li>{@link ExceptionType#FeatureNotSupportedError}
			if the implementation does not support setting the maximum number of objects.
		  </li>
		 <li>{@link ExceptionType#CommunicationError}
			if the implementation cannot pass this value to an underlying layer.
		  </li>
		</ul>
	 */
	public abstract void setMaxNumberOfObjects
	(
		final int nObjects
	) throws BdeException;

	/**
	 * @return true if this publish control has a maximum size object set.
	 */
	public abstract boolean hasMaxNumberOfObjects();

	/**
	 * Unset the maximum number of objects to be returned when running a publish command.
	 * There will not be a default value.
	 */
	public abstract void unsetMaxNumberOfObjects();

	/**
	 * Sets the event batch size of the entity properties to be listened.
	 * @param batchSize
	 * @exception BdeException
	 	<ul>
		 <li>{@link ExceptionType#FeatureNotSupportedError}
			if the implementation does not support setting the event batch size.
		  </li>
		 <li>{@link ExceptionType#CommunicationError}
			if the implementation cannot pass this value to an underlying layer.
		  </li>
		</ul>
	 */
	public abstract void setEventBatchSize
	(
		final int batchSize
	) throws BdeException;

	/**
	 * @return true if this publish control has an event batch size set.
	 */
	public abstract boolean hasEventBatchSize();

	/**
	 * Unset the event batch size used when listening to entity properties.
	 * There will not be a default value.
	 */
	public abstract void unsetEventBatchSize();

	/**
	 * Sets the destination that will receive the entity properties; this value is used when running commands of type PUBLISH.
	 * @param destination
	 * @exception BdeException
	 	<ul>
		 <li>{@link ExceptionType#FeatureNotSupportedError}
			if the implementation does not support event destinations.
		  </li>
		 <li>{@link ExceptionType#CommunicationError}
			if the implementation cannot pass this value to an underlying layer.
		  </li>
		</ul>
	 */
	public abstract void setDestination
	(
		final String destination
	) throws BdeException;

	/**
	 * @return true if this publish control has a destination set.
	 */
	public abstract boolean hasDestination();

	/**
	 * Unset the destination that will receive the entity properties.
	 */
	public abstract void unsetDestination();
}
