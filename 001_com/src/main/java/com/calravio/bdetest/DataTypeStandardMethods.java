/*
 * Builds a nested filter expression through the default toolkit's filter API and fails the test if
 * any step throws. The four equality comparisons on "int" are paired by logical AND into two
 * subexpressions, which a further AND then joins before the result is set as the filter's
 * expression. Nothing is asserted about the result, so the test passes whenever construction
 * completes without an exception.
 */
package com.calravio.bdetest;

import com.calravio.bde.BdeToolkit;
import com.calravio.bde.IBdeFilter;
import com.calravio.bde.IBdeFilterExpression;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

public class DataTypeStandardMethods extends TestCase {

    private static String BC = "TestBC";

    static Class dataTypeStandardMethodsClass;

    public static void main(String[] args) {
        TestRunner.run(dataTypeStandardMethodsClass == null ? (dataTypeStandardMethodsClass = classForName("com.calravio.bdetest.DataTypeStandardMethods"))
                : dataTypeStandardMethodsClass);
    }

    public DataTypeStandardMethods(String s) {
        super(s);
    }

    public void testfilters() {
        try {
            try {
                IBdeFilter theFilter = BdeToolkit.getDefaultToolkit().createBdeFilter();

                IBdeFilterExpression fOperand1 = theFilter.createComparisonEqual("int", "1");
                IBdeFilterExpression fOperand2 = theFilter.createComparisonEqual("int", "2");
                IBdeFilterExpression fOperand3 = theFilter.createComparisonEqual("int", "3");
                IBdeFilterExpression fOperand4 = theFilter.createComparisonEqual("int", "4");

                IBdeFilterExpression fExpOne = theFilter.createLogicalAnd(fOperand1, fOperand2);
                IBdeFilterExpression fExpTwo = theFilter.createLogicalAnd(fOperand3, fOperand4);
                IBdeFilterExpression fRecursiveExpression = theFilter.createLogicalAnd(fExpOne, fExpTwo);

                // The root given to setExpression is a new AND node over the same two
                // subexpressions, so fExpOne and fExpTwo each sit under two parent nodes.
                theFilter.setExpression(theFilter.createLogicalAnd(fExpOne, fExpTwo));

            } catch (Exception e) {
                // Catching Exception turns any failure, whether checked or runtime, into a test
                // failure that carries the exception's text.
                Assert.fail("Test Filters BdeException ----- " + e);
            }
        } finally {

        }
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
