/*
 * Holds the adapter client settings of one machine, user and application as typed values under
 * fixed string keys. Each getter reads its key through getValue, which returns the given default
 * when the data holds no value, and casts the result, so a value stored under a key must have that
 * getter's type. Each setter boxes the value and passes it to setValue, which changes only this
 * client until store writes the directory. print writes the inherited Version line and then every
 * setting, defaults included.
 */
package com.garrarix.owimpl.fw.ccf;

import java.io.PrintStream;

/**
 * Configuration of the adapter clients
 */
public class AdapterClientConfiguration extends SmartConfiguration {
    /**
     * Version of the configuration data
     */
    static final int VERSION = 1;

    /**
     * Key names in the stored data; a renamed key no longer finds values stored under the old
     * name, so its getter returns the default.
     */
    private static final String ITERATOR_SIZE = "IteratorSize";
    private static final String TIMEOUT = "Timeout";
    private static final String CLIENT_BUS_COMPONENT = "ClientBusComponent";
    private static final String DEFAULT_BACKEND = "DefaultBackend";
    private static final String DEFAULT_PROTOCOL = "DefaultProtocol";
    private static final String MAX_READERS = "MaxReaders";
    private static final String NUMBER_OF_PARSERS = "NumberOfParsers";

    public AdapterClientConfiguration(AdapterClientContext parent, String machine, String user,
        String application, boolean smart)
        throws OWConfigurationException {
        super(parent, machine, user, application, smart);
    }

    /**
     * Get the number of elements received in one fetch
     */
    public int getIteratorSize() {
        // An unset value gives 100. A stored value that is not an Integer makes the cast throw
        // ClassCastException.
        return ((Integer) getValue(ITERATOR_SIZE, Integer.valueOf(100))).intValue();
    }

    public void setIteratorSize(int size) {
        setValue(ITERATOR_SIZE, Integer.valueOf(size));
    }

    /**
     * Get the time in milliseconds to wait for an answer, 0 for no timeout
     */
    public int getTimeout() {
        return ((Integer) getValue(TIMEOUT, Integer.valueOf(0))).intValue();
    }

    public void setTimeout(int timeout) {
        setValue(TIMEOUT, Integer.valueOf(timeout));
    }

    /**
     * Get the BusComponent of the client, empty for anonymous clients
     */
    public String getClientBusComponent() {
        return (String) getValue(CLIENT_BUS_COMPONENT, "");
    }

    public void setClientBusComponent(String busComponent) {
        setValue(CLIENT_BUS_COMPONENT, busComponent);
    }

    /**
     * Get the BusComponent a manager connects to by default
     */
    public String getDefaultBackend() {
        return (String) getValue(DEFAULT_BACKEND, "");
    }

    public void setDefaultBackend(String busComponent) {
        setValue(DEFAULT_BACKEND, busComponent);
    }

    public String getDefaultProtocol() {
        // An unset value gives "socket".
        return (String) getValue(DEFAULT_PROTOCOL, "socket");
    }

    public void setDefaultProtocol(String protocol) {
        setValue(DEFAULT_PROTOCOL, protocol);
    }

    public int getMaxReaders() {
        return ((Integer) getValue(MAX_READERS, Integer.valueOf(1))).intValue();
    }

    public void setMaxReaders(int maxReaders) {
        setValue(MAX_READERS, Integer.valueOf(maxReaders));
    }

    public int getNumberOfParsers() {
        return ((Integer) getValue(NUMBER_OF_PARSERS, Integer.valueOf(1))).intValue();
    }

    public void setNumberOfParsers(int numberOfParsers) {
        setValue(NUMBER_OF_PARSERS, Integer.valueOf(numberOfParsers));
    }

    /**
     * Settings are printed through their getters, so an unset one shows its default, e.g. Max
     * readers prints 1.
     */
    public void print(PrintStream out) {
        super.print(out);
        // printProperty pads the name to 22 characters before "= ", so "Iterator size" (13
        // characters) gets 9 spaces and then "= 100" when unset.
        printProperty(out, "Iterator size", String.valueOf(getIteratorSize()));
        printProperty(out, "Timeout", String.valueOf(getTimeout()));
        printProperty(out, "Client BusComponent", getClientBusComponent());
        printProperty(out, "Default backend", getDefaultBackend());
        printProperty(out, "Default protocol", getDefaultProtocol());
        printProperty(out, "Max readers", String.valueOf(getMaxReaders()));
        printProperty(out, "Number of parsers", String.valueOf(getNumberOfParsers()));
    }
}
