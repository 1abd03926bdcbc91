package com.valmeren.java.james;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.server.IParameter;
import com.valmeren.co.dom.BusinessElementImpl;
import com.valmeren.services.datatypes.XMLNode;
import com.valmeren.util.StringHolder;
import com.valmeren.xml.dom.ElementImpl;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Base64;
import java.util.Date;

/**
 * Converts between the values of the parameters of a DLL call and the Java objects of the classes
 * DCDType gives.
 */
public class ElementObject
{
    /**
     * @param type  the class of the parameter
     * @param value the value as text; empty for an out parameter
     * @return the object of the class holding the value
     * @throws IllegalArgumentException when the text is no value of the class
     */
    public static Object ValueObject(Class type, String value)
    {
        if (type == String.class)
            return value;
        if (type == StringHolder.class)
            return new StringHolder(value);
        if (type == Date.class)
            // an empty date is the holder of an out parameter
            return value.length() == 0 ? new Date(0) : BusinessElementImpl.String2Date(value);
        if (type == Element.class)
            return value.length() == 0 ? null : XMLNode.FromString2XmlElement(value);
        if (type == byte[].class)
            return Base64.getMimeDecoder().decode(value);
        if (type == boolean.class)
            return Boolean.valueOf(value.equals("1") || value.equalsIgnoreCase("true"));
        if (type == char.class)
            return Character.valueOf(value.charAt(0));
        value = value.trim();
        if (type == byte.class)
            return Byte.valueOf(value);
        if (type == short.class)
            return Short.valueOf(value);
        if (type == int.class)
            return Integer.valueOf(value);
        if (type == long.class)
            return Long.valueOf(value);
        if (type == float.class)
            return Float.valueOf(value);
        if (type == double.class)
            return Double.valueOf(value);
        if (type == BigInteger.class)
            return new BigInteger(value);
        if (type == BigDecimal.class)
            return new BigDecimal(value);
        throw new IllegalArgumentException("No parameter value of class " + type.getName());
    }

    /**
     * Gives the value of the object back as the value of the parameter: an element as it is (in
     * an element named after the parameter when it has another name), the other objects as text.
     */
    public static void Object2Parameter(Object object, IParameter parameter)
    {
        if (object instanceof Element)
        {
            Element value = (Element) object;
            if (!value.getTagName().equals(parameter.getName()))
            {
                Element named = new ElementImpl(parameter.getName());
                named.appendChild(value);
                value = named;
            }
            parameter.setValue(value);
        }
        else if (object == null)
            parameter.setValue((String) null);
        else if (object instanceof Date)
            parameter.setValue(BusinessElementImpl.Date2String((Date) object));
        else if (object instanceof byte[])
            parameter.setValue(Base64.getEncoder().encodeToString((byte[]) object));
        else
            parameter.setValue(object.toString());
    }
}
