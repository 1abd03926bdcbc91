/*
 * Builds one JUnit suite from seven test classes and runs it with the text runner. Each class is
 * loaded by name through classForName and cached in its static field, so a later call to suite()
 * reuses the cached Class objects. A class that cannot be found surfaces as NoClassDefFoundError
 * rather than as a checked exception.
 */
package com.calravio.bdetest;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class AllTests {

	static Class dataTypeTestClass;
	static Class dataTypeFacetTestClass;
	static Class dataTypeStandardMethodsClass;
	static Class dataTypeXmlTestClass;
	static Class facetTestClass;
	static Class streetsResidentsTestClass;
	static Class eventXMLTestClass;

	public static void main(String[] args) {
		TestRunner.run(AllTests.suite());
	}

	public static Test suite() {
		// $JUnit-BEGIN$
		TestSuite suite = new TestSuite("BDE TypeSafe Test");
		// Each of these lines uses the cached Class if it is already set, and otherwise loads it
		// by name and stores it first; addTestSuite then adds every public test method of that
		// class.
		suite.addTestSuite(dataTypeTestClass == null ? (dataTypeTestClass = classForName("com.calravio.bdetest.DataTypeTest")) : dataTypeTestClass); //$NON-NLS-1$
		suite.addTestSuite(dataTypeFacetTestClass == null ? (dataTypeFacetTestClass = classForName("com.calravio.bdetest.DataTypeFacetTest")) : dataTypeFacetTestClass); 
		suite.addTestSuite(dataTypeStandardMethodsClass == null ? (dataTypeStandardMethodsClass = classForName("com.calravio.bdetest.DataTypeStandardMethods")) : dataTypeStandardMethodsClass);
		suite.addTestSuite(dataTypeXmlTestClass == null ? (dataTypeXmlTestClass = classForName("com.calravio.bdetest.DataTypeXmlTest")) : dataTypeXmlTestClass); 
		suite.addTestSuite(facetTestClass == null ? (facetTestClass = classForName("com.calravio.bdetest.FacetTest")) : facetTestClass); 
		suite.addTestSuite(streetsResidentsTestClass == null ? (streetsResidentsTestClass = classForName("com.calravio.bdetest.StreetsResidentsTest")) : streetsResidentsTestClass);
		suite.addTestSuite(eventXMLTestClass == null ? (eventXMLTestClass = classForName("com.calravio.bdetest.EventXMLTest")) : eventXMLTestClass); 
		//$JUnit-END$
		return suite;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Rethrowing as an Error keeps suite() free of a checked exception, though only the
			// message is carried over, not the cause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
