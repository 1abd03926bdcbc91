/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.calravio.bdeimpl.generic;

class EventReceiver$1 {}
