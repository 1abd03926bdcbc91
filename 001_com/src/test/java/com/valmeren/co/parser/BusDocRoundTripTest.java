package com.valmeren.co.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrarix.b3.dom.Element;
import com.valmeren.co.Action;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BaanSQLQuery;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusError;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.Control;
import com.valmeren.co.DataSet;
import com.valmeren.co.Tuple;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.co.dom.BusDocImpl;
import com.valmeren.co.dom.ConstructorImpl;
import com.valmeren.co.dom.ContentInfoCoImpl;
import com.valmeren.co.dom.LicenseInfoCoImpl;
import com.valmeren.co.dom.UserInfoCoImpl;
import com.valmeren.connection.Message;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;
import com.valmeren.xml.util.DOMWriter;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderAdapter;

public class BusDocRoundTripTest
{
	private final BusDocFactory m_factory = new BusDocFactoryImpl();

	/** Parses the text as BusListenerImpl does: a SAX1 parser feeding the EventDelegator. */
	private static BusDoc parse(byte[] text) throws Exception
	{
		Parser parser = new XMLReaderAdapter(SAXParserFactory.newInstance().newSAXParser().getXMLReader());
		EventDelegator handler = new EventDelegator();
		parser.setDocumentHandler(handler);
		parser.setErrorHandler(new DefaultHandler());
		handler.reset();
		parser.parse(new InputSource(new ByteArrayInputStream(text)));
		return handler.getBusDoc();
	}

	/** Document to message, the message's bytes over the wire, and back to a document. */
	private static BusDoc roundTrip(BusDoc doc) throws Exception
	{
		Message received = new Message(doc.toMessage().getText());
		assertTrue(received.HasMessageDigest() && received.CheckMessageDigest());
		BusDoc back = parse(received.getText());
		assertTrue(back instanceof BusDocImpl);
		assertEquals(new DOMWriter(doc).toString(), new DOMWriter(back).toString());
		assertEquals(doc.getHeader().getCorrelationId(), back.getHeader().getCorrelationId());
		return back;
	}

	private static BusComponent component(String id, int port)
	{
		return new BusComponent("<BusComponent id='" + id + "'><ConnectionPoint uri='bidisocket://127.0.0.1:" + port + "'/></BusComponent>");
	}

	@Test
	public void testDllCallAndHeader() throws Exception
	{
		BusDoc doc = m_factory.createBusDoc();
		doc.setSender(component("client", 1));
		doc.setReceiver(component("TestBC", 2));
		doc.getHeader().setProcessId("7");
		UserInfoCoImpl user = new UserInfoCoImpl();
		user.setUsername("jan", true);
		user.setPassword("p<&>é", true);
		doc.setUserInfo(user);
		doc.setLicenseInfo(new LicenseInfoCoImpl("L1", 3));
		doc.setContentInfo(new ContentInfoCoImpl("C1"));

		BaanDLLCall call = m_factory.createBaanDLLCall();
		call.setDLL("ottstpaudread");
		call.setMethod("search\\records", null, "elements");
		call.addParameter("Table", "in", "string", null, "8", "ttadv");
		BusinessElement criteria = m_factory.createBusinessElement("ShowRequest");
		criteria.appendChild(new ElementImpl("DataArea")).appendChild(new TextImpl(" a\n b "));
		call.addParameterElement(criteria, "in", null, "elements", null);
		call.addParameter("Result", "out", null, "elements", null, null);
		doc.addCO(call);

		BusDoc back = roundTrip(doc);
		BaanDLLCall parsed = (BaanDLLCall) back.getConstructor();
		assertEquals("BaanDLL", parsed.getLanguage());
		assertEquals("ottstpaudread", parsed.getDLLName());
		assertEquals("search\\records", parsed.getMethodName());
		assertEquals("", parsed.getMethod().getAttribute("scope"));
		assertEquals(3, parsed.getParameters().getChildNodes().getLength());
		Element request = (Element) parsed.getParameters().getFirstChild().getNextSibling();
		assertTrue(request instanceof BusinessElement);
		assertEquals(" a\n b ", request.getFirstChild().getFirstChild().getNodeValue());

		assertEquals("7", back.getHeader().getProcessId());
		assertEquals("p<&>é", back.getUserInfo().getPassword(false));
		assertEquals("jan", back.getUserInfo().getUsername(false));
		assertEquals("bidisocket://127.0.0.1:1", back.getHeader().getSender().getReplyTo().toString());
		assertEquals("client", back.getHeader().getSender().getComponent().getIdentifier());
		assertEquals("bidisocket://127.0.0.1:2", back.getHeader().getReceiver().getSentTo().toString());
		assertTrue(back.getLicenseInfo() != null && back.getContentInfo() != null);
	}

