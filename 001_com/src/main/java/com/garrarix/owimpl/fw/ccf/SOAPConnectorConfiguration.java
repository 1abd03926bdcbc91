package com.garrarix.owimpl.fw.ccf;

import com.garrarix.owimpl.fw.ccf.dt.SoapSite;

/**
 * Configuration of the SOAP connector
 */
public class SOAPConnectorConfiguration extends SmartConfiguration {
    /**
     * Version of the configuration data
     */
    static final int VERSION = 1;

    private static final String WSDL_DIRECTORY = "WSDLDirectory";
    private static final String SITES = "Sites";

    public SOAPConnectorConfiguration(SOAPConnectorContext parent, String machine, String user,
        String application, boolean smart)
        throws OWConfigurationException {
        super(parent, machine, user, application, smart);
    }

    /**
     * Get the directory of the WSDL files
     */
    public String getWSDLDirectory() {
        return (String) getValue(WSDL_DIRECTORY, "");
    }

    public void setWSDLDirectory(String directory) {
        setValue(WSDL_DIRECTORY, directory);
    }

    /**
     * Get the sites that SOAP requests are sent to
     */
    public SoapSite[] getSites() {
        return (SoapSite[]) getValue(SITES, new SoapSite[0]);
    }

    public void setSites(SoapSite[] sites) {
        setValue(SITES, sites);
    }
}
