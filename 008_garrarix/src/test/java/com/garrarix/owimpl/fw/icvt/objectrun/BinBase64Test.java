/*
 * Checks the base64 stream pair in this package. BinBase64WriterOutputStream encodes bytes as text
 * into a Writer, and BinBase64ReaderInputStream decodes text from a Reader back into bytes. The
 * round trip writes several pieces, ends each with flush, reads them back in the same lengths and
 * then expects end of stream. The other tests feed hand-written text to the reader, once with line
 * breaks and once with bad characters.
 */
package com.garrarix.owimpl.fw.icvt.objectrun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.junit.Test;

public class BinBase64Test
{
    /**
     * Gives fixed test data in which byte i is i*37-128 cast to byte, so bytes(3) is -128, -91,
     * -54 and the values run over the signed range.
     */
    private static byte[] bytes(int length)
    {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++)
        {
            b[i] = (byte) (i * 37 - 128);
        }
        return b;
    }

    /**
     * Reads exactly length bytes with one read() per byte. If the stream ends early, -1 is cast to
     * (byte) -1 and the caller's comparison fails.
     */
    private static byte[] read(InputStream in, int length) throws IOException
    {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++)
        {
            b[i] = (byte) in.read();
        }
        return b;
    }

    /** Pieces of every remainder length, each ended by flush(), decode one after the other. */
    @Test
    public void testRoundTripWithFlushInTheMiddle() throws IOException
    {
        CharArrayWriter text = new CharArrayWriter();
        BinBase64WriterOutputStream out = new BinBase64WriterOutputStream(text);
        // The lengths 0, 7, 14, ... 98 (fifteen pieces) leave remainders 0, 1, 2, 0, ... modulo 3,
        // so each flush meets every count of leftover bytes.
        for (int length = 0; length < 100; length += 7)
        {
            out.write(bytes(length));
            out.flush();
        }
        out.close();

        InputStream in = new BinBase64ReaderInputStream(new StringReader(text.toString()));
        for (int length = 0; length < 100; length += 7)
        {
            assertArrayEquals(bytes(length), read(in, length));
        }
        // The padding written by the flushes must not decode into extra bytes after the last
        // piece.
        assertEquals(-1, in.read());
    }

    @Test
    public void testLineBreaksAreSkipped() throws IOException
    {
        // The test expects carriage returns and line feeds between groups and after the last one
        // to be skipped, leaving exactly four bytes.
        InputStream in = new BinBase64ReaderInputStream(new StringReader("QU\r\nJD\nRA==\n"));
        assertArrayEquals("ABCD".getBytes(), read(in, 4));
        assertEquals(-1, in.read());
    }

    @Test
    public void testBadCharacter() throws IOException
    {
        // The first read() of each string must throw: the first has a character outside the
        // alphabet, the second has padding after one character, and the third has data after
        // padding.
        for (String text : new String[] {"QU*D", "Q===", "QQ=A"})
        {
            InputStream in = new BinBase64ReaderInputStream(new StringReader(text));
            try
            {
                in.read();
                fail(text);
            }
            catch (BadCharacterException e)
            {
                // expected
            }
        }
    }
}
