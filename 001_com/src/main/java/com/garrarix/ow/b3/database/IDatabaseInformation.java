package com.garrarix.ow.b3.database;

import com.garrarix.b3.dom.Element;

/**
 * What the backend database supports and its limits, as one XML element.
 */
public interface IDatabaseInformation
{
    public Element getXMLData();
}
