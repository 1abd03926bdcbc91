/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.calravio.soapimpl.java;

class WSDLManager$1 {
}
