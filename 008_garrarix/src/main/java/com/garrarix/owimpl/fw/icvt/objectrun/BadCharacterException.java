package com.garrarix.owimpl.fw.icvt.objectrun;

import java.io.IOException;

/**
 * An exception thrown by some object operations if a non-BinBase64
 * character is found in the stream.
 */

public class BadCharacterException extends IOException
{

    /**
     * Constructor with <code>message</code> parameter, which is a
     * message that explains this exception.
     **/
    public BadCharacterException(String message)
    {
        super(message);
    }
}