	@Test
	public void testSqlDbAndControl() throws Exception
	{
		BusDoc doc = m_factory.createBusDoc();
		BaanSQLQuery query = m_factory.createBaanSQLQuery();
		query.setQuery("select t_cstr from ttadv100 where t_cpac = 'tt'");
		doc.addCO(query);
		assertEquals(query.getQuery(), ((BaanSQLQuery) roundTrip(doc).getConstructor()).getQuery());

		doc = m_factory.createBusDoc();
		ConstructorImpl db = new ConstructorImpl("db");
		db.appendChild(new ElementImpl("Identify"));
		doc.addCO(db);
		assertEquals("db", roundTrip(doc).getConstructor().getLanguage());

		doc = m_factory.createBusDoc();
		doc.setVersion(2);
		Control control = m_factory.createControl();
		control.setTypeIsRequestForAction();
		Action action = m_factory.createAction();
		action.setActionType("CreateConnection");
		action.setActionParameter("");
		control.setAction(action);
		doc.addCO(control);
		BusDoc back = roundTrip(doc);
		assertEquals(2, back.getVersion());
		assertNull(back.getConstructor());
		assertEquals("CreateConnection", back.getControl().getAction().getActionType());
		assertEquals("", back.getControl().getAction().getActionParameter());
	}

	@Test
	public void testReplyWithDataSetAndErrors() throws Exception
	{
		BusDoc request = m_factory.createBusDoc();
		request.setSender(component("client", 1));
		request.setReceiver(component("TestBC", 2));
		request.getHeader().setProcessId("7");
		BusDoc reply = parse(request.toMessage().getText()).createReply();

		DataSet dataSet = m_factory.createDataSet();
		BusinessElement data = m_factory.createBusinessElement("data");
		data.appendChild(new ElementImpl("ShowResponse")).appendChild(new ElementImpl("DataArea"));
		data.appendChild(new ElementImpl("Result"));
		Tuple tuple = m_factory.createTuple();
		tuple.setCurrent(null);
		tuple.setOriginal(data);
		dataSet.addTuple(tuple);
		dataSet.appendChild(m_factory.createBusinessDataElement("Baan IV"));
		dataSet.appendChild(m_factory.createSQLError("no table", "42S02", 208));
		reply.addCO(dataSet);
		BusError error = m_factory.createError("error", null);
		error.appendChild(m_factory.createBusinessDataElement("not allowed"));
		reply.addCO(error);

		BusDoc back = roundTrip(reply);
		assertEquals(request.getHeader().getCorrelationId(), back.getHeader().getCorrelationId());
		assertEquals("7", back.getHeader().getProcessId());
		assertEquals("bidisocket://127.0.0.1:1", back.getHeader().getReceiver().getSentTo().toString());
		assertEquals("TestBC", back.getHeader().getSender().getComponent().getIdentifier());

		DataSet parsed = (DataSet) back.getFirstCO();
		Tuple first = parsed.getFirstTuple();
		assertNull(first.getCurrent());
		assertNull(first.getNextTuple());
		BusinessElement original = first.getOriginal();
		assertEquals("ShowResponse", ((BusinessElement) original.getFirstChild()).getTagName());
		assertEquals("Baan IV", parsed.getFirstData().getStringData());
		assertEquals(208, parsed.getSQLError().getErrorCode());
		assertEquals("42S02", parsed.getSQLError().getState());
		assertTrue(back.hasErrors());
		assertEquals("not allowed", ((BusError) back.getErrors().nextElement()).getFirstData().getStringData());
		parsed.removeTuple(first);
		assertNull(parsed.getFirstTuple());
	}

	@Test
	public void testParserErrorsAndDigest() throws Exception
	{
		String header = "<Header correlationId='g1'/>";
		String[][] cases = {
			{ "<Reply version='4'>" + header + "</Reply>", "Not a business document" },
			{ "<BusDoc version='four'>" + header + "</BusDoc>", "is not a number" },
			{ "<BusDoc version='4'><DataSet/></BusDoc>", "without header" },
			{ "<BusDoc version='4'/>", "without header" },
			{ "<BusDoc version='4'>\n" + header + "\n<Update/></BusDoc>", "Unknown communication object <Update>" },
			{ "<BusDoc version='4'><Header/></BusDoc>", "without correlation id" },
			{ "<BusDoc version='4'>" + header + "<DataSet></BusDoc>", "" },
		};
		for (int i = 0; i < cases.length; i++)
		{
			try
			{
				parse(cases[i][0].getBytes(StandardCharsets.UTF_8));
				fail(cases[i][0]);
			}
			catch (SAXParseException e)
			{
				assertTrue(e.getMessage(), e.getMessage().contains(cases[i][1]));
				assertTrue(e.getLineNumber() > 0);
			}
		}

		// white space between elements of an indented text is no content
		BusDoc doc = parse(("<BusDoc version='4'>\n  <Header correlationId='g1'/>\n  <DataSet>\n    <Tuple>\n"
			+ "      <Original>\n        <data>\n          <Result/>\n        </data>\n      </Original>\n"
			+ "    </Tuple>\n  </DataSet>\n</BusDoc>\n").getBytes(StandardCharsets.UTF_8));
		BusinessElement original = ((DataSet) doc.getFirstCO()).getFirstTuple().getOriginal();
		assertEquals("Result", original.getFirstChild().getNodeName());
		assertFalse(original.getFirstChild().hasChildNodes());

		// a text changed on the way no longer fits its digest
		byte[] text = m_factory.createBusDoc().toMessage().getText();
		text[text.length / 2] ^= 1;
		Message changed = new Message(text);
		assertTrue(changed.HasMessageDigest());
		assertFalse(changed.CheckMessageDigest());
	}
}
