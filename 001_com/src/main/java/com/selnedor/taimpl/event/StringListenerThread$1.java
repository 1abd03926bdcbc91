/*
 * Declares a package-private class with no fields or methods.
 */
package com.selnedor.taimpl.event;

class StringListenerThread$1
{
}
