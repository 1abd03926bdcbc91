package com.garrarix.owimpl.b3.corbaconnector;

/**
 * Defines the interface for the ICorbaObject.
 * This interface is implemented by the Orbix classes.
 */
public interface ICorbaObject
{

    /**
     * Stringify the CORBA object reference.
     *
     * @param orb Current ORB instance
     * @param ref Reference to CORBA object
     * @return String CORBA object reference
     */
    public String               getIOR( org.omg.CORBA.ORB orb, Object ref );

    /**
     * Get reference to CORBA object defined by the arguments orb, intface
     * and args.
     *
     * @param orb Current ORB instance
     * @param intface Name of the CORBA interface
     * @param args IOR string or bind arguments of the CORBA object
     * @return org.omg.CORBA.Object CORBA object
     */
	public org.omg.CORBA.Object getCorbaObject(org.omg.CORBA.ORB orb,
						                       String intface, String[] args);

    /**
     * Start CORBA connector.
     * This method loads the wrapper classes and calls Orbix impl_is_ready.
     * impl_is_ready will only return if an exception is occured or after the server timeout
     *
     * @param orb Current ORB instance
     */
	public void run(org.omg.CORBA.ORB orb);
}
