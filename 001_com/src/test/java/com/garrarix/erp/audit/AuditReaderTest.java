package com.garrarix.erp.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.DllPeer;
import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.selnedor.ta.event.EventManagerProxy;
import com.valmeren.bdf.BusApplicationException;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.Tuple;
import com.valmeren.xml.dom.TextImpl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J19, the audit reader, against a peer on the bus that answers the audit DLL as the ERP
 * stand-in does: the audited records of table tccom100 in sets of two, the cursor telling where
 * the next set starts; a table without audit gives an audit error.
 */
public class AuditReaderTest
{
	private static final String[][] AUDIT = { { "Ann", "Anna" }, { "Bob", "Robert" }, { "Cy", "Cyrus" } };
	private static DllPeer s_peer;
	private static List s_calls = new ArrayList();

	@BeforeClass
	public static void startPeer() throws Exception
	{
		s_peer = new DllPeer("nlbautt1_eooms_095", call -> {
			String table = text(call.getParameters(), "Table");
			int from = Integer.parseInt(text(call.getParameters(), "AuditCursor"));
			s_calls.add(call.getDLLName() + " " + call.getMethodName() + " " + table + " " + text(call.getParameters(), "SetSize") + " " + from);
			BusinessElement result = DllPeer.FACTORY.createBusinessElement(call.getMethodName());
			if (!table.equals("tccom100"))
			{
				result.appendChild(element("AuditErrors", element("AuditError", "table " + table + " is not audited")));
				return DllPeer.result(result);
			}
			BusinessElement records = element("RecordSet", null);
			for (int i = from; i < from + 2 && i < AUDIT.length; i++)
			{
				Tuple record = DllPeer.FACTORY.createTuple();
				record.setOriginal(element("tccom100", element("t_nama", AUDIT[i][0])));
				record.setCurrent(element("tccom100", element("t_nama", AUDIT[i][1])));
				records.appendChild(record);
			}
			result.appendChild(element("AuditCursor", element("Node", "" + (from + 2 < AUDIT.length ? from + 2 : 0))));
			result.appendChild(records);
			return DllPeer.result(result);
		});
	}

	@AfterClass
	public static void stopPeer() throws Exception
	{
		s_peer.close();
	}

	@Test
	public void testReadAuditInSets() throws Exception
	{
		EventManagerProxy manager = new EventManagerProxy();
		manager.initialize("nlbautt1_eooms_095");
		AuditReader reader = new AuditReader(manager, new Tccom100(), new SelectionCriteria());
		reader.hintNextBufferSize(2);
		List names = new ArrayList();
		while (reader.hasMoreElements())
		{
			Tccom100 record = (Tccom100) AuditBoiHack.INSTANCE.elementToBo(reader.nextElement());
			names.add(record.getNama());
		}
		assertEquals("[Anna, Robert, Cyrus]", names.toString());
		assertEquals("[ottstpaudread ttstpaudread.search.audited.records tccom100 2 0, "
			+ "ottstpaudread ttstpaudread.search.audited.records tccom100 2 2]", s_calls.toString());
		assertFalse(reader.hasMoreElements());

		reader = new AuditReader(manager, new Tcbad(), new SelectionCriteria());
		try
		{
			reader.hasMoreElements();
			fail();
		}
		catch (BusApplicationException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("table tcbad is not audited"));
		}
		manager.close();
	}

	private static BusinessElement element(String tag, Object content)
	{
		BusinessElement element = DllPeer.FACTORY.createBusinessElement(tag);
		if (content instanceof String)
			element.appendChild(new TextImpl((String) content));
		else if (content != null)
			element.appendChild((Node) content);
		return element;
	}

	/** the text of the parameter, or of its first child element */
	private static String text(Node parameters, String name)
	{
		Node n = ((Element) parameters).getElementsByTagName(name).item(0).getFirstChild();
		return n instanceof Element ? n.getFirstChild().getNodeValue() : n.getNodeValue();
	}

	/** a business object of an audited table, as generated */
	public static class Tccom100 extends BusinessObject
	{
		private static final Hashtable s_members = new Hashtable();
		static
		{
			s_members.put("t_nama", new int[] { 0, -1, -1 });
			BusinessObject.putBusinessObjectInfo(Tccom100.class, new String[] { "tccom100" }, new Class[0]);
		}

		public Tccom100()
		{
			super("tccom100", 1, 0, new Class[0], s_members, false);
		}

		public String getNama()
		{
			return getMemberElementPrimal(0, 7).getString();
		}
	}

	public static class Tcbad extends BusinessObject
	{
		public Tcbad()
		{
			super("tcbad", 0, 0, new Class[0], new Hashtable(), false);
		}
	}
}
