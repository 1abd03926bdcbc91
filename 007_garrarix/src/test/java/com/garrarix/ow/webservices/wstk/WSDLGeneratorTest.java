/*
 * These tests run the WSDL generator against a copy of the sample directory in a temporary folder,
 * which the class setup makes the default directory before any test runs. testGenerateWSDL calls
 * WSTKUtility directly and checks both the generated document and the fault for an unknown object.
 * testCompleteWSDL runs WSDLModifier on definitions parsed from a string. testWindow drives the
 * Swing frame on the event thread, while a timer closes and records each message box.
 */
package com.garrarix.ow.webservices.wstk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrarix.ow.webservices.wstk.wsdl.BOAttributes;
import com.garrarix.ow.xmlconnector.dispatcher.FaultException;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.XMLConnectorContext;
import com.garrarix.owimpl.webservices.wstk.wsdl.WSDLModifier;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The WSDL generator on a copy of the sample directory, whose XML connector domain priority
 * names the sample repository: through WSTKUtility, and through the window under a display
 */
public class WSDLGeneratorTest
{
	/**
	 * ECHO and ITEM are the two objects the sample repository lists, in the order getBObjects must
	 * return them.
	 */
	private static final String ECHO = "http://garrarix.com/owimpl/fw/icvtx/echo/Echo";
	private static final String ITEM = "http://garrarix.com/sample/item/Item";
	/**
	 * The end point is never contacted; it is only expected back as a soap:address location.
	 */
	private static final String END_POINT = "http://localhost:8080/baanws/owx/soapconnector/TestSite";

	/**
	 * The folder is shared by the whole class: it holds the copied directory for all tests and
	 * testWindow's destination folder.
	 */
	@ClassRule
	public static TemporaryFolder s_folder = new TemporaryFolder();

	@BeforeClass
	public static void useSampleDirectory() throws Exception
	{
		File directory = new File(s_folder.getRoot(), "directory.xml");
		// The resource is copied to a real file because the directory override takes a file: URL,
		// not a class path resource.
		Files.copy(WSDLGeneratorTest.class.getResourceAsStream("/owdirectory/sample.xml"), directory.toPath(),
			StandardCopyOption.REPLACE_EXISTING);
		ConfigurationContext.overrideDefaultDirectoryURL("file:" + directory.getPath());
		// The reset comes after the override, so the connector context takes up the new directory
		// URL.
		XMLConnectorContext.reset();
	}

	@Test
	public void testGenerateWSDL() throws Exception
	{
		WSTKUtility util = new WSTKUtility();
		assertArrayEquals(new String[] {ECHO, ITEM}, util.getBObjects());
		// The back end type looked up for BOI ends up in the soapAction, which is object, handler
		// and type joined by slashes: ECHO + "/EchoHandler/BAAN.ERP.BOI".
		Element wsdl = (Element) util.generateWSDL(new BOAttributes(ECHO, util.getBackEndType(WSTKUtility.BOI), END_POINT));
		Element binding = (Element) wsdl.getElementsByTagName("binding").item(0);
		assertEquals("Echobinding", binding.getAttribute("name"));
		assertEquals(ECHO + "/EchoHandler/BAAN.ERP.BOI",
			((Element) binding.getElementsByTagName("soap:operation").item(0)).getAttribute("soapAction"));
		Element service = (Element) wsdl.getElementsByTagName("service").item(0);
		assertEquals("Echoservice", service.getAttribute("name"));
		assertEquals(END_POINT, ((Element) service.getElementsByTagName("soap:address").item(0)).getAttribute("location"));
		try
		{
			// An object the repository lacks is reported as a FaultException whose fault element
			// carries a faultstring, not as an empty document.
			util.generateWSDL(new BOAttributes("http://garrarix.com/sample/item/Nothing", "BAAN.ERP.BOI", END_POINT));
			fail("WSDL of an unknown object");
		}
		catch (FaultException e)
		{
			// the window shows this text
			assertEquals("Object http://garrarix.com/sample/item/Nothing is not in the repository",
				e.getFault().getElementsByTagName("faultstring").item(0).getFirstChild().getNodeValue());
		}
	}

