/*
 * Supplies servants for a POA that uses this object as its servant locator, creating, caching and
 * handing out wrappers keyed by object id. preinvoke turns the id bytes into a string, returns the
 * cached servant for it or instantiates the class BoiWrapper_ plus that id, initialises it and
 * stores it. postinvoke only logs, and cleanup closes each cached wrapper once the ORB loop has
 * ended.
 */
package com.garrarix.owimpl.b3.corbaconnector;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.util.Enumeration;
import java.util.Hashtable;

import org.omg.PortableServer.ForwardRequest;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;
import org.omg.PortableServer.ServantLocatorPOA;
import org.omg.PortableServer.ServantLocatorPackage.CookieHolder;

public class WrapperLocator extends ServantLocatorPOA
{
  private static final ILogger s_logger = LoggerFactory.createLogger(WrapperLocator.class);
  
  public WrapperLocator()
  {
    ((ILoggerImpl) s_logger).flowMessage("WrapperLocator constuctor");
  }

  public Servant preinvoke(byte oid[], POA poa,
                                     String operation, CookieHolder cookie)
          throws ForwardRequest
  {
    // Decoded with the platform charset; the id doubles as the wrapper class suffix, e.g. id
    // Accounts loads BoiWrapper_Accounts.
    String id = new String(oid);
    ((ILoggerImpl) s_logger).flowMessage("WrapperLocator.preinvoke, ID = " + id);

    //Prendo il wrapper da m_wrappers, se c'e', caso contrario lo creo
    Servant retservant = (Servant)m_wrappers.get(id);
    
    if (retservant != null)
    	return retservant;

    // Construct the name of the wrapper class
    String wrapperClassName = "BoiWrapper_" + id;
    
    // Instantiate the wrapper and set the marker
    Object obj;
    try {
    	obj = ClassFinder.LoadClass(wrapperClassName).newInstance();
    }
    catch (Exception ex)
    {
        String errorMsg = ex.toString();
        ConnectorSystemException corbaException = new ConnectorSystemException(errorMsg);
        ((ILoggerImpl) s_logger).errorException(corbaException);
        throw corbaException;
    }
    // The loaded class must extend Servant and implement IBoiWrapper; a mismatch throws
    // ClassCastException, which is not wrapped like load failures.
    Servant rServant = (Servant)obj;
    ((IBoiWrapper)rServant).initWrapper(id, "");
    m_wrappers.put(id, rServant);

    return rServant;
  }

  public void postinvoke(byte oid[], POA poa, String operation,
                  Object cookie, Servant servant)
  {
    ((ILoggerImpl) s_logger).flowMessage("WrapperLocator.postinvoke called with ID = " + new String(oid));
  }
    
    
  // Close all wrappers and drop the cache
  void cleanup()
  {
    ((ILoggerImpl) s_logger).flowMessage("WrapperLocator.cleanup() called, closing all managers");

    for (Enumeration e = m_wrappers.elements(); 
         e.hasMoreElements();)
      ((IBoiWrapper)e.nextElement()).closeWrapper();

    // After this the table is gone, so cleanup must be the last call on the locator.
    m_wrappers = null;
  }
    
  /**
   * Holds one servant per decoded object id, reused for every later request on that id.
   */
  private Hashtable m_wrappers = new Hashtable();
  
}
