/*
 * These tests run icvt checklicense in a child JVM with BAANHOME, the library path and the old
 * class path pointed at test resources. The class setup locates the resources, makes BclmId
 * executable and provides the bclm classes as a jar. checkLicense writes each report to a fresh
 * temporary file and returns it with its white space collapsed, so the tests can match HTML
 * fragments whatever the line breaks.
 */
package com.garrarix.owimpl.fw.icvt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrarix.bclm.LongRef;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * icvt checklicense run from its start, against the SLM fixture in src/test/resources/slm (BAANHOME
 * with etc/servers.xml and bin/BclmId, a library directory) and the SLM client stand-in jar.
 */
public class LicenseCommandTest
{
    @ClassRule
    public static final TemporaryFolder s_tmp = new TemporaryFolder();

    private static File s_slm;
    private static File s_bclmJar;

    @BeforeClass
    public static void setUp() throws Exception
    {
        s_slm = new File(LicenseCommandTest.class.getResource("/slm").toURI());
        new File(s_slm, "baanhome/bin/BclmId").setExecutable(true);
        // the stand-in under the jar name icvt looks for, also when the build gives its classes directory
        Path classes = Path.of(LongRef.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // A jar code source is used as it stands; a classes directory is packed into a new jar
        // under the name com_garrarix_bclm.jar.
        s_bclmJar = classes.toString().endsWith(".jar") ? classes.toFile() : s_tmp.newFile("com_garrarix_bclm.jar");
        if (Files.isDirectory(classes))
        {
            try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(s_bclmJar));
                 Stream<Path> files = Files.walk(classes))
            {
                // Casting the stream's iterator to Iterable allows a for-each loop, so an
                // IOException from readAllBytes propagates, which a forEach lambda could not
                // throw.
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
                {
                    // Entry names are relative to the classes root and use '/' separators, as zip
                    // entries require.
                    jar.putNextEntry(new ZipEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
                    jar.write(Files.readAllBytes(file));
                }
            }
        }
    }

    /** The exit code and the report with its white space collapsed. */
    private record Run(int m_exitCode, String m_report) {}

    private static Run checkLicense(String libDir, String... args) throws Exception
    {
        File report = s_tmp.newFile();
        // Global options come before the sub command: "-r <report> checklicense" followed by the
        // caller's arguments.
        String[] command = new String[args.length + 3];
        command[0] = "-r";
        command[1] = report.getPath();
        command[2] = "checklicense";
        System.arraycopy(args, 0, command, 3, args.length);
        // libDir chooses the library path: "lib" holds the library, while "baanhome" lacks
        // libBclm.so and makes the library checks fail.
        ChildJvm run = ChildJvm.run(Map.of("OW_JI", ChildJvm.JAVA, "BAANHOME", new File(s_slm, "baanhome").getPath(),
            "LD_LIBRARY_PATH", new File(s_slm, libDir).getPath(), "OW_OLD_CLASSPATH", s_bclmJar.getPath()),
            "com.garrarix.owtools.fw.icvt.Start", command);
        assertTrue(run.m_output, run.m_output.contains("Report written to file: " + report.getPath()));
        // Collapsing runs of white space turns "<h3>\n version\n</h3>" into "<h3> version </h3>".
        return new Run(run.m_exitCode, Files.readString(report.toPath()).replaceAll("\\s+", " "));
    }

    @Test
    public void testCheckLicenseWritesTheFullReport() throws Exception
    {
        Run run = checkLicense("lib", "-exitcode");
        String report = run.m_report();
        assertEquals(0, run.m_exitCode());
        for (String test : new String[] {"analyselibpath", "bclmlibpresent", "jnilibspresent", "javapresent",
            "serversfilepresent", "version", "readlicenses"})
        {
            assertTrue(test, report.contains("<h3> " + test + " </h3>"));
        }
        assertTrue(report, report.contains("All licensing checks passed."));
        assertTrue(report, report.contains("Extracted version string (2.0)"));
        // the licence table: every product, none licensed
        assertEquals(8, report.split("<td>No license</td>", -1).length - 1);
        assertTrue(report, report.contains("<td>Studio</td><td>7072</td><td>No license</td>"));
    }

    @Test
    public void testMissingLibraryFailsTheCheck() throws Exception
    {
        Run run = checkLicense("baanhome", "-exitcode");
        String report = run.m_report();
        // With -exitcode a failed check exits with 2.
        assertEquals(2, run.m_exitCode());
        assertTrue(report, report.contains("Could not find library file <code>libBclm.so</code>"));
        assertTrue(report, report.contains("Cannot read licenses because"));
        assertFalse(report, report.contains("All licensing checks passed."));
        // without -exitcode the failure is only in the report
        assertEquals(0, checkLicense("baanhome").m_exitCode());
    }

    @Test
    public void testIncludeRunsTheTestAndWhatItNeeds() throws Exception
    {
        // Including only version still runs javapresent and serversfilepresent, the checks it
        // needs, but not analyselibpath or readlicenses.
        Run run = checkLicense("lib", "-exitcode", "-include", "version");
        String report = run.m_report();
        assertEquals(0, run.m_exitCode());
        assertTrue(report, report.contains("<h3> javapresent </h3>"));
        assertTrue(report, report.contains("<h3> serversfilepresent </h3>"));
        assertTrue(report, report.contains("<h3> version </h3>"));
        assertFalse(report, report.contains("<h3> analyselibpath </h3>"));
        assertFalse(report, report.contains("<h3> readlicenses </h3>"));

        // An unknown test id is rejected with exit code 1, even without the licensing environment.
        ChildJvm unknown = ChildJvm.run(Map.of(), "com.garrarix.owtools.fw.icvt.Start", "checklicense", "-include", "nosuch");
        assertEquals(1, unknown.m_exitCode);
        assertTrue(unknown.m_output, unknown.m_output.contains("Unknown testId."));
    }
}