	/**
	 * A binding completed from definitions whose target namespace is the default one as well: its
	 * type names the portType with the target namespace's prefix, and an operation without a
	 * fault gets none
	 */
	@Test
	public void testCompleteWSDL() throws Exception
	{
		String order = "http://garrarix.com/sample/order/Order";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed so that the default namespace and the tns prefix, both
		// bound to the same URI, are resolved as namespaces.
		factory.setNamespaceAware(true);
		Element definitions = factory.newDocumentBuilder().parse(new InputSource(new StringReader("<definitions name='Order' targetNamespace='" + order
			+ "' xmlns='" + order + "' xmlns:tns='" + order + "'><portType name='OrderPortType'>"
			+ "<operation name='Show'><input message='tns:ShowRequest'/><output message='tns:ShowResponse'/><fault name='ShowFault' message='tns:ShowFault'/></operation>"
			+ "<operation name='List'><input message='tns:ListRequest'/><output message='tns:ListResponse'/></operation></portType></definitions>"))).getDocumentElement();
		Element binding = (Element) ((Element) new WSDLModifier().completeWSDL(definitions, new BOAttributes(order, "BAAN.ERP.BOI", END_POINT)))
			.getElementsByTagName("binding").item(0);
		assertEquals("tns:OrderPortType", binding.getAttribute("type"));
		// item(0) and item(1) assume the binding keeps the portType's order: Show, which declares
		// a fault, then List, which declares none.
		assertEquals(1, ((Element) binding.getElementsByTagName("operation").item(0)).getElementsByTagName("fault").getLength());
		assertEquals(0, ((Element) binding.getElementsByTagName("operation").item(1)).getElementsByTagName("fault").getLength());
	}

	@Test
	public void testWindow() throws Exception
	{
		// The test opens real windows, so it is skipped on a headless machine.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dest = s_folder.newFolder("dest");
		List<String> messages = new ArrayList<String>();
		// answers each message box with OK, keeping its text
		Timer closer = new Timer(50, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
				{
					// The cast assumes each showing dialog holds a JOptionPane as its first
					// content component; only its message is kept.
					messages.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
					w.dispose();
				}
		});
		// One-element arrays let the lambdas run on the event thread hand values back to the test
		// thread.
		WSDLGenerator[] frame = new WSDLGenerator[1];
		SwingUtilities.invokeAndWait(() -> {
			// The timer is started before main so that a message box shown while the frame opens
			// is closed too.
			closer.start();
			WSDLGenerator.main(new String[0]);
			for (Window w : Window.getWindows())
				if (w instanceof WSDLGenerator && w.isShowing())
					frame[0] = (WSDLGenerator) w;
		});
		try
		{
			String[] fileName = new String[1];
			SwingUtilities.invokeAndWait(() -> {
				frame[0].cmdListObjects.doClick();
				assertEquals(2, frame[0].listModel.size());
				frame[0].lstBOList.setSelectedIndex(1);
				fileName[0] = frame[0].txtFileName.getText();
				frame[0].txtEndPoint.setText(END_POINT);
				frame[0].txtDestFolder.setText(dest.getPath());
				// The click shows a modal message box inside this invokeAndWait; the timer's
				// events are still dispatched while the box is open, so it closes the box and
				// doClick returns.
				frame[0].cmdGenerate.doClick();
			});
			// Exactly one box must have appeared, the completion message.
			assertEquals("[WSDL Generation completed.]", messages.toString());
			assertEquals("garrarix_com_sample_item_Item.wsdl", fileName[0]);
			// The WSDL is expected in a BOI subfolder of the chosen destination.
			String wsdl = new String(Files.readAllBytes(new File(dest, "BOI/" + fileName[0]).toPath()), "UTF-8");
			assertTrue(wsdl, wsdl.contains("soapAction=\"" + ITEM + "/ChangePrice/BAAN.ERP.BOI\""));
			assertTrue(wsdl, wsdl.contains("<soap:address location=\"" + END_POINT + "\"/>"));
		}
		finally
		{
			// The timer is stopped and the frame disposed on the event thread even when an
			// assertion above fails.
			SwingUtilities.invokeAndWait(() -> {
				closer.stop();
				frame[0].dispose();
			});
		}
	}
}
