/*
 * Main class of the sub-process that executes IRunnableObject instances. It reads length-framed,
 * BinBase64-encoded serialised objects from stdin, calls run() on each, and writes the framed,
 * encoded result to stdout. Flags can replace the input with a TestObject, or replace execution
 * with a printed description. A static registry lets running objects store values by key. After
 * each object, the loop continues only while the registry is non-empty, so the process serves
 * several requests in turn and ends once the registry is empty. It exits with 0 on success and 1
 * on an exception.
 */
package com.garrarix.owimpl.fw.icvt.objectrun;

import com.garrarix.owimpl.fw.icvt.util.StreamUtil;
import com.garrarix.owimpl.fw.icvt.util.ThrowableUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Hashtable;

public class RunObject
{
    /**
     * Keyed store shared by all objects run in this process; its size decides whether main waits
     * for another input object.
     */
    private static final Hashtable s_registry = new Hashtable();
    /**
     * Set by -log; while it is false, every log call returns at once.
     */
    private static boolean s_doLogging = false;

    /**
     * Counter behind generated keys: the first generated key is object1, then object2, and so on.
     */
    private static int s_keyCounter = 0;

    private static Reader s_reader = null;
    private static InputStream s_in = null;
    private static Writer s_writer = null;
    private static OutputStream s_out = null;

    /**
     * Replaced by a logging transport when -log is given.
     */
    private static ObjectTransport s_transporter = new ObjectTransport(NulLogger.INSTANCE);

    /**
     * A wrapper that takes inputs through stdin, runs them and
     * sends the results through stdout.
     */
    public static void main(String[] args)
    {
        int status = 0;

        try
        {
            IRunnableObject obj;

            // Determine input, output mode
            int doOutput = 1;
            int doInput = 1;
            // Arguments are handled in order, so a help flag or unknown argument exits before
            // later ones are looked at, although flags before it have already taken effect.
            for(int i=0; i < args.length; i++)
            {
                String arg = args[i];
                if(arg.equals("-h") || arg.equals("-help") || arg.equals("--help") || arg.equals("--h") || arg.equals("/?"))
                {
                    printSyntax();
                    System.exit(0);
                }
                else if(arg.equals("-testoutput"))
                {
                    doInput = 0;
                }
                else if(arg.equals("-describeinput"))
                {
                    doOutput = 0;
                }
                else if(arg.equals("-log"))
                {
                    s_doLogging = true;
                    ILogger logger = new ILogger()
                    {
                        @Override
                        public void log(String msg)
                        {
                            RunObject.log(msg);
                        }
                    };
                    s_transporter = new ObjectTransport(logger);
                }
                else
                {
                    // An unknown argument prints the syntax and exits with -1.
                    printSyntax();
                    System.exit(-1);
                }
            }

            // Log arguments to help debug
            log("");
            log("Started RunObject with arguments: ");
            for(int j=0; j<args.length; j++)
            {
                log("    " + args[j]);
            }

            if(doOutput != 0)
            {
                initOutput();
            }
            if(doInput != 0)
            {
                initInput();
            }

            // Each pass handles one object; with -testoutput, a fresh TestObject is made on every
            // pass instead of reading stdin.
            for(;;)
            {
                log("s_registry.size(): " + s_registry.size());

                // Read input from stdin and cast
                if(doInput != 0)
                {
                    obj = getInput();
                }
                else
                {
                    // generate a test object
                    obj = new TestObject();
                    log("Produced test object as input");
                }
                log("Using as input: " + obj);
                if(doOutput != 0)
                {
                    log("Executing run method for input object.");
                    // Run the generic method of the input object
                    Serializable result = obj.run();
                    // Write result to stdout
                    status = writeOutput(result);
                }
                else
                {
                    System.out.println("Read class of type: " + obj.getClass().getName());
                    System.out.println("Output of toString():");
                    System.out.println(obj);
                }

                // An empty registry after the object ran ends the process; objects that keep
                // entries registered make it wait for the next input on stdin.
                if (s_registry.size() <= 0)
                {
                    // No more objects left in the registry.
                    break;
                }
            }

            // Streams are closed only on the normal path; on an exception the process exits
            // without closing them.
            if (s_in != null)
            {
                log("Closing input.");
                s_in.close();
            }
            if (s_out != null)
            {
                log("Closing object output");
                s_out.close();
            }
        }
        catch(BadCharacterException e)
        {
            // The reader sample, requested at up to 1024 characters, is logged to show what could
            // not be decoded.
            String badString = StreamUtil.getReaderSample(s_reader, 1024);
            log("Could not decode input: " + e);
            log("Next in stream: " + badString);
            status = 1;
        }
        catch(Throwable e)
        {
            // Any other failure, including input that is not an IRunnableObject or an exception
            // from run(), is logged with its stack trace and gives exit code 1.
            log("Caught throwable: " + e);
            log(ThrowableUtil.stackTraceToString(e));
            status = 1;
        }

        log("Ending program with exit code " + status);
        System.exit(status);
    }

