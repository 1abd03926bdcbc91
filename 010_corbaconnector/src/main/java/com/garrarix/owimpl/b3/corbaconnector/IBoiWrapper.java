package com.garrarix.owimpl.b3.corbaconnector;

/**
 *   IBoiWrapper, define the business object implementation wrapper interface
 *
 */

public interface IBoiWrapper
{
    /**
     * Wrappers are set up with an interface name and reference string, then closed.
     */
    public void initWrapper( String busObjInterface, String orbixRef );
    public void closeWrapper();
}
