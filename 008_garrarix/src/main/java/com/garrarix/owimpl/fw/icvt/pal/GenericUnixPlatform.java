package com.garrarix.owimpl.fw.icvt.pal;

/**
 * This class implements the PAL for a generic Unix system. This is intended as a fallback for unix systems we do not
 * yet have a custom PAL for.
 */

final class GenericUnixPlatform extends AbstractUnixPlatform {
    // **************************************************************************************************************** 
    // Private constants
    // **************************************************************************************************************** 

    private static final String ENV_LIB_PATH = "LD_LIBRARY_PATH";

    // **************************************************************************************************************** 
    // Constructors
    // **************************************************************************************************************** 

    private GenericUnixPlatform() {
        // The default data directory is "~/.openworld", inherited from AbstractUnixPlatform.
        super();
    }

    // **************************************************************************************************************** 
    // Factory method
    // **************************************************************************************************************** 

    static final IPlatformAbstraction createGenericUnixPlatform() {
        return new GenericUnixPlatform();
    }

    // **************************************************************************************************************** 
    // Class specific utility methods
    // **************************************************************************************************************** 

    String getLibPathString() {
        // Returns null when LD_LIBRARY_PATH is unset, and getLibPath then returns null.
        return getEnvironmentVariable(ENV_LIB_PATH);
    }

    public String getLibraryFileName(String libraryBaseName) {
        // Example: "foo" gives "libfoo.so".
        return new StringBuffer().append("lib").append(libraryBaseName).append(".so").toString();
    }
}
