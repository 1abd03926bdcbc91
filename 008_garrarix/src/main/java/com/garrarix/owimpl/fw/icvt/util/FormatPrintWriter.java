package com.garrarix.owimpl.fw.icvt.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Class with more specific printwriter methods.
 */
public class FormatPrintWriter extends PrintWriter {
    private final FormatWriter m_formatter;
    
    private FormatPrintWriter(FormatWriter formatter) {
        // The same formatter backs both the PrintWriter and the margin calls, so text and
        // indentation share one cursor and one word buffer.
        super(formatter);
        m_formatter = formatter;
    }
    
    public static FormatPrintWriter create(OutputStream stream) {
        // No charset is given, so the platform default encoding is used.
        OutputStreamWriter writer = new OutputStreamWriter(stream);
        FormatWriter formatter = new FormatWriter(writer);
        return new FormatPrintWriter(formatter);    
    }
    
    
    /**
     * Prints a section-header for the long usage of a command.
     * @param header
     */
    public void section(String header) {
        // A negative indent pulls the header 5 columns left of the current margin, and the outdent
        // restores it. subSection uses 3 columns.
        sectionImpl(header, -5);
    }
    
    /**
     * Prints a subsection-header.
     * @param header
     */
    public void subSection(String header) {
        sectionImpl(header, -3);
    }
    
    private void sectionImpl(String header, int indent) {
        try {
            println();
            m_formatter.indent(indent, 0);
            println(header);
            m_formatter.outdent();
        } catch (IOException ioe) {
            // PrintWriter methods cannot throw IOException, so formatter failures come out as
            // unchecked exceptions.
            throw new RuntimeException(ioe.toString());
        }
    }
    
    /**
     * Prints a definition consisting of a term and a single definition line.
     * @param term the term which has been defined.
     * @param definition the definition for the term.
     */
    public void definition(String term, String definition) {
        definition(term, new String[] {definition}, 0);
    }
    
    /**
     * Prints a definition. The first element of the array is the term that is defined. The other strings are
     * <code>definition</code>-lines, and is printed using <code>println</code>.
     * @param lines the term with its definition.
     */
    public void definition(String[] lines) {
        // A null or empty array prints nothing.
        if (lines == null || lines.length == 0) return;
        definition(lines[0], lines, 1);
    }
    
    /**
     * Prints a definition of the given term. The elements of the array starting at <code>startAt</code> are
     * <code>definition</code>-lines, and are printed using <code>println</code>.
     * @param term the term which has been defined.
     * @param definition the definition lines.
     * @param startAt the index of the first definition line.
     */
    public void definition(String term, String[] definition, int startAt) {
        try {
            int width = 8; // indentation of the definition lines
            // A term of up to 7 characters fits before the definition column with at least one
            // space. "-output" stays on the line, while "-verbose" gets a line of its own.
            if (term.length()   > width - 1) {
                // use a pre-indentative linefeed if the length between the margin and the word-buffer is too big.
                // we subtract of a space between the term and the definition.
                println(term);
                m_formatter.indent(width, 0);
                println(definition, startAt);
            } else {
                print(term);
                m_formatter.indent(width, 0);
                println(definition, startAt);
            }
            
            m_formatter.outdent();
        } catch (IOException ioe) {
            throw new RuntimeException(ioe.toString());
        }
    }
    
    
    /**
     * Prints all strings of the given array as paragraphs.
     */
    public void println(String[] lines) {
        println(lines, 0);
    }
    
    /**
     * Prints the array, outputting the given string starting at the given position.
     */
    public void println(String[] lines, int startIndex) {
        // Nothing is printed if startIndex is past the end. Each paragraph ends with a line break,
        // so the extra println leaves a blank line between paragraphs.
        if (lines == null || lines.length < startIndex + 1) return;
        printParagraph(lines[startIndex]);
        for (int index = startIndex + 1; index < lines.length; ++index) {
            println();
            printParagraph(lines[index]);
        }
    }
    
    /**
     * Prints the given paragraph using the mini-language that is inside these strings.
     * <p>A line that starts with "@@" is printed with a single "@" instead.</p>
     * <p>A line that starts with "@d" is a definition; a tab separates the term from
     * the definition. Without a tab the rest of the line is printed as text.</p>
     * <p>Every other line is seen as text.</p>     
     */
    public void printParagraph(String line) {
        // "@@" escapes a leading "@", so "@@d text" prints "@d text" as plain text.
        if (line.startsWith("@@")) {
            println("@" + line.substring(2));
        } else if (line.startsWith("@d")) {
            int pos = line.indexOf('\t');
            if (pos < 0) {
                println(line.substring(2));
            } else {
                // "@dname\tthe name" defines "name" as "the name"; only the first tab splits the
                // line.
                definition(line.substring(2, pos), line.substring(pos + 1));
            }
        } else {
            println(line);
        }
    }
    
    public void indent() {
        indent(4, 0); 
    }
    
    public void indent(int leftIndent, int rightIndent) {
        try {
            m_formatter.indent(leftIndent, rightIndent);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe.toString());
        }
    }
    public void outdent() {
        try {
            m_formatter.outdent();
        } catch (IOException ioe) {
            throw new RuntimeException(ioe.toString());
        }
    }
    
    public void setLiteralMode(boolean literalMode) {
        try {
            m_formatter.setLiteralMode(literalMode);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe.toString());
        }
    }
}
