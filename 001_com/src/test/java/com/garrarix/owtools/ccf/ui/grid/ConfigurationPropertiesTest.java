/*
 * Checks the property grids the console shows for categories, logging and SOAP connectors, each
 * against a fresh copy of the sample directory. Each test builds a properties object on a loaded
 * configuration, shows it in one PropertyTable, and compares rows with a one-line summary. It then
 * sets cell values as an editor would, resets the contexts and reads the stored values back.
 * useSampleCopy and resetContexts are public static so that ConfigBrowserTest can prepare and
 * refresh the same state.
 */
package com.garrarix.owtools.ccf.ui.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentCategoryContext;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.LoggingConfiguration;
import com.garrarix.owimpl.fw.ccf.LoggingContext;
import com.garrarix.owimpl.fw.ccf.SOAPConnectorContext;
import com.garrarix.owimpl.fw.ccf.XMLConnectorContext;
import com.garrarix.owimpl.fw.ccf.dt.LogCategories;
import com.garrarix.owimpl.fw.ccf.dt.LogLevelEnum;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.PropertyTable;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console's grids, each on a copy of the sample directory: the rows, which of
 * them can be edited, and an edit that the table stores in the directory. No window: runs
 * headless.
 */
public class ConfigurationPropertiesTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * JUnit creates a new instance for each test, so each test gets an empty table.
	 */
	private PropertyTable m_table = new PropertyTable();

	/**
	 * A copy of the sample directory, and new contexts on it; the tests see what the last store
	 * wrote through these.
	 */
	public static void useSampleCopy(File file) throws Exception
	{
		// The relative path is resolved against the working directory. The copy fails if the
		// target already exists, so each call needs a new file name or folder.
		Files.copy(Paths.get("src/main/resources/owdirectory/sample.xml"), file.toPath());
		// Later getInstance calls open this copy.
		ConfigurationContext.overrideDefaultDirectoryURL("file:" + file.getPath());
		resetContexts();
	}

	public static void resetContexts()
	{
		// After these resets, the next getInstance reads the copy again, so an assertion sees what
		// the last store wrote rather than a cached object.
		BusComponentContext.reset();
		BusComponentCategoryContext.reset();
		LoggingContext.reset();
		AdapterClientContext.reset();
		XMLConnectorContext.reset();
		SOAPConnectorContext.reset();
	}

	@Before
	public void setUp() throws Exception
	{
		useSampleCopy(new File(m_folder.getRoot(), "sample.xml"));
	}

	/**
	 * The rows as "name=value", "*" marking those that can be edited; category rows as "[name]"
	 */
	private String rows()
	{
		StringBuffer rows = new StringBuffer();
		for (int i = 0; i < m_table.getRowCount(); i++)
		{
			String name = (String)m_table.getValueAt(i, 0);
			Object value = m_table.getValueAt(i, 1);
			// A category row is one that is not editable and has no value, written as "[name]".
			// Last Modified shows only its name and edit mark, never its value. Any other row is
			// written as "name=value", or "name*=value" when editable, with the value rendered by
			// the grid's converter; for example Boolean true becomes "True".
			if (!m_table.isCellEditable(i, 1) && value == null)
				rows.append('[').append(name).append("] ");
			else if (name.equals("Last Modified"))
				rows.append(name).append(m_table.isCellEditable(i, 1) ? "* " : " ");
			else
				rows.append(name).append(m_table.isCellEditable(i, 1) ? "*=" : "=")
					.append(ObjectConverterManager.toString(value, value.getClass())).append(' ');
		}
		// trim drops the space that follows the last row.
		return rows.toString().trim();
	}

	private int row(String name)
	{
		// Returns the first row whose column 0 equals the name.
		for (int i = 0; i < m_table.getRowCount(); i++)
		{
			if (name.equals(m_table.getValueAt(i, 0)))
				return i;
		}
		// An unknown name throws, so a renamed row fails the test at once.
		throw new IllegalArgumentException(name);
	}

	@Test
	public void testBusComponentCategory() throws Exception
	{
		new BusComponentCategoryConfigurationProperties(BusComponentCategoryContext.getInstance().get("BaanERP")).show(m_table);
		assertEquals("[Info] Type=BusComponent Category Configuration Identifier=BaanERP Last Modified Modified by=sample"
			+ " [General] Description*=ERP servers", rows());

		// The edit is stored straight away; the reset below makes the check read it back from the
		// file.
		m_table.setValueAt("ERP servers of the plant", row("Description"), 1);
		resetContexts();
		assertEquals("ERP servers of the plant", BusComponentCategoryContext.getInstance().get("BaanERP").getDescription());
	}

	@Test
	public void testLogging() throws Exception
	{
		// The null machine, user and application select the defaults, which the grid shows as
		// <default>.
		new LoggingConfigurationProperties(LoggingContext.getInstance().get(null, null, null)).show(m_table);
		assertEquals("[Info] Type=Logging Configuration Machine=<default> User=<default> Application=<default> Last Modified"
			+ " Modified by=sample [General] Level*=INFO Categories*=ACTIVATION;ADAPTERCORE;ADAPTERS_CONNECTORS;CONFIG_ADMIN;"
			+ "DEVELOPMENT;LICENSING;PROFILING;TRANSPORTS;OTHER [Log File] Per Process*=True File Name*=", rows());

		// The categories are typed as text: the registered converter reads it.
		m_table.setValueAt(ObjectConverterManager.fromString("transports;Activation", LogCategories.class), row("Categories"), 1);
		// Values are set as typed objects, as the cell editors would pass them.
		m_table.setValueAt(LogLevelEnum.FLOW, row("Level"), 1);
		m_table.setValueAt(Boolean.FALSE, row("Per Process"), 1);
		resetContexts();
		LoggingConfiguration stored = LoggingContext.getInstance().search();
		// The text "transports;Activation" is read without regard to case and comes back as
		// "ACTIVATION, TRANSPORTS".
		assertEquals("ACTIVATION, TRANSPORTS", stored.getCategories().toString());
		assertEquals(LogLevelEnum.FLOW, stored.getLevel());
		assertEquals(false, stored.getPerProcess());

		m_table.setValueAt(ObjectConverterManager.fromString("<none>", LogCategories.class), row("Categories"), 1);
		resetContexts();
		assertEquals("", LoggingContext.getInstance().search().getCategories().toString());
	}

	@Test
	public void testSOAPConnector() throws Exception
	{
		new SOAPConnectorConfigurationProperties(SOAPConnectorContext.getInstance().get(null, null, null)).show(m_table);
		assertEquals("[Info] Type=SOAP Connector Configuration Machine=<default> User=<default> Application=<default> Last Modified"
			+ " Modified by=sample [General] WSDL Directory*=004_calravio/wsdl [Sites] TestSite*=TestBC", rows());
		// A site's BusComponent is chosen from the list of BusComponents.
		assertTrue(m_table.getCellEditor(row("TestSite"), 1) instanceof BusComponentCellEditor);

		// The site keeps its name TestSite; only its bus component changes.
		m_table.setValueAt("nlbautt1_eooms_095", row("TestSite"), 1);
		m_table.setValueAt("/opt/ow/wsdl", row("WSDL Directory"), 1);
		resetContexts();
		// The other half of the site: its name stays the same.
		assertEquals("nlbautt1_eooms_095", SOAPConnectorContext.getInstance().search().getSites()[0].getBusComponent());
		assertEquals("TestSite", SOAPConnectorContext.getInstance().search().getSites()[0].getName());
		assertEquals("/opt/ow/wsdl", SOAPConnectorContext.getInstance().search().getWSDLDirectory());
	}
}
