/*
 * Looks up SOAP connector settings per site from a configuration loaded once in the constructor.
 * The constructor asks the SOAPConnectorContext singleton to search for the configuration and
 * caches its site array. Each getter finds a site by name through getSite and reads one of its
 * fields. An unknown site makes getComponentName throw, while the user name and password getters
 * return null.
 */
package com.garrarix.ow.webservices.runtime.utils;

import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.ccf.SOAPConnectorConfiguration;
import com.garrarix.owimpl.fw.ccf.SOAPConnectorContext;
import com.garrarix.owimpl.fw.ccf.dt.SoapSite;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class SOAPProperties extends Properties{

   private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.ow.webservices.runtime.utils", "WebServicesRuntime");

	 private SoapSite[] m_sites;
	 private SOAPConnectorConfiguration m_config;
	 
	 //Constructor
	 public SOAPProperties() throws FileNotFoundException, IOException {
	     try {
	     	 //Get the configuration 
	         SOAPConnectorContext ccf = SOAPConnectorContext.getInstance();   
		     m_config = ccf.search(); 
		      
		     m_sites = m_config.getSites();
	     } catch ( OWConfigurationException e ) {
		     s_logger.message("Cannot load configuration" );	
		     // A configuration error is rethrown as FileNotFoundException carrying the original
		     // message, matching the constructor's declared exceptions.
		     throw new FileNotFoundException( "Cannot load configuration: " + e.getMessage());
	     }	
	}

	//Getter methods
	public String getComponentName(String configSiteName) throws Exception {
	
		SoapSite site = getSite(configSiteName);
		
		// Here an unknown site is an error, unlike in getUserName and getPassword.
		if (site == null) {
   		    s_logger.message("Site " + configSiteName + " not found in configuration");
		    throw new Exception("Site " + configSiteName + " not found in configuration");  
		}
					
	    String componentName = site.getBusComponent();
		   
		s_logger.flowMessage("component name found: " + componentName);
		  
		return componentName;
	}
	  
	public String getUserName(String configSiteName) {
		
		String userName = null;
	
		SoapSite site = getSite(configSiteName);
			
		if (site != null) {
			userName = site.getUsername();
		}
			
		// Null means either no matching site or a site without a user name; the log does not tell
		// them apart.
		if (userName == null) {
	    	s_logger.message("user name not found");
		} else {
			s_logger.message("user name found: " + userName);
	    }
		
	 	return userName;
	}
	  
	public String getPassword(String configSiteName) {

		String password = null;
	
		SoapSite site = getSite(configSiteName);
			
		if (site != null) {
			password = site.getPassword();
		}
			
		if (password == null) {
	    	s_logger.message("password not found");	  
	    } else {
	      	// Only the presence of a password is logged, never its value.
	      	s_logger.message("password found");
	    }
			
		return password;
	}
	
    /**
     * Linear search with case-sensitive equals, where the first match wins, so duplicate names
     * resolve to the earliest site in configuration order. A null name matches nothing and yields
     * null.
     */
    private SoapSite getSite(String configSiteName) {
	
	    SoapSite site;
	    String siteName;
	  
	    for (int i = 0; i < m_sites.length; i++) {
	    	site = m_sites[i];
	    	siteName = site.getName();
	    	if (siteName.equals(configSiteName))
	    	  return site;
	    }
	    
	    return null;
	}
}
