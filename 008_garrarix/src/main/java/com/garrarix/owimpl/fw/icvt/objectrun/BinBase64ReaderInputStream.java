package com.garrarix.owimpl.fw.icvt.objectrun;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * An InputStream that decodes the BinBase64 text read from a Reader, as written by
 * BinBase64WriterOutputStream. Line breaks are skipped, a padded group may stand in
 * the middle of the stream, and any other character outside the alphabet gives a
 * BadCharacterException. Characters are only read when a byte is asked for.
 */
public class BinBase64ReaderInputStream extends InputStream
{
    private final Reader m_reader;
    private final int[] m_bytes = new int[3];
    private int m_available;
    private int m_next;

    public BinBase64ReaderInputStream(Reader reader)
    {
        m_reader = reader;
        m_available = 0;
        m_next = 0;
    }

    @Override
    public int read() throws IOException
    {
        if (m_next == m_available && !this.readGroup())
        {
            return -1;
        }
        return m_bytes[m_next++];
    }

    @Override
    public void close() throws IOException
    {
        m_reader.close();
    }

    /**
     * Reads the next group of four characters.
     * @return false at the end of the stream
     */
    private boolean readGroup() throws IOException
    {
        int bits = 0;
        int chars = 0;
        int pads = 0;
        while (chars < 4)
        {
            int c = m_reader.read();
            if (c == -1)
            {
                if (chars == 0)
                {
                    return false;
                }
                throw new IOException("Unexpected end of BinBase64 stream in the middle of a group.");
            }
            if (c == '\n' || c == '\r')
            {
                continue;
            }
            int value;
            if (c == BinBase64WriterOutputStream.PAD && chars >= 2)
            {
                pads++;
                value = 0;
            }
            else
            {
                value = (pads > 0) ? -1 : indexOf((char) c);
                if (value < 0)
                {
                    throw new BadCharacterException("Bad character in BinBase64 stream: '" + (char) c
                        + "' (" + c + ")");
                }
            }
            bits = (bits << 6) | value;
            chars++;
        }
        m_available = 3 - pads;
        m_next = 0;
        for (int i = 0; i < m_available; i++)
        {
            m_bytes[i] = (bits >> (16 - 8 * i)) & 0xff;
        }
        return true;
    }

    private static int indexOf(char c)
    {
        char[] alphabet = BinBase64WriterOutputStream.ALPHABET;
        for (int i = 0; i < alphabet.length; i++)
        {
            if (alphabet[i] == c)
            {
                return i;
            }
        }
        return -1;
    }
}
