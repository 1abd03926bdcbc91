/*
 * Reads up to numCharsWanted characters, stopping when the reader reports it is not ready, reaches
 * end of stream or fails, and returns only the characters actually read.
 */
package com.garrarix.owimpl.fw.icvt.util;

import java.io.IOException;
import java.io.Reader;

public class StreamUtil {
    private StreamUtil() { };

    public static String getReaderSample(Reader reader, int numCharsWanted) {
        char[]      cbuf            =   new char[numCharsWanted];
        int         numCharsLeft    =   numCharsWanted;
        int         numCharsFound   =   0;
        int         offset          =   0;

        try {
            // ready() is rechecked on every pass, so a reader with nothing immediately available
            // yields an empty string; a negative count fails when the array is created.
            while (reader.ready() && (numCharsLeft > 0)) {
                numCharsFound = reader.read(cbuf, offset, numCharsLeft);
                if (numCharsFound < 0) break;
                offset += numCharsFound;
                numCharsLeft -= numCharsFound;
            }
        } catch (IOException e) {

        }
        String returnString = new String(cbuf, 0, offset);
        return returnString;
    }
}
