package com.garrarix.b3.server;

import com.garrarix.b3.dom.Element;

/**
 * The return value of a called method: an element named after the method, with the attributes
 * of the call's Method element. Only a value the server code sets goes back.
 */
public class ReturnParameterImpl extends ParameterImpl
{
    public ReturnParameterImpl(Element element)
    {
        super(element);
    }

    /**
     * @return the value set, null when the server code set none
     */
    public Element getReturnData()
    {
        return m_returnData;
    }
}
