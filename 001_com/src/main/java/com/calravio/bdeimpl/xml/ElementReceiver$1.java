/*
 * Declares an empty package-private class that holds no state or behaviour.
 */
package com.calravio.bdeimpl.xml;

class ElementReceiver$1 {}
