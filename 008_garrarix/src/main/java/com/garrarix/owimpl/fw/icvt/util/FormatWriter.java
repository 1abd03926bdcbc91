/*
 * Wraps text into lines between a left and right margin, moving whole words to the next line and
 * splitting any word longer than the line. writeCharacter first turns "\r", "\n" and "\r\n" into
 * one newline and tabs into spaces, then formatCharacter gathers letters into m_wordBuffer, which
 * flushWordBuffer places on the line. indent and outdent change the margins by nested amounts and
 * must be called in pairs. Literal mode skips wrapping so text can be printed column for column.
 */
package com.garrarix.owimpl.fw.icvt.util;

import java.io.IOException;
import java.io.Writer;
import java.util.Stack;

/* package-local */
class FormatWriter extends Writer {

    /**
     * Every newline written uses this platform separator, whatever line ending came in.
     */
    private static final String NL=System.getProperty("line.separator");
    
    private final Writer m_out;
    private int m_leftMargin = 0;
    private int m_rightMargin = 80;
    /**
     * Counts characters already written on the current line; 0 right after a newline.
     */
    private int m_cursorPosition = 0;
    private boolean m_isLiteralMode = false;
    
    private StringBuffer m_wordBuffer =
        new StringBuffer(m_rightMargin - m_leftMargin + 1);
    /**
     * Each indent pushes its own amounts here, so outdent subtracts exactly what the matching
     * indent added; an outdent without a matching indent makes Stack.pop throw
     * EmptyStackException.
     */
    private Stack m_leftIndents = new Stack();
    private Stack m_rightIndents = new Stack();
    
    FormatWriter(Writer out) {
        super();
        m_out = out;
    }
    
    public void indent(int left, int right) throws IOException {
        // Flushing first makes any pending word go out under the old margins.
        flush();
        m_leftMargin += left;
        m_rightMargin -= right;
        m_leftIndents.push(new Integer(left));
        m_rightIndents.push(new Integer(right));
    }
    
    public void outdent() throws IOException {
        flush();
        Integer ileft = (Integer) m_leftIndents.pop();
        Integer iright = (Integer) m_rightIndents.pop();
        int left = ileft.intValue();
        int right = iright.intValue();
        m_leftMargin -= left;
        m_rightMargin += right;
    }
    
    /**
     * 
     * @param literalMode if <code>true</code>, then no reformatting of
     * characters occurs and no wrapping; only newline-characters start a
     * new line.
     * @throws IOException
     */
    public void setLiteralMode(boolean literalMode) throws IOException {
        // Entering literal mode first writes out the buffered word using the normal wrapping
        // rules.
        if (!m_isLiteralMode && literalMode) {
            flush(); // prepare for literal mode
        } else if (m_isLiteralMode && !literalMode) {
            // switching form literal mode? then wrap to other word.
            if (m_cursorPosition > m_rightMargin) {
                // Literal text may run past the right margin, so wrapping resumes on a fresh line.
                writeNewLine();
            }
        }
        m_isLiteralMode = literalMode;
    }
    
    private void formatCharacter(char character) throws IOException {
        if (m_isLiteralMode) {
            if (character == '\n') {
                writeNewLine();
            } else {
                // Margin spaces are written lazily, only before the first character of a line, so
                // empty lines get no trailing spaces.
                ensureMargin();
                m_out.write(character); // may exceed right margin!
                m_cursorPosition++;
            }
        } else if (character == ' ') {
            if (m_wordBuffer.length() !=  0) {
                flushWordBuffer();
            }
        } else if (character == '\n') {
            if (m_wordBuffer.length() !=  0) {
                flushWordBuffer();
            }
            writeNewLine();
        } else { // any other character is part of a word
            m_wordBuffer.append(character);
            
            // a word longer than the line width is split over several lines
            int maxWordBufferSize = m_rightMargin - m_leftMargin + 1;
            // With margins 0 and 80 the limit is 81, so the 82nd letter starts the split: the word
            // begins on a new line, its first 81 letters are written and the one letter left stays
            // buffered.
            if (m_wordBuffer.length() > maxWordBufferSize) {
                if (m_cursorPosition > m_leftMargin) {
                    writeNewLine(); // the long word starts on a line of its own
                }
                int bufferSize = maxWordBufferSize - m_cursorPosition;
                String encoded = m_wordBuffer.toString();
                ensureMargin();
                m_out.write(encoded, 0, bufferSize);
                writeNewLine();
                m_wordBuffer.setLength(0);
                m_wordBuffer.append(encoded.substring(bufferSize));
            }
        }
    }
    
