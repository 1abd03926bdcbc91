/*
 * Resolves client references to CORBA objects and runs a CORBA server whose objects are created on
 * demand, reaching the generated helper classes and the VisiBroker bind call only through
 * reflection. getCorbaObject loads the helper named after the interface and either narrows a
 * stringified reference or calls the helper's static bind; exceptions there are logged and
 * rethrown as ConnectorSystemException. run builds a child POA that hands each request to a
 * WrapperLocator, blocks in the ORB loop, and closes the locator's wrappers when the loop ends.
 * Reflected parameter classes are loaded on first use into static fields and reused.
 */
package com.garrarix.owimpl.b3.corbaconnector;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.RequestProcessingPolicyValue;
import org.omg.PortableServer.Servant;
import org.omg.PortableServer.ServantRetentionPolicyValue;
import org.omg.PortableServer.ThreadPolicyValue;

public class VisiBrokerObjectImpl implements ICorbaObject
   {
      private static final ILogger s_logger = LoggerFactory.createLogger(VisiBrokerObjectImpl.class);

   
      public VisiBrokerObjectImpl() 
      {
      }
      
      /**
       * The object is cast to Servant, so any other type fails with ClassCastException; the
       * reference from _this_object is then stringified by the ORB.
       */
      public String getIOR(ORB orb, Object object)
      { 
          return orb.object_to_string(((Servant)object)._this_object());
      }
   
      public org.omg.CORBA.Object getCorbaObject(ORB orb, String interfaceName, String[] corbaArgs) 
      {
          org.omg.CORBA.Object rObject  = null;
          try {
              ((ILoggerImpl) s_logger).flowMessage("Trying to load Helper of Interface: " + interfaceName);
              Class helperClass =  Class.forName(interfaceName + "Helper");
              
              // Exactly one argument starting with IOR: is treated as a stringified reference;
              // anything else, e.g. {"myhost", "Accounts"}, goes to bind as host and bound name.
              if (corbaArgs.length == 1 && corbaArgs[0].startsWith("IOR:")) {
                  rObject = string_to_object(orb, corbaArgs[0], helperClass);
              }
              else {
                  rObject = bind(orb, corbaArgs, helperClass, interfaceName);
              }
          } catch (Exception ex) {
              String errorMsg;
              // Exceptions raised inside the reflected helper call arrive wrapped in
              // InvocationTargetException, so the inner cause is reported instead of the wrapper.
              if (ex instanceof InvocationTargetException)
                 errorMsg = ((InvocationTargetException)ex).getTargetException().toString();
              else
                 errorMsg = ex.toString();
              ConnectorSystemException corbaException = new ConnectorSystemException(errorMsg);
              ((ILoggerImpl) s_logger).errorException(corbaException);
              throw corbaException;
          }  
          return rObject;
      }

      private org.omg.CORBA.Object string_to_object(ORB orb, String ior, Class helperClass) throws Exception
      {
          org.omg.CORBA.Object obj = orb.string_to_object(ior);
          // Looks up the helper's static narrow(org.omg.CORBA.Object); invoke passes null as the
          // receiver because the method is static.
          Method bindMethod = helperClass.getMethod("narrow", new Class[] {objectClass == null ? objectClass = loadClass("org.omg.CORBA.Object") :  objectClass});
          return (org.omg.CORBA.Object)bindMethod.invoke(null, new Object[] {obj});
          
      }

      private org.omg.CORBA.Object bind(ORB orb, String[] bindArgs, Class helperClass, String interfaceName) throws Exception
      {
         // The marker is the interface name without its package, e.g. com.x.Accounts gives
         // Accounts; with no period the whole name is used.
         int period = interfaceName.lastIndexOf(".");
         String simpleInterfaceName;
         if (period < 0)
            simpleInterfaceName = interfaceName;
         else
            simpleInterfaceName =  interfaceName.substring(period + 1);
         byte [] marker = simpleInterfaceName.getBytes();
         org.omg.CORBA.Object rObject = null;
         String host = null;
         String boundName = null;
         int argLen = bindArgs.length;
         if ( argLen > 0 ) host = bindArgs[0];
         if ( argLen > 1 ) boundName = bindArgs[1];
         // Arguments beyond host and bound name are reported and then dropped; fewer than two
         // leave host or boundName null.
         if ( argLen > 2 )
         {
            ((ILoggerImpl) s_logger).errorException(new Throwable("Too many bind args, ignored"));
         }
         // Matches the helper signature bind(ORB, String, byte[], String, BindOptions); a helper
         // without it makes getMethod throw NoSuchMethodException, which getCorbaObject wraps.
         Method bindMethod = helperClass.getMethod("bind", new Class[] {orbClass == null ? orbClass = loadClass("org.omg.CORBA.ORB") :  orbClass,
                                                                  stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass, 
                                                                  marker.getClass(),
                                                                  stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass, 
                                                                  bindOptionsClass == null ? bindOptionsClass = loadClass("com.inprise.vbroker.CORBA.BindOptions") : bindOptionsClass});
         
         // The host is passed with a leading slash and the BindOptions argument is null.
         Object[] bindArguments = new Object[] {orb, "/" + host, marker, boundName, null};
         // bind arguments:
         ((ILoggerImpl) s_logger).message("Bind to CORBA object with bind arguments:");
         for (int i=0; i < bindArguments.length; i++)
         {
           ((ILoggerImpl) s_logger).message("arg[" + i + "]: " + bindArguments[i]);
         }
         rObject = (org.omg.CORBA.Object)bindMethod.invoke(null, bindArguments);
     
         ((ILoggerImpl) s_logger).message("bind() returned");
         // A null result is only logged; the caller still receives null.
         if (rObject == null)
            ((ILoggerImpl) s_logger).errorException(new Throwable("bind() returned null"));

         return rObject;
      } 

     
      
      public void run(ORB orb)
      {
         // Without a service name there is nothing to name the POA after, so the server returns
         // without starting.
         String serviceName = CorbaServerArgs.get("corbaserver");
         if (serviceName == null)
         {
            ((ILoggerImpl) s_logger).errorException(new Throwable("No CORBA server(service)name specified, exit"));
            return;
         }
         WrapperLocator locator = null;
         try {
                org.omg.PortableServer.POA rootPOA = org.omg.PortableServer.POAHelper.narrow(orb.resolve_initial_references("RootPOA"));

                // NON_RETAIN with USE_SERVANT_MANAGER means the POA keeps no active object map, so
                // every request goes through the locator's preinvoke; PERSISTENT keeps references
                // valid across restarts under the same POA name.
                Policy[] policies = {
                        rootPOA.create_lifespan_policy(LifespanPolicyValue.PERSISTENT),
                        rootPOA.create_servant_retention_policy(ServantRetentionPolicyValue.NON_RETAIN),
                        rootPOA.create_request_processing_policy(RequestProcessingPolicyValue.USE_SERVANT_MANAGER),
                        rootPOA.create_thread_policy(ThreadPolicyValue.SINGLE_THREAD_MODEL)
                };

                POA poa = rootPOA.create_POA(serviceName, rootPOA.the_POAManager(), policies);
                
                locator = new WrapperLocator();
                poa.set_servant_manager(locator._this(orb));

                // The child POA was created with the root POA's manager, so this single activation
                // lets both accept requests.
                rootPOA.the_POAManager().activate();

                ((ILoggerImpl) s_logger).message("Server is ready.");
                // Blocks until the ORB is shut down; the cleanup in finally then closes the
                // wrappers.
                orb.run();
                ((ILoggerImpl) s_logger).message("Cleanup");
                
            } catch (Exception ex)
            {
              String errorMsg = ex.toString();
              ConnectorSystemException corbaException = new ConnectorSystemException(errorMsg);
              ((ILoggerImpl) s_logger).errorException(corbaException);
              throw corbaException;
            }
            finally
            {
              // Reached also when orb.run() throws, so the loaded wrappers are closed.
              if (locator != null)
                locator.cleanup();
            }
      } 

      /**
       * Turns a missing class into the unchecked NoClassDefFoundError, which getCorbaObject's
       * catch of Exception does not intercept.
       */
      static Class loadClass(String className) {
          try {
              return Class.forName(className);
          } catch(ClassNotFoundException exception) {
              throw new NoClassDefFoundError(exception.getMessage());
          }
      }
      
      
      /**
       * Filled lazily by the reflection lookups above and reused on later calls.
       */
      static Class objectClass;
      static Class orbClass;
      static Class stringClass;
      static Class bindOptionsClass;
   }
