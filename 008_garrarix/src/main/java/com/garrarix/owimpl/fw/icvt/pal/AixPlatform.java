/*
 * Concrete Unix platform that reads its library search path from the LIBPATH environment variable
 * and names library files lib<name>.a; everything else comes from AbstractUnixPlatform.
 */
package com.garrarix.owimpl.fw.icvt.pal;

final class AixPlatform extends AbstractUnixPlatform {
    // **************************************************************************************************************** 
    // Private constants
    // **************************************************************************************************************** 

    private static final String ENV_LIB_PATH = "LIBPATH";

    // **************************************************************************************************************** 
    // Constructors
    // **************************************************************************************************************** 

    private AixPlatform() {
        // Private so that instances come only from createAixPlatform.
        super();
    }

    // **************************************************************************************************************** 
    // Factory method
    // **************************************************************************************************************** 

    static final IPlatformAbstraction createAixPlatform() {
        // Returns a new instance per call; construction already runs env to resolve the default
        // data directory.
        return new AixPlatform();
    }

    // **************************************************************************************************************** 
    // Class specific utility methods
    // **************************************************************************************************************** 

    String getLibPathString() {
        // Returns null when LIBPATH is unset, and getLibPath then passes null on.
        return getEnvironmentVariable(ENV_LIB_PATH);
    }

    public String getLibraryFileName(String libraryBaseName) {
        // "foo" becomes "libfoo.a".
        return new StringBuffer().append("lib").append(libraryBaseName).append(".a").toString();
    }
}
