package com.garrarix.b3.server;

/**
 * A server on the bus: it serves bus components, each started under a handle.
 */
public interface IServerRuntime
{
    /**
     * Starts serving the bus component of the directory.
     * @return the handle of the started component, -1 when it could not be started
     */
    public int startComponent(String busComponentId);

    /**
     * Starts serving the bus component and reports the start, or its failure, to the activation
     * that started the server.
     * @return the handle of the started component, -1 when it could not be started
     */
    public int startActivationComponent(String busComponentId, ServerActivationCallBack callBack);

    /**
     * @return true when the component of the handle is stopped
     */
    public boolean stopComponent(int handle);

    /**
     * Stops every component still served and gives the licence back.
     */
    public void stopServerRuntime();
}
