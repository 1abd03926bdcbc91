/*
 * Runs the junit 3 test classes FacetTest, DataTypeTest, DataTypeFacetTest and
 * DataTypeStandardMethods through the text runner and fails unless each passes.
 */
package com.calravio.bdetest;

import static org.junit.Assert.assertTrue;

import junit.framework.TestResult;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.junit.Test;

/**
 * The product's local BDE test programs, run by the junit 3 text runner as their main runs
 * them, must pass.
 */
public class BdeLocalProgramsTest {

    private static void assertPasses(Class program) {
        TestResult result = TestRunner.run(new TestSuite(program));
        // Requiring a runCount above zero keeps a class with no tests from passing; the message
        // gives the failure and error counts.
        assertTrue(program.getName() + ": " + result.failureCount() + " failures, " + result.errorCount() + " errors",
                result.runCount() > 0 && result.wasSuccessful());
    }

    @Test
    public void facetTest() {
        assertPasses(FacetTest.class);
    }

    @Test
    public void dataTypeTest() {
        assertPasses(DataTypeTest.class);
    }

    @Test
    public void dataTypeFacetTest() {
        assertPasses(DataTypeFacetTest.class);
    }

    @Test
    public void dataTypeStandardMethods() {
        assertPasses(DataTypeStandardMethods.class);
    }
}
