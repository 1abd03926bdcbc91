/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.garrarix.owtools.ccf.ui.grid;

class CCFStringArrayCellEditor$1
{
}