    /**
     * Store an object in the object registry under a newly generated key
     * and return that key.
     */
    public static synchronized String registerObject(Object o)
    {
        // Pre-increment makes the first key object1; if a caller already registered that exact key
        // explicitly, this call throws.
        String key = "object" + (++s_keyCounter);
        registerObject(key, o);
        return key;
    }

    /**
     * Store a new reference to an object or method in the object registry.
     */
    public static synchronized void registerObject(String key, Object o)
    {
        log("Registering object " + o + " with key " + key);
        // Duplicate keys are rejected instead of replaced, so an existing entry can only be
        // changed by unregistering it first.
        if (s_registry.containsKey(key))
        {
            throw new IllegalArgumentException("An object with the key '" + key + "' "
                    + "already exists in the object registry.");
        }
        s_registry.put(key, o);
    }

    /**
     * Retrieve an object or method from the object registry.
     */
    public static synchronized Object getObject(String key)
    {
        // Returns null for an unknown key.
        Object result = s_registry.get(key);
        log("Retrieved object " + result + " with key " + key + " from registry.");
        return result;
    }

    /**
     * Remove an object or method from the object registry.
     */
    public static synchronized void unregisterObject(String key)
    {
        log("Remove object  with key " + key + " from registry.");
        // Removing the last entry lets main's loop end after the current object.
        s_registry.remove(key);
    }

    private static void initInput()
    {
        log("Initialising input.");
        // Uses the platform default charset to turn stdin bytes into characters for the BinBase64
        // reader.
        s_reader = new InputStreamReader(System.in);
        s_in = new BinBase64ReaderInputStream(s_reader);
    }

    /**
     * Called only when results are written, so -describeinput keeps printing its description to
     * the real stdout.
     */
    private static void initOutput()
    {
        log("Initialising object output.");
        // Get the stdout before we redirect System.out
        // so that we can send objects through stdout *without*
        // them being mixed with what is printed to System.out.
        s_writer = new OutputStreamWriter(System.out);
        // Add BinBase64 encoding on top of object serialisation.
        s_out = new BinBase64WriterOutputStream(s_writer);

        // Redirecting stdout since out stream is now in s_out
        System.setOut(System.err);
    }

    private static void printSyntax()
    {
        System.err.println("Syntax:");
        System.err.println();
        System.err.println("\t" + RunObject.class.getName() + " [-testoutput | -describeinput] [-log]");
        System.err.println();
        System.err.println("During normal operation this command expects a BinBase64-encoded ");
        System.err.println("serialised object to be presented via stdin. It will read this, ");
        System.err.println("try to cast it to an IRunnableObject and then execute the run() ");
        System.err.println("method. The returned object is then serialised, BinBase64-encoded ");
        System.err.println("and presented on stdout. The flags modify this behaviour.");
        System.err.println();
        System.err.println("-testoutput        produces test output. This output represents ");
        System.err.println("                   an object that will increment a counter each ");
        System.err.println("                   time it is passed through this command.");
        System.err.println("-describeinput     doesn't call the run() method. Instead ");
        System.err.println("                   attempts to produce a description of the input ");
        System.err.println("                   using introspection and the toString() method.");
        System.err.println("-log               logs all actions to runobject.log");
        System.err.println("                   in the current directory.");
    }

    /**
     * Reads one framed object and checks its type; a missing class or a wrong type becomes an
     * IOException, which main logs as exit code 1.
     */
    private static IRunnableObject getInput() throws IOException
    {
        Object cmd;
        try
        {
            log("Reading input object.");
            cmd = s_transporter.getObject(s_in);
        }
        catch(ClassNotFoundException e)
        {
            throw new IOException("Could not find class of serialised object: " + e);
        }

        if(!(cmd instanceof IRunnableObject))
        {
            throw new IOException("Deserialised object is not of type " + IRunnableObject.class.getName()
                    + " but of type " + cmd.getClass().getName());
        }
        log("Read object: " + cmd);
        return (IRunnableObject)cmd;
    }

    /**
     * Always returns 0; a failure shows up as the IOException from putObject instead.
     */
    private static int writeOutput(Serializable o) throws IOException
    {
        log("Writing object: " + o);
        s_transporter.putObject(o, s_out);
        return 0;
    }

    /**
     * Opens runobject.log in the working directory in append mode for every message, so entries
     * from earlier runs are kept; a write failure prints a stack trace to stderr and is otherwise
     * ignored.
     */
    private static void log(String msg)
    {
        if(!s_doLogging)
        {
            return;
        }
        try
        {
            FileWriter fw = new FileWriter("runobject.log", true);
            PrintWriter pw = new PrintWriter(fw);
            pw.println(msg);
            pw.close();
        }
        catch(IOException ioEx)
        {
            ioEx.printStackTrace();
        }
    }
}
