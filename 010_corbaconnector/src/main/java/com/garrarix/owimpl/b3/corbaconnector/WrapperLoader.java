package com.garrarix.owimpl.b3.corbaconnector;

import IE.Iona.OrbixWeb.Features.LoaderClass;
import IE.Iona.OrbixWeb._OrbixWeb;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.util.Vector;

import org.omg.CORBA.ORB;

/**
 * OrbixWeb loader that creates BoiWrapper_<interface> on demand for a requested marker.
 */
class WrapperLoader extends LoaderClass
{
  private static final ILogger s_logger = LoggerFactory.createLogger(WrapperLoader.class);

  private WrapperLoader()
  {
  }
      
  public WrapperLoader(ORB orb)
  {
    super(true);
    m_orb = orb;
    ((ILoggerImpl) s_logger).message("WrapperLoader created");
  }
   

  // Instantiates the wrapper for the requested interface and
  // connects it to OrbixWeb under the given marker
  public org.omg.CORBA.Object load(String intf, String marker, boolean poaFlag)
  {
    ((ILoggerImpl) s_logger).message("WrapperLoader: load");
    ((ILoggerImpl) s_logger).message("Interface is: " + intf);
    ((ILoggerImpl) s_logger).message("Marker is: " + marker);

    org.omg.CORBA.Object rObj = null;

    // Construct the Wrapper class name
    String wrapperClassName = "BoiWrapper_" + intf;
    ((ILoggerImpl) s_logger).message("Loading wrapper class: " + wrapperClassName);

    try
    {
      // Obtain an instance of the wrapper
      Class wrapperClass = ClassFinder.LoadClass(wrapperClassName);
      // The class needs a no-argument constructor and must be both an IBoiWrapper and a CORBA
      // object. Otherwise the cast fails and null is returned.
      Object obj = wrapperClass.newInstance();

      // Cast the instance to the wrapper interface
      IBoiWrapper wrapper = (IBoiWrapper) obj;

      // Cast the wrapper to a CORBA object in order to connect it to Orbix
      rObj = (org.omg.CORBA.Object) obj;

      ((ILoggerImpl) s_logger).message("Calling initWrapper() on: " + wrapperClass);

      // Initialized before connect, so Orbix never routes calls to an uninitialized wrapper.
      wrapper.initWrapper(intf, marker);

      // Connect the wrapper to Orbix with this loader; close the wrapper if that fails
      try
      {
        _OrbixWeb.ORB(m_orb).connect(rObj, marker, this);
      }
      catch (Exception connectEx)
      {
        wrapper.closeWrapper();
        throw connectEx;
      }

      // Keep the object so that cleanup() can close it
      m_objects.addElement(rObj);
    }
    catch (Exception ex)
    {
      ((ILoggerImpl) s_logger).errorException(new Throwable("Error in WrapperLoader: " + ex.toString()));
      // Any failure is logged and yields null; the object is not recorded for cleanup.
      return null;
    }

    return rObj;
  }

  // Close all wrappers loaded so far
  void cleanup()
  {
    ((ILoggerImpl) s_logger).flowMessage("WrapperLoader.cleanup() called, closing all managers");

    // Closed in load order. Entries are not removed, so a second call closes them again.
    int length = m_objects.size();
    for (int i = 0; i < length; i++)
    {
      ((IBoiWrapper) m_objects.elementAt(i)).closeWrapper();
    }
  }
    
  private ORB m_orb = null;

  private Vector m_objects = new Vector();
  
}
