package com.valmeren.java.james;

import com.garrarix.b3.server.ServerRuntimeImpl;
import com.valmeren.bdf.BusinessObjectRegistration;

/**
 * Registers the business objects of the installation for a Java server, so that the server turns
 * a received element of such an object into an object of its class: tag name and class of each.
 * The installation generates this class with its business objects; this one has none.
 */
public class registerBO
{
    /** tag name, class name of each business object of the installation */
    private static final String[][] BUSINESS_OBJECTS = {};

    public void register(ServerRuntimeImpl server) throws ClassNotFoundException
    {
        for (int i = 0; i < BUSINESS_OBJECTS.length; i++)
        {
            BusinessObjectRegistration.registerClass(BUSINESS_OBJECTS[i][0],
                    Class.forName(BUSINESS_OBJECTS[i][1], true, registerBO.class.getClassLoader()));
        }
    }
}
