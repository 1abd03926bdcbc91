package com.valmeren.co;

import com.garrarix.b3.dom.Element;

/**
 * An element of a business document. Every element the parser builds in a document is one.
 */
public interface BusinessElement extends Element
{
}
