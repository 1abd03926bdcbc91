/*
 * These tests start the icvt tool in a child JVM and check its exit code and merged output for
 * help, sub command help, an unknown sub command and the version.
 */
package com.garrarix.owimpl.fw.icvt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

/**
 * The icvt tool run from its start, com.garrarix.owtools.fw.icvt.Start, in a child JVM.
 */
public class IcvtStartTest
{
    /**
     * OW_JI is set to the running JVM's java executable.
     */
    private static ChildJvm icvt(String... args) throws Exception
    {
        return ChildJvm.run(Map.of("OW_JI", ChildJvm.JAVA), "com.garrarix.owtools.fw.icvt.Start", args);
    }

    @Test
    public void testHelpWithoutArgumentsAndWithFlag() throws Exception
    {
        // No arguments, both help flags, and -h followed by a sub command name all print the
        // general help and exit with 0.
        for (String[] args : new String[][] {{}, {"-h"}, {"--help"}, {"-h", "version"}})
        {
            ChildJvm run = icvt(args);
            assertEquals(0, run.m_exitCode);
            assertTrue(run.m_output, run.m_output.contains("SYNTAX"));
            assertTrue(run.m_output, run.m_output.contains("SUB COMMANDS"));
        }
    }

    @Test
    public void testHelpOfSubCommand() throws Exception
    {
        // The help sub command with a name prints only that command's syntax, without the sub
        // command list.
        ChildJvm run = icvt("help", "version");
        assertEquals(0, run.m_exitCode);
        assertTrue(run.m_output, run.m_output.contains("version [-A] [-B] [-c] [-d] [-g] [-P] [-V]"));
        assertFalse(run.m_output, run.m_output.contains("SUB COMMANDS"));
    }

    @Test
    public void testUnknownSubCommandIsAnError() throws Exception
    {
        ChildJvm run = icvt("license");
        assertEquals(1, run.m_exitCode);
        assertTrue(run.m_output, run.m_output.contains("Unknown subcommand"));
        // the caret points at the unknown token, and the known sub commands follow
        assertTrue(run.m_output, run.m_output.contains("icvt license \n              ^"));
        assertTrue(run.m_output, run.m_output.contains("Known sub commands:"));
        assertTrue(run.m_output, run.m_output.contains("checklicense"));
    }

    @Test
    public void testVersion() throws Exception
    {
        ChildJvm run = icvt("version", "-A");
        assertEquals(0, run.m_exitCode);
        assertTrue(run.m_output, run.m_output.contains("Version : 2.7"));
        assertTrue(run.m_output, run.m_output.contains("Build nr : 3_10.123"));

        // IcvtInfo is started directly with an empty environment and prints only the bare version.
        run = ChildJvm.run(Map.of(), "com.garrarix.owimpl.fw.icvt.about.IcvtInfo", "V");
        assertEquals("2.7", run.m_output.trim());
    }
}
