/*
 * Turns throwables into text or an HTML pre element, and handles fatal errors with coreDump.
 * coreDump collects build information, every system property, the stack trace and any nested
 * initializer causes into one text. It writes that text to a log file in the current directory,
 * falls back to the user's home directory, and as a last resort prints it to stderr. The process
 * then exits with status 1.
 */
package com.garrarix.owimpl.fw.icvt.util;

import com.garrarix.owimpl.fw.icvt.about.IcvtInfo;
import com.garrarix.owimpl.fw.icvt.html.IElement;
import com.garrarix.owimpl.fw.icvt.html.NodeFactory;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

public final class ThrowableUtil {
    // -------------
    // PRIVATE CONSTANTS
    // -------------
    private static final String         NL                  =   System.getProperty("line.separator");
    private static final String         CORE_FILENAME       =   "icvt_error.log";

    // --------------
    // PRIVATE VARIABLES
    // --------------
    private static final NodeFactory       F           =   new NodeFactory();

    // --------------
    // PUBLIC METHODS
    // --------------
    public static String stackTraceToString(Throwable t) {
        CharArrayWriter         caw =   new CharArrayWriter();
        PrintWriter             pw  =   new PrintWriter(caw);
        // printStackTrace writes the trace into the in-memory writer, and caw.toString() returns
        // it as a single string.
        t.printStackTrace(pw);
        pw.flush();
        return caw.toString();
    }

    public static IElement stackTraceToPre(Throwable t) {
        String      str     =   stackTraceToString(t);
        return F.pre(str);
    }

    public static void coreDump(Throwable t, String[] args) {
        System.err.println("*** CRITICAL ERROR IN ICVT TOOL ***");
        StringBuffer  sb  =   new StringBuffer();
        sb.append("ERROR REPORT FOR ICVT TOOL").append(NL);
        sb.append("--------------------------").append(NL).append(NL);

        // Add information about the build.
        IcvtInfo  info    =   new IcvtInfo();
        // Build details come from the static getAllInfo.
        sb.append(IcvtInfo.getAllInfo());

        // Report system properties
        Properties      props   =   System.getProperties();
        // Properties enumerates in hash order, so the property lines in the log are not sorted.
        Enumeration     ex      =   props.keys();
        while (ex.hasMoreElements()) {
            String name =   (String)ex.nextElement();
            String value =  props.getProperty(name);
            sb.append(name).append('=').append(value).append(NL);
        }

        // Report the exception and the stack trace
        sb.append(NL);
        sb.append(stackTraceToString(t));
        Throwable   t2  =   t;

        // Report the exceptions embedded in initializer errors
        while (t2 instanceof ExceptionInInitializerError) {
            // An initializer error wraps the real cause; the loop unwraps each level and appends
            // its trace, continuing while the wrapped throwable is itself an initializer error.
            t2 = ((ExceptionInInitializerError)t2).getException();
            sb.append(NL).append("Embedded throwable:").append(NL);
            sb.append(stackTraceToString(t2));
        }

        // Put it all in the file
        File        dumpFile    =   new File(CORE_FILENAME);
        System.err.println("Writing error log to file " + dumpFile.getAbsolutePath() + "...");
        try {
            FileWriter  fw  =   new FileWriter(dumpFile);
            fw.write(sb.toString());
            fw.close();
        } catch (IOException e) {
            // If we can't write the file to the current directory, write it to the user's home directory.
            System.err.println("Failed to write error log.");
            // Fallback location: the same file name under the user's home directory.
            dumpFile = new File(System.getProperty("user.home"));
            dumpFile = new File(dumpFile, CORE_FILENAME);
            System.err.println("Writing error log to file " + dumpFile.getAbsolutePath() + "...");
            try {
                FileWriter  fw  =   new FileWriter(dumpFile);
                fw.write(sb.toString());
                fw.close();
            } catch (IOException e2) {
                System.err.println("Failed to write error log.");
                // When neither file can be written, the full report text is printed to stderr so
                // it is not lost.
                System.err.println("Error log follows:");
                System.err.println();
                System.err.println(sb);
            }
        }

        // Terminates the JVM with status 1 whether or not the log was written, so coreDump never
        // returns to its caller.
        System.exit(1);
    }

}
