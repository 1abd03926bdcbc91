package com.garrarix.owimpl.fw.icvt.util;

import java.io.File;
import java.util.Properties;

/**
 * Provides static method(s) to process an abstract path specification with system-specific
 * properties and conventions into a system-specific path.
 * <p>
 * In the path specification, the forward slash (<code>/</code>) is a special character,
 * used to mark a "directory separator". It will be converted to the platform's actual
 * character. The backslash (<code>\</code>) is the escape character, and allows the forward
 * slash, the dollar character, the tilde and the backslash itself to be included in a filename.
 * A dollar character followed by <code>{}</code> denotes a particular Java system
 * property. This will be replaced by the value of the system property. A dollar
 * character followed by <code>[]</code> denotes a particular environment variable.
 * This will be replaced by the value of the environment variable. A tilde character
 * (<code>~</code>) will be replaced by the platform's current user home directory.
 * <p>
 * For example: <pre>/tmp/usr/\$me/\\bla-bla/~your_name/$[PATH]</pre>
 *
 */
public class PathProcessor {

    // -----------------
    // PRIVATE CONSTANTS
    // -----------------
    /** The system property for the user's home directory. */
    private static final String SYSPROP_USER_HOME = "user.home".intern();

    // --------------
    // STATE MACHINE
    // --------------
    /** Regular text. */
    private static final int S_NORMAL = 0;
    /** Found a backslash, so next character is interpreted literally. */
    private static final int S_BACKSLASH = 1;
    /** Found dollar, so next character determines what to do. */
    private static final int S_DOLLAR = 2;
    /** Found dollar + curly bracket, so we seek a closing curly bracket. */
    private static final int S_SYSTEM_PROPERTY = 3;
    /** Found dollar + square bracket, so we seek a closing square bracket. */
    private static final int S_ENVIRONMENT = 4;

    // -------------
    // PUBLIC METHODS
    // -------------

    /**
     * Processes the given unix-style filename to a platform-specific filename.
     * @param       unixPathSpec                    An abstract specification for a path.
     * @param       systemProperties                The Java system properties (usually
     *                                              <code>System.getProperties()</code>).
     * @param       environment                     A Properties object containing environment
     *                                              variables.
     * @return      A path corresponding to <code>unixPathSpec</code>.
     * @exception   PathSyntaxException             <code>unixPathSpec</code> contains illegal
     *                                              syntax.
     */
    public static String processPath(String unixPathSpec,
            Properties systemProperties,
            Properties environment)
            throws PathSyntaxException {
        // Scans the spec once, left to right; each non-normal state remembers a pending backslash,
        // dollar or open bracket and returns to S_NORMAL once that sequence is complete.
        int         state           =       S_NORMAL;
        StringBuffer    absoluteBuffer  =       new StringBuffer();

        int                     nameStart       =   -1;
        char                    ch              =   '?';

        int                     L               =   unixPathSpec.length();

        for (int cx = 0; cx < L; ++cx) {
            ch = unixPathSpec.charAt(cx);
            switch (state) {
                // this is the default state for gathering "normal" text
                case S_NORMAL:
                    // Only these four characters are special in normal text. A tilde expands to
                    // user.home wherever it appears, not only at the start, and a missing
                    // user.home is appended by StringBuffer as the text "null".
                    switch (ch) {
                        case '$':   state = S_DOLLAR;
                            break;
                        case '\\':  state = S_BACKSLASH;
                            break;
                        case '/':
                            absoluteBuffer.append(File.separatorChar);
                            break;
                        case '~':
                            absoluteBuffer.append(systemProperties.getProperty(SYSPROP_USER_HOME));
                            break;
                        default:
                            absoluteBuffer.append(ch);
                    }
                    break;

                // Only these four characters may follow a backslash. Any other raises
                // PathSyntaxException at the offending index, e.g. "a\b" fails at index 2 with the
                // prefix "a\b".
                case S_BACKSLASH:       // $ = $, / = / , \ = \ , ~ = ~.
                    switch (ch) {
                        case '$':
                        case '/':
                        case '\\':
                        case '~':
                            absoluteBuffer.append(ch);
                            state = S_NORMAL;
                            break;
                        default:
                            throw new PathSyntaxException("Illegal escape sequence: \\" + ch + " ( "
                                                              + unixPathSpec.substring(0, cx + 1) + " <-- )."
                                                              , unixPathSpec, cx);
                    }
                    break;

                // A dollar not followed by a bracket is kept with the next character copied raw,
                // so "$me" stays "$me" and "$/" keeps "/" rather than the platform separator.
                case S_DOLLAR:
                    switch (ch) {
                        case '{':
                            state = S_SYSTEM_PROPERTY;
                            // nameStart points just past the bracket. The name excludes the
                            // closing bracket, e.g. "${a.b}" gives nameStart 2 and substring(2, 5)
                            // = "a.b".
                            nameStart = cx + 1;
                            break;
                        case '[':
                            state = S_ENVIRONMENT;
                            nameStart = cx + 1;
                            break;
                        default:
                            absoluteBuffer.append('$');
                            absoluteBuffer.append(ch);
                            state = S_NORMAL;
                    }
                    break;

                // Inside a name every character, including '/', '\' and '~', is literal up to the
                // first closing bracket; brackets do not nest. An unknown name is looked up as
                // null and appended as "null".
                case S_SYSTEM_PROPERTY:
                    if (ch == '}') {
                        absoluteBuffer.append(systemProperties
                                .getProperty(unixPathSpec.substring(nameStart, cx)));
                        state = S_NORMAL;
                    }
                    break;

                case S_ENVIRONMENT:
                    if (ch == ']') {
                        absoluteBuffer.append(environment
                                .getProperty(unixPathSpec.substring(nameStart, cx)));
                        state = S_NORMAL;
                    }
                    break;
                // Reached only if state holds a value other than the five S_ constants, which this
                // method never assigns.
                default:
                    throw new RuntimeException("Unknown PathProcessor state: "
                                                   + state + " at index " + cx + " of path '"
                                                   + unixPathSpec + "'");
            }
        }

        // Input that ends mid-sequence is not an error. The pending text is restored verbatim, so
        // a trailing "\" stays "\" and "$[PA" stays "$[PA".
        switch (state) {
            case S_BACKSLASH:
                absoluteBuffer.append('\\');
                break;
            case S_DOLLAR:
                absoluteBuffer.append('$');
                break;
            case S_ENVIRONMENT:
                absoluteBuffer.append("$[")
                    .append(unixPathSpec.substring(nameStart, L));
                break;
            case S_NORMAL:
                break;
            case S_SYSTEM_PROPERTY:
                absoluteBuffer.append("${")
                    .append(unixPathSpec.substring(nameStart, L));
                break;
            default:
                throw new RuntimeException("Unknown PathProcessor state: "
                                               + state + " after processing path '"
                                               + unixPathSpec + "'");

        }

        return absoluteBuffer.toString();
    }
}
