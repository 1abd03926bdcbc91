package stub.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.erp.audit.AuditBoiHack;
import com.garrarix.erp.audit.AuditReader;
import com.garrarix.erp.audit.SelectionCriteria;
import com.selnedor.ta.event.EventManagerProxy;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The audit reader, against the stand-in in this JVM: the audited records of table
 * tccom100 read in sets of two, fewer than the records, the cursor telling where each next set
 * starts; every record comes back once.
 */
public class AuditReaderTest
{
	@BeforeClass
	public static void startServer() throws Exception
	{
		BdeJobsTest.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		BdeJobsTest.stopServer();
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
		assertEquals("[De Vries, De Vries Logistiek, Smith Components, Jansen Metaal]", names.toString());
		assertFalse(reader.hasMoreElements());
		manager.close();
	}

	/** a business object of an audited table, as generated */
	public static class Tccom100 extends BusinessObject
	{
		private static final Hashtable s_members = new Hashtable();
		static
		{
			s_members.put("nama", new int[] { 0, -1, -1 });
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
}
