/*
 * Runs the SSAODA agent end to end and checks the definitions it generates. run fills in the
 * agent's own property list, registers it with the ODK utility, calls init, lists the top-level
 * tree nodes and generates definitions for all of them. The tests compare the generated names and
 * some attributes for a .bi resource and for a repository file. The repository test first copies a
 * sample directory XML into the temporary folder and points the configuration at it. The
 * missing-file test checks the ODKException message for each source kind.
 */
package com.valredor.odas.SSA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.XMLConnectorContext;
import com.valredor.ODK.AgentProperty;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;
import com.valredor.ODK.TreeNode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The agent run as its host runs it, on the sample .bi file and on the sample repository
 */
public class SSAODATest
{
	@ClassRule
	public static TemporaryFolder s_folder = new TemporaryFolder();

	/**
	 * Set the properties, init, and generate the definitions of every generatable top-level node
	 */
	private static BusObjDef[] run(String fileName, String prefix, String staticDefs) throws ODKException
	{
		SSAODA agent = new SSAODA();
		AgentProperty[] properties = agent.getAgentProperties();
		for (int i = 0; i < properties.length; i++)
		{
			String name = properties[i].propName;
			// Only FileName, BOPrefix and GenerateStaticDefs are replaced; every other property
			// keeps its default first value, so the agent gets a full property set.
			properties[i].allValues[0] = name.equals("FileName") ? fileName : name.equals("BOPrefix") ? prefix
				: name.equals("GenerateStaticDefs") ? staticDefs : properties[i].allValues[0];
		}
		ODKUtility.getODKUtility().setAllAgentProperties(properties);
		agent.init();
		TreeNode[] nodes = agent.getTreeNodes("");
		String[] names = new String[nodes.length];
		for (int i = 0; i < nodes.length; i++)
		{
			// Every top-level node must be generatable, and generateDefs receives the node names
			// in the order getTreeNodes returns them.
			assertEquals(true, nodes[i].isGeneratable);
			names[i] = nodes[i].name;
		}
		return agent.generateDefs(names);
	}

	/**
	 * Joins the first count definition names with single spaces, so a count below defs.length
	 * checks only a prefix of the result.
	 */
	private static String names(BusObjDef[] defs, int count)
	{
		String[] names = new String[count];
		for (int i = 0; i < count; i++)
		{
			names[i] = defs[i].getName();
		}
		return String.join(" ", names);
	}

	@Test
	public void testBiDefinitions() throws Exception
	{
		String bi = SSAODATest.class.getResource("/sample.bi").getPath();
		BusObjDef[] defs = run(bi, "SSA", "false");
		assertEquals("SSA_OrderLine SSA_OrderCollection SSA_Order SSA_Item", names(defs, defs.length));
		// In the order asserted above, defs[2] is SSA_Order, whose Lines attribute refers to
		// SSA_OrderLine with cardinality n; defs[1] is SSA_OrderCollection, whose Results
		// attribute refers to SSA_Order.
		assertEquals("SSA_OrderLine", defs[2].getAttribute("Lines").getTypeName());
		assertEquals("n", defs[2].getAttribute("Lines").getCardinality());
		assertEquals("SSA_Order", defs[1].getAttribute("Results").getTypeName());
		// the fixed definitions follow when asked for
		defs = run(bi, "SSA", "true");
		// With static definitions on, the four .bi definitions come first and nine fixed ones
		// follow: 4 + 9 = 13.
		assertEquals(13, defs.length);
		assertEquals("SSA_OrderLine SSA_OrderCollection SSA_Order SSA_Item SelectionElement Selection LogicalExpression "
			+ "ConditionalExpression Filter FaultMessage EventManager MO_DataHandler_SsaDefaultXMLConfig MO_DataHandler_SsaDefault",
			names(defs, 13));
		// the default empty prefix adds nothing to the names
		defs = run(bi, "", "false");
		assertEquals("OrderLine OrderCollection Order Item", names(defs, defs.length));
		assertEquals("OrderLine", defs[2].getAttribute("Lines").getTypeName());
	}

	@Test
	public void testRepositoryDefinitions() throws Exception
	{
		File directory = new File(s_folder.getRoot(), "directory.xml");
		Files.copy(SSAODATest.class.getResourceAsStream("/owdirectory/sample.xml"), directory.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Both the directory override and the context reset happen before run, so the repository
		// run uses the copied sample directory.
		ConfigurationContext.overrideDefaultDirectoryURL("file:" + directory.getPath());
		XMLConnectorContext.reset();

		BusObjDef[] defs = run("owrepository/sample.rep", "SSA", "false");
		// Sorting by name fixes the indices whatever the generation order: defs[0] is
		// SSA_Echo_EchoHandler, defs[5] is SSA_Requesttype_Item_Show and defs[8] is
		// SSA_Responsetype_Item_Show.
		Arrays.sort(defs, (a, b) -> a.getName().compareTo(b.getName()));
		assertEquals("SSA_Echo_EchoHandler SSA_Item_ChangePrice SSA_Item_Show SSA_Requesttype_Echo_EchoHandler "
			+ "SSA_Requesttype_Item_ChangePrice SSA_Requesttype_Item_Show SSA_Responsetype_Echo_EchoHandler "
			+ "SSA_Responsetype_Item_ChangePrice SSA_Responsetype_Item_Show", names(defs, defs.length));
		// the envelope is published under the method's name as a message
		assertEquals("type=message", defs[0].getAppInfo());
		assertEquals("[Request: SSA_Requesttype_Echo_EchoHandler [1], Response: SSA_Responsetype_Echo_EchoHandler [1]]",
			defs[0].getAttributeList().toString());
		// the request names its object and method by default and holds the in parameters
		assertEquals("[ObjectName: string [1] default=Item, MethodName: string [1] default=Show, ItemCode: string [1], ObjectEventId: string [1]]",
			defs[5].getAttributeList().toString());
		assertEquals("[ObjectName: string [1], MethodName: string [1], Description: string [1], Price: double [1], ObjectEventId: string [1]]",
			defs[8].getAttributeList().toString());
	}

	@Test
	public void testMissingFile() throws Exception
	{
		// The test never creates this file, so it is sure to be missing.
		String missing = new File(s_folder.getRoot(), "missing.bi").getPath();
		try
		{
			run(missing, "SSA", "false");
			fail("missing .bi file read");
		}
		catch (ODKException e)
		{
			// For a .bi file, the message is the Java FileNotFoundException text with the full
			// path.
			assertEquals("java.io.FileNotFoundException: " + missing + " (No such file or directory)", e.getMessage());
		}
		try
		{
			run("missing.rep", "SSA", "false");
			fail("missing .rep file read");
		}
		catch (ODKException e)
		{
			// For a repository file, the message is the agent's own and names the file as it was
			// given.
			assertEquals("Repository File missing.rep not Found", e.getMessage());
		}
	}
}
