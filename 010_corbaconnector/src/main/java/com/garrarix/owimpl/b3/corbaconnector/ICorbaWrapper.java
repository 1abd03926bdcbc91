package com.garrarix.owimpl.b3.corbaconnector;

/**
 *   ICorbaWrapper, define the Wrapper class interface
 *
 */

public interface ICorbaWrapper
{
    /**
     * dispatch calls a static initialize(String[]) by reflection, once per interface.
     */
    public void initialize( String [] objref );
}
