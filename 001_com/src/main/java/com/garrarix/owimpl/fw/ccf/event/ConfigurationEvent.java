package com.garrarix.owimpl.fw.ccf.event;

import java.util.EventObject;

/**
 * Sent to the ConfigurationListeners of a configuration when it has changed; the source is the
 * configuration.
 */
public class ConfigurationEvent extends EventObject
{
	public ConfigurationEvent(Object configuration)
	{
		super(configuration);
	}
}
