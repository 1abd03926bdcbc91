/*
 * Runs ObjectRunner's main in a child JVM with OW_JI set to ChildJvm.JAVA, and expects exit code 0
 * and the test object printed twice, first with m_count=0 and then with m_count=1.
 */
package com.garrarix.owimpl.fw.icvt.objectrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import com.garrarix.owimpl.fw.icvt.ChildJvm;

public class ObjectRunnerTest
{
    /** ObjectRunner.main: the test object passes through a RunObject child JVM and comes back counted. */
    @Test
    public void testSelfTest() throws Exception
    {
        ChildJvm run = ChildJvm.run(Map.of("OW_JI", ChildJvm.JAVA), ObjectRunner.class.getName());
        assertEquals(run.m_output, 0, run.m_exitCode);
        assertTrue(run.m_output, run.m_output.contains("TestObject with m_count=0"));
        // The platform line separator is appended so that the counted object must be the last line
        // of the output.
        assertTrue(run.m_output, run.m_output.endsWith("TestObject with m_count=1" + System.lineSeparator()));
    }
}
