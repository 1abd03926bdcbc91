package com.valmeren.bdf;

import java.util.Hashtable;

/**
 * The business object classes by the tag name of their elements, so that a server can turn a
 * received element into an object of its class.
 */
public class BusinessObjectRegistration
{
    /** tag name -> Class */
    private static Hashtable s_classes = new Hashtable();

    public static void registerClass(String tagName, Class businessObjectClass)
    {
        s_classes.put(tagName, businessObjectClass);
    }

    /**
     * @return the class registered for the tag, or null
     */
    public static Class getRegisteredClass(String tagName)
    {
        return (Class) s_classes.get(tagName);
    }
}
