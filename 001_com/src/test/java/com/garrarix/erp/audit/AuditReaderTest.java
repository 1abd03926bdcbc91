package com.garrarix.erp.audit;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.DllPeer;
import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.selnedor.ta.event.EventManagerProxy;
import com.valmeren.bdf.BusApplicationException;
import com.valmeren.co.BusinessElement;
import com.valmeren.exception.BusException;
import com.valmeren.xml.dom.TextImpl;

import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The audit reader's error path, against a peer on the bus that answers the audit DLL with
 * an audit error: a table without audit (the reading in sets is tested against the ERP
 * stand-in, stubs/erp).
 */
public class AuditReaderTest
{
	private static DllPeer s_peer;

	@BeforeClass
	public static void startPeer() throws Exception
	{
		s_peer = new DllPeer("nlbautt1_eooms_095", call -> {
			String table = text(call.getParameters(), "Table");
			BusinessElement result = DllPeer.FACTORY.createBusinessElement(call.getMethodName());
			result.appendChild(element("AuditErrors", element("AuditError", "table " + table + " is not audited")));
			return DllPeer.result(result);
		});
	}

	@AfterClass
	public static void stopPeer() throws Exception
	{
		s_peer.close();
	}

	@Test
	public void testTableNotAudited() throws Exception
	{
		EventManagerProxy manager = new EventManagerProxy();
		manager.initialize("nlbautt1_eooms_095");
		AuditReader reader = new AuditReader(manager, new Tcbad(), new SelectionCriteria());
		try
		{
			reader.hasMoreElements();
			fail();
		}
		catch (BusApplicationException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("table tcbad is not audited"));
		}
		// the audit error stays: the next element gives it again, not an end of the iteration
		try
		{
			reader.nextElement();
			fail();
		}
		catch (BusException e)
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

	/** the text of the parameter */
	private static String text(Node parameters, String name)
	{
		return ((Element) parameters).getElementsByTagName(name).item(0).getFirstChild().getNodeValue();
	}

	/** a business object of a table without audit, as generated */
	public static class Tcbad extends BusinessObject
	{
		public Tcbad()
		{
			super("tcbad", 0, 0, new Class[0], new Hashtable(), false);
		}
	}
}
