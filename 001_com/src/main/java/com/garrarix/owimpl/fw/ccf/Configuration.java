package com.garrarix.owimpl.fw.ccf;

import com.garrarix.owimpl.fw.ccf.event.ConfigurationEvent;
import com.garrarix.owimpl.fw.ccf.event.ConfigurationListener;
import com.garrarix.owimpl.fw.ccf.impl.ConfigurationData;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.io.PrintStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Abstract superclass for all Configurations
 * <p/>
 * A Configuration holds the data of one entry in the directory. Changes are made in
 * this client until <code>store</code> writes them. With a refresh time set, the entry is
 * read again periodically and the listeners are told when another client changed it.
 */
public abstract class Configuration {
    /**
     * Logger object for debug information
     */
    private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.fw.ccf",
        "Configuration");

    /**
     * The context this configuration belongs to
     */
    protected ConfigurationContext m_parent = null;
    /**
     * The data of this configuration as stored in the directory
     */
    protected ConfigurationData m_configurationData = null;

    /**
     * Listeners for changes made by other clients
     */
    private Vector m_listeners = new Vector();
    /**
     * Timer for the periodic refresh, null when not refreshing
     */
    private Timer m_refreshTimer = null;

    /**
     * Construct a configuration of a context
     *
     * @param parent the context
     */
    protected Configuration(ConfigurationContext parent) {
        m_parent = parent;
    }

    /**
     * Store the configuration in the directory
     *
     * @throws OWConfigurationException thrown when an exception situation occurs.
     */
    public abstract void store()
        throws OWConfigurationException;

    /**
     * Remove the configuration from the directory
     *
     * @throws OWConfigurationException thrown when an exception situation occurs.
     */
    public abstract void remove()
        throws OWConfigurationException;

    /**
     * Read the configuration again if it was changed in the directory
     */
    protected abstract void refresh();

    /**
     * Determine if the configuration was changed in this client and not stored yet
     *
     * @return <code>true</code> if changed
     */
    public boolean isChanged() {
        return m_configurationData.isDirty();
    }

    /**
     * Get the date of the last modification
     *
     * @return the date
     */
    public Date getModificationDate() {
        return m_configurationData.getModificationDate();
    }

    /**
     * Get the user that modified the configuration last
     *
     * @return the user name
     */
    public String getModificationUser() {
        return m_configurationData.getModificationUser();
    }

    /**
     * Add a listener that is told when the configuration was changed by another client
     *
     * @param listener the listener
     */
    public void addConfigurationListener(ConfigurationListener listener) {
        m_listeners.addElement(listener);
    }

    /**
     * Set the time between two refreshes from the directory
     *
     * @param seconds the refresh time, 0 stops refreshing
     */
    public synchronized void setRefreshTime(int seconds) {
        if (m_refreshTimer != null) {
            m_refreshTimer.cancel();
            m_refreshTimer = null;
        }
        if (seconds > 0) {
            s_logger.flowMessage("Refresh " + this + " every " + seconds + " seconds");
            m_refreshTimer = new Timer("ConfigurationRefresh", true);
            m_refreshTimer.schedule(new TimerTask() {
                public void run() {
                    refresh();
                }
            }, seconds * 1000L, seconds * 1000L);
        }
    }

    /**
     * Tell the listeners that the configuration was changed
     */
    protected void onConfigurationChanged() {
        ConfigurationEvent event = new ConfigurationEvent(this);
        Vector listeners = (Vector) m_listeners.clone();
        for (int i = 0; i < listeners.size(); i++) {
            ((ConfigurationListener) listeners.elementAt(i)).configurationChanged(event);
        }
    }

    /**
     * Configurations are equal when their data is
     */
    public boolean equals(Object o) {
        return (o instanceof Configuration)
            && m_configurationData.equals(((Configuration) o).m_configurationData);
    }

    public int hashCode() {
        return m_configurationData.hashCode();
    }

    /**
     * Get a value of the configuration
     *
     * @param name         name of the value
     * @param defaultValue the value when it is not set
     * @return the value
     */
    protected Object getValue(String name, Object defaultValue) {
        Object value = m_configurationData.getValue(name);
        return (value == null) ? defaultValue : value;
    }

    /**
     * Set a value of the configuration; <code>store</code> writes it to the directory
     *
     * @param name  name of the value
     * @param value the value
     */
    protected void setValue(String name, Object value) {
        m_configurationData.setValue(name, value);
    }

    /**
     * Print the name=value pairs to the stream
     *
     * @param out the PrintStream to print too (System.out for example)
     */
    public void print(PrintStream out) {
        printProperty(out, "Version", String.valueOf(m_configurationData.getVersion()));
    }

    /**
     * Print one name=value pair to the stream
     *
     * @param out   the PrintStream to print too
     * @param name  the name
     * @param value the value
     */
    protected void printProperty(PrintStream out, String name, String value) {
        StringBuffer line = new StringBuffer(name);
        while (line.length() < 22) {
            line.append(' ');
        }
        out.println(line.append("= ").append(value));
    }
}
