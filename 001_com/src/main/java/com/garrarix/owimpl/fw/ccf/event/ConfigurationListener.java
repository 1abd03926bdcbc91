package com.garrarix.owimpl.fw.ccf.event;

import java.util.EventListener;

/**
 * Told when a configuration it listens to has changed in the directory.
 */
public interface ConfigurationListener extends EventListener
{
	public void configurationChanged(ConfigurationEvent event);
}
