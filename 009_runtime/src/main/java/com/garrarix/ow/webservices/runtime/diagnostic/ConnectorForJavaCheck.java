/*
 * Adds one report row for the Java connector to a SysCheckPageBuilder and returns whether its
 * version could be read. The class is looked up by name, created with its no-argument constructor,
 * and its getVersion called by reflection. Each of the five caught reflective failures writes the
 * same red not-found message instead.
 */
package com.garrarix.ow.webservices.runtime.diagnostic;

import java.lang.reflect.InvocationTargetException;

/**
 * Reports the version of com.garrarix.b3impl.about.AdapterComponentInfo. It is loaded by name, so this
 * class compiles and still reports when that class is absent.
 */
public class ConnectorForJavaCheck implements SystemCheck
{
    final private String NOTFOUNDERROR = "Connector for Java not found in classpath";

    public boolean diagonise(SysCheckPageBuilder pagebuilder)
    {
        // Element 0 is the row heading; element 1 is the HTML body that is filled in by whichever
        // branch runs.
        String details[] = {"Connector for Java", null};
        boolean found = true;
        try
        {
            Class cls = Class.forName("com.garrarix.b3impl.about.AdapterComponentInfo");
            Object obj = cls.newInstance();
            // Null arguments stand for an empty parameter list. A null result prints as "Version:
            // null". A result that is not a String throws ClassCastException, which no catch below
            // handles, so no row is written.
            String strVersion = (String) cls.getMethod("getVersion", null).invoke(obj, null);
            details[1] = HtmlHelper.writeMessageWithBreak("Version: " + strVersion);
            pagebuilder.buildProductDetails(details[0], details[1]);
        }
        catch (ClassNotFoundException ex)
        {
            details[1] = HtmlHelper.writeError(NOTFOUNDERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            found = false;
        }
        catch (NoSuchMethodException ex)
        {
            details[1] = HtmlHelper.writeError(NOTFOUNDERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            found = false;
        }
        catch (IllegalAccessException ex)
        {
            details[1] = HtmlHelper.writeError(NOTFOUNDERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            found = false;
        }
        catch (InvocationTargetException ex)
        {
            details[1] = HtmlHelper.writeError(NOTFOUNDERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            found = false;
        }
        catch (InstantiationException ex)
        {
            details[1] = HtmlHelper.writeError(NOTFOUNDERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            found = false;
        }

        return found;
    }
}
