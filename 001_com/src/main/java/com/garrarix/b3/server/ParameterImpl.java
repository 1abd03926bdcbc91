package com.garrarix.b3.server;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;
import com.valmeren.xml.util.DOMWriter;

/**
 * A parameter of a received DLL call: the element of the call's Parameters that is named after
 * it, with attributes scope, type and format, and the value as its content. A parameter of
 * format "elements" without type is of type elements.
 */
public class ParameterImpl implements IParameter
{
    private static final String[] TYPES =
    {
        "elements", "enumeration", "string", "number", "int", "boolean", "dateTime",
        "dateTime.tz", "date", "time", "time.tz", "i1", "i2", "i4", "i8", "ui1", "ui2", "ui4",
        "ui8", "r4", "r8", "bin.base64", "xml.node", "char",
    };

    protected Element m_element;
    /** the value set by the server code, null while none is set */
    protected Element m_returnData = null;

    public ParameterImpl(Element element)
    {
        m_element = element;
    }

    public String getName()
    {
        return m_element.getTagName();
    }

    public int getScope()
    {
        String scope = m_element.getAttribute("scope");
        if (scope.equals("in"))
            return SCOPE_IN;
        if (scope.equals("out"))
            return SCOPE_OUT;
        if (scope.equals("inout"))
            return SCOPE_INOUT;
        return 0;
    }

    public int getType()
    {
        String type = m_element.getAttribute("type");
        if (type.length() == 0)
            type = m_element.getAttribute("format");
        for (int i = 0; i < TYPES.length; i++)
        {
            if (TYPES[i].equals(type))
                return i;
        }
        return -1;
    }

    public Element getValueElement()
    {
        return m_element;
    }

    /**
     * The text of the value; a value of elements as their XML text.
     */
    public String getValueString()
    {
        StringBuffer value = new StringBuffer();
        for (Node n = m_element.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeType() == Node.ELEMENT_NODE)
                value.append(new DOMWriter(n).toString());
            else
                value.append(n.getNodeValue());
        }
        return value.toString();
    }

    public void setValue(String value)
    {
        ElementImpl data = new ElementImpl(getName());
        if (value != null)
            data.appendChild(new TextImpl(value));
        m_returnData = data;
    }

    public void setValue(Element value)
    {
        m_returnData = value;
    }

    /**
     * @return the element that goes back to the caller: the value set, else the value received
     */
    public Element getReturnData()
    {
        if (m_returnData != null)
            return m_returnData;
        ElementImpl data = new ElementImpl(getName());
        for (Node n = m_element.getFirstChild(); n != null; n = n.getNextSibling())
            data.appendChild(n.cloneNode(true));
        return data;
    }
}
