/*
 * Frames Java-serialised objects on a byte stream. Each object is written as a four-byte
 * big-endian length followed by that many serialisation bytes, so a reader can pull exactly one
 * object off a stream shared by many. Progress messages go to the ILogger supplied at
 * construction.
 */
package com.garrarix.owimpl.fw.icvt.objectrun;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

class ObjectTransport
{
    private final ILogger m_logger;

    ObjectTransport(ILogger logger)
    {
        m_logger = logger;
    }

    /**
     * Serialises to memory first so the length is known before anything is written; an object that
     * serialises to 300 bytes goes out as the int 300, then the 300 bytes.
     */
    void putObject(Serializable o, OutputStream out) throws IOException
    {
        this.log("Writing object " + o + " to OutputStream " + out);

        ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
        ObjectOutputStream objectOut = new ObjectOutputStream(byteArrayOut);
        objectOut.writeObject(o);
        objectOut.close();
        byte[] b = byteArrayOut.toByteArray();
        int length = b.length;
        this.log("Writing " + length + " bytes");

        DataOutputStream dataOut = new DataOutputStream(out);
        dataOut.writeInt(length);
        dataOut.write(b);
        dataOut.flush();

        this.log("Done.");
    }

    Object getObject(InputStream in) throws IOException, ClassNotFoundException
    {
        this.log("Retrieving object from InputStream " + in);

        DataInputStream dataIn = new DataInputStream(in);
        int length = dataIn.readInt();
        this.log("Reading " + length + " bytes");
        byte[] b = new byte[length];
        // readFully waits for all length bytes and throws EOFException if the stream ends sooner.
        dataIn.readFully(b);
        this.log("Read bytes");
        ByteArrayInputStream byteArrayIn = new ByteArrayInputStream(b);
        ObjectInputStream objectIn = new ObjectInputStream(byteArrayIn);
        Object result = objectIn.readObject();

        this.log("Read object " + result);

        return result;
    }

    private void log(String msg)
    {
        m_logger.log(msg);
    }
}
