package com.garrarix.owimpl.b3.jms.uri;

import java.util.Hashtable;

/**
 * What a jms URI says after its protocol: the get and put sections and the JNDI environment.
 */
public class ConfiguredRemainder
{
    private Section   m_getSection;
    private Section   m_putSection;
    private Hashtable m_environment;

    ConfiguredRemainder(Section getSection, Section putSection, Hashtable environment)
    {
        m_getSection = getSection;
        m_putSection = putSection;
        m_environment = environment;
    }

    /**
     * @return where the bus component of the URI receives; never null
     */
    public Section getGetSection()
    {
        return m_getSection;
    }

    /**
     * @return where messages for the bus component of the URI are put; never null
     */
    public Section getPutSection()
    {
        return m_putSection;
    }

    /**
     * @return the JNDI environment properties of the URI, empty when it names none
     */
    public Hashtable getEnvironment()
    {
        return (Hashtable) m_environment.clone();
    }
}
