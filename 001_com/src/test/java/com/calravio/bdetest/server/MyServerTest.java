/*
 * Starts MyServer in a separate JVM and compares its output and exit code with the licence
 * refusal, once alone and once reporting to a socket. It then builds ParameterImpl objects from
 * DLL calls and checks what BDE_DataTypes.dispatch and the parameters themselves return.
 */
package com.calravio.bdetest.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3.server.IParameter;
import com.garrarix.b3.server.ParameterImpl;
import com.garrarix.b3.server.ReturnParameterImpl;
import com.valmeren.co.dom.BaanDLLCallImpl;
import com.valmeren.services.datatypes.XMLNode;
import com.valmeren.xml.dom.ElementImpl;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The test server MyServer runs to the licence refusal; behind it, its server code gets the
 * parameters of a DLL call as the generic server passes them.
 */
public class MyServerTest
{
	private static final String REFUSAL = "com.garrarix.b3.server.ServerLicenseException: The license for product ID 7017"
		+ " can not be requested. SLM server cannot be reached, reason: 'Cannot make connection'";

	/**
	 * The child runs the java of this JVM with the test class path and MyServer as main class,
	 * followed by the given arguments; redirectErrorStream merges its error output into the stream
	 * read back.
	 */
	private static Process start(String... args) throws Exception
	{
		String[] command = new String[4 + args.length];
		command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = MyServer.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	@Test
	public void testStartEndsInTheLicenceRefusal() throws Exception
	{
		Process server = start("TestBC");
		// readAllBytes returns only once the child closes its output, so the exit code is read
		// afterwards.
		String output = new String(server.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(1, server.waitFor());
		// Carriage returns are removed so that the expected text holds with either line end.
		assertEquals("OpenWorld Bde Test Server, MyServer\n" + REFUSAL + "\n", output.replace("\r", ""));

		// under an ASM the refusal goes to the ASM's port
		try (ServerSocket asm = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			// With a port number as the second argument, the refusal goes to that socket and the
			// server exits with 0; the 30 s time-out makes accept fail instead of hanging.
			asm.setSoTimeout(30000);
			server = start("TestBC", "" + asm.getLocalPort());
			try (Socket report = asm.accept(); InputStream in = report.getInputStream())
			{
				assertEquals(REFUSAL, new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			assertEquals(0, server.waitFor());
		}
	}

	/**
	 * The parameters as BusListenerImpl makes them from a received call, and the values the
	 * server code sets on them.
	 */
	@Test
	public void testServerCodeUsesTheCallParameters() throws Exception
	{
		// Parameter 0 is the request, 1 the ShowResponse and 2 the Result, in the order parameters
		// adds them.
		IParameter[] show = parameters("Show", "<ShowRequest><DataArea><DataTypes><int>2</int></DataTypes></DataArea></ShowRequest>");
		assertEquals(IParameter.SCOPE_IN, show[0].getScope());
		assertEquals(0, show[0].getType());
		// Key 2 is found, so dispatch returns null and fills the response, and the Result stays
		// empty.
		assertNull(BDE_DataTypes.dispatch("DataTypes", "Show", show, null));
		Element response = ((ParameterImpl) show[1]).getReturnData();
		assertEquals("ShowResponse", response.getTagName());
		assertEquals("2 The quick brown fox jumps over the lazy dog.", response.getElementsByTagName("string").item(0).getFirstChild().getNodeValue());
		assertTrue(!((ParameterImpl) show[2]).getReturnData().hasChildNodes());

		IParameter[] missing = parameters("Show", "<ShowRequest><DataArea><DataTypes><int>9</int></DataTypes></DataArea></ShowRequest>");
		// Key 9 is not found: dispatch still returns null, and the not-found text goes into the
		// Result's messageText.
		assertNull(BDE_DataTypes.dispatch("DataTypes", "Show", missing, null));
		Node text = ((ParameterImpl) missing[2]).getReturnData().getElementsByTagName("messageText").item(0).getFirstChild();
		assertEquals("DataType for Primary Key '9' not found.", text.getNodeValue());

		// simple values and the return value of a method
		BaanDLLCallImpl call = new BaanDLLCallImpl();
		// An inout parameter with the value 41; its return data is the element with that text, and
		// setValue replaces that text.
		call.addParameter("count", "inout", "i4", null, null, "41");
		ParameterImpl count = new ParameterImpl((Element) call.getParameters().getFirstChild());
		assertEquals(IParameter.SCOPE_INOUT, count.getScope());
		assertEquals(13, count.getType());
		assertEquals("41", count.getValueString());
		assertEquals("<count>41</count>", count.getReturnData().toString());
		count.setValue("42");
		assertEquals("<count>42</count>", count.getReturnData().toString());
		ReturnParameterImpl result = new ReturnParameterImpl(new ElementImpl("get"));
		// A return parameter whose value was never set has no return data.
		assertNull(result.getReturnData());
	}

	/**
	 * A BDE call as the BDE client sends it: request, response and Result.
	 */
	private static IParameter[] parameters(String method, String request)
	{
		BaanDLLCallImpl call = new BaanDLLCallImpl();
		call.setDLL("DataTypes");
		call.setMethod(method, null, "data");
		call.addParameterOWDOMElement(XMLNode.FromString2XmlElement(request), "in", null, "elements", null);
		call.addParameter(method + "Response", "out", null, "elements", null, null);
		call.addParameter("Result", "out", null, "elements", null, null);
		IParameter[] parameters = new IParameter[3];
		Node n = call.getParameters().getFirstChild();
		// The loop follows the sibling order of the call's parameter elements, so each index
		// matches one addParameter call above.
		for (int i = 0; i < parameters.length; i++, n = n.getNextSibling())
			parameters[i] = new ParameterImpl((Element) n);
		return parameters;
	}
}