    private void flushWordBuffer() throws IOException {
        int wordLength = m_wordBuffer.length();
        if (wordLength == 0)
            return; // nothing to flush
        String word = m_wordBuffer.toString();
        // Margin spaces go out before newPosition is computed, so they count in the cursor
        // position.
        ensureMargin();
        int newPosition = m_cursorPosition + 1 + m_wordBuffer.length();
        // Example with margins 0 and 80: cursor at 75 plus a space and a 5-letter word gives 81,
        // which still fits; a 6-letter word gives 82 and wraps.
        if (newPosition > m_rightMargin + 1) {
            writeNewLine();
            ensureMargin();
            m_out.write(word);
            m_cursorPosition += wordLength;
        } else {
            if (m_cursorPosition != m_leftMargin) {
                m_out.write(' ');
            } else {
                // A word at the left margin needs no leading space, so it takes one column less.
                --newPosition; // no separating space at the left margin
            }
            m_out.write(word);
            m_cursorPosition = newPosition;
        }
        m_wordBuffer.setLength(0);
    }
    
    private void writeNewLine() throws IOException {
        m_out.write(NL);
        m_cursorPosition = 0;    
    }
    
    private void ensureMargin() throws IOException {
        if (m_cursorPosition < m_leftMargin) {
            writeSpaces(m_leftMargin - m_cursorPosition);
        }
    }
    
    private void writeSpaces(int nr) throws IOException {
        for (int idx = 0; idx < nr; idx++) {
            m_out.write(' ');
        }
        m_cursorPosition += nr;
    }
    
    /**
     * S_CR means a '\r' was read but not yet written; the next character decides whether it ends a
     * "\r\n" pair or stands alone.
     */
    private int m_state = S_BASE;
    
    private static final int S_BASE = 0;
    private static final int S_CR = 1;
    
    public void writeCharacter(char character) throws IOException {
        switch (character) {
            case '\t':
            case ' ':
                // tabs are treated as spaces
                switch (m_state) {
                    case S_BASE:
                        break;
                    case S_CR:
                        m_state = S_BASE;
                        formatCharacter('\n');
                        break;
                    default:
                        unknownStateException();
                }
                formatCharacter(' ');
                break;
            case '\n':
                switch (m_state) {
                    case S_BASE:
                        break;
                    // The '\n' of a "\r\n" pair only clears the state, so the pair yields a single
                    // newline.
                    case S_CR:
                        m_state = S_BASE;
                        break;
                    default:
                        unknownStateException(); 
                }
                formatCharacter('\n');
                break;
            case '\r':
                switch (m_state) {
                    case S_BASE:
                        break;
                    case S_CR:
                        m_state = S_BASE;
                        formatCharacter('\n');
                        break;
                    default:
                        unknownStateException();
                }
                // Two '\r' in a row give one newline for the first, and the second waits again.
                m_state = S_CR;
                break;
            default:
                switch (m_state) {
                    case S_BASE:
                        break;
                    case S_CR:
                        m_state = S_BASE;
                        formatCharacter('\n');
                        break;
                    default:
                        unknownStateException();
                }
                formatCharacter(character);
                break;
        }
    }
    private void unknownStateException() throws IOException {
        throw new IOException("Unknown state in FormatWriter: "+m_state);
    }
    
    
    // *****************************************************
    // **   Default implementation of all 'other' methods **
    // *****************************************************
    
    public void write(int value) throws IOException {
        // The cast keeps the low 16 bits of the value as the character.
        writeCharacter((char) value);
    }

    public void write(char[] chars, int offset, int length) 
            throws IOException {
        for (int index = 0; index < length; index++) {
            writeCharacter(chars[index + offset]);
        }
    }

    public void flush() throws IOException {
        switch (m_state) {
            case S_BASE:
                break;
            // A '\r' still pending when flush is called is written as a newline, as indent and
            // outdent also flush.
            case S_CR:
                m_state = S_BASE;
                formatCharacter('\n');
                break;
            default:
                unknownStateException();
        }
        flushWordBuffer(); 
        m_out.flush();
    }

    public void close() throws IOException {
        flush();
        m_out.close();
    }
}
