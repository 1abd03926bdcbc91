/*
 * Concrete Unix platform that reads its library search path from SHLIB_PATH and names library
 * files lib<name>.sl; everything else comes from AbstractUnixPlatform.
 */
package com.garrarix.owimpl.fw.icvt.pal;

final class HpPlatform extends AbstractUnixPlatform {
    // **************************************************************************************************************** 
    // Private constants
    // **************************************************************************************************************** 

    private static final String ENV_LIB_PATH = "SHLIB_PATH";

    // **************************************************************************************************************** 
    // Constructors
    // **************************************************************************************************************** 

    private HpPlatform() {
        // Private so that instances come only from createHpPlatform.
        super();
    }

    // **************************************************************************************************************** 
    // Factory method
    // **************************************************************************************************************** 

    static final IPlatformAbstraction createHpPlatform() {
        // Selected by PlatformAbstractor when os.name is exactly "HP-UX" and the vendor is not
        // Microsoft; returns a new instance per call.
        return new HpPlatform();
    }

    // **************************************************************************************************************** 
    // Class specific utility methods
    // **************************************************************************************************************** 

    String getLibPathString() {
        // Null when SHLIB_PATH is unset, and getLibPath then returns null.
        return getEnvironmentVariable(ENV_LIB_PATH);
    }

    public String getLibraryFileName(String libraryBaseName) {
        // "foo" becomes "libfoo.sl".
        return new StringBuffer().append("lib").append(libraryBaseName).append(".sl").toString();
    }
}
