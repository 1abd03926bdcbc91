package com.garrarix.owimpl.fw.icvt.objectrun;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * An OutputStream that writes the bytes written to it as BinBase64 text to a Writer:
 * each group of three bytes becomes four characters, and a line break follows every
 * LINE_LENGTH characters. flush() ends the current group (padded with '=') so that
 * the reader on the other side can decode all bytes written so far.
 */
public class BinBase64WriterOutputStream extends OutputStream
{
    static final char[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    static final char PAD = '=';
    private static final int LINE_LENGTH = 76;

    private final Writer m_writer;
    private final int[] m_group = new int[3];
    private int m_groupSize;
    private int m_lineLength;

    public BinBase64WriterOutputStream(Writer writer)
    {
        m_writer = writer;
        m_groupSize = 0;
        m_lineLength = 0;
    }

    @Override
    public void write(int b) throws IOException
    {
        m_group[m_groupSize++] = b & 0xff;
        if (m_groupSize == 3)
        {
            this.writeGroup();
        }
    }

    @Override
    public void flush() throws IOException
    {
        if (m_groupSize > 0)
        {
            this.writeGroup();
        }
        m_writer.flush();
    }

    @Override
    public void close() throws IOException
    {
        this.flush();
        m_writer.close();
    }

    private void writeGroup() throws IOException
    {
        int bits = (m_group[0] << 16) | ((m_groupSize > 1 ? m_group[1] : 0) << 8)
            | (m_groupSize > 2 ? m_group[2] : 0);
        char[] chars = new char[4];
        for (int i = 0; i < 4; i++)
        {
            chars[i] = (i <= m_groupSize) ? ALPHABET[(bits >> (18 - 6 * i)) & 0x3f] : PAD;
        }
        m_writer.write(chars);
        m_groupSize = 0;
        m_lineLength += 4;
        if (m_lineLength >= LINE_LENGTH)
        {
            m_writer.write('\n');
            m_lineLength = 0;
        }
    }
}
