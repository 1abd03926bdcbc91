/*
 * Checks that a db request Constructor survives being written as BusDoc text and read back with a
 * SAX parser and EventDelegator, the way a server reads it. Twelve add calls give twelve children,
 * and the Constructor rebuilt from the received one must write out to the same text as the
 * original.
 */
package com.garrarix.owimpl.b3.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valmeren.co.BusDoc;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.co.parser.EventDelegator;
import com.valmeren.connection.Message;
import com.valmeren.xml.util.DOMWriter;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.XMLReaderAdapter;

public class ConstructorTest
{
    /**
     * Every db request the client builds goes out as BusDoc text and, read back as the server
     * reads it, holds the same request; a null parameter stays apart from an empty one.
     */
    @Test
    public void testRequestsRoundTripThroughBusDocText() throws Exception
    {
        Constructor request = new Constructor();
        request.addIdentify();
        request.addInformation();
        request.addPrepareStatement("select t_cpac from ttadv100 where t_cpac = ?");
        // The null entry is written as an element with null="true" and the empty one as a bare
        // element, so the two stay distinct after the round trip.
        request.addExecuteStatement("4", new String[] { "tt", null, "" });
        // A null parameter array is also accepted and must survive the round trip.
        request.addExecuteStatement("5", null);
        request.addFetchRowsStatement("4", 51, 50);
        request.addResultSetMetaData("4");
        request.addParameterMetaData("4");
        request.addResetStatement("4");
        request.addCloseStatement(null);
        request.addDatabaseMetaData("@getTables", new String[] { "tt%", "TABLE,VIEW" });
        request.addDatabaseMetaData("@getTableTypes", null);
        BusDoc doc = new BusDocFactoryImpl().createBusDoc();
        doc.addCO(request);

        Parser parser = new XMLReaderAdapter(SAXParserFactory.newInstance().newSAXParser().getXMLReader());
        EventDelegator handler = new EventDelegator();
        parser.setDocumentHandler(handler);
        handler.reset();
        // The text goes through a new Message before parsing, the form it has on the bus.
        parser.parse(new InputSource(new ByteArrayInputStream(new Message(doc.toMessage().getText()).getText())));
        com.valmeren.co.Constructor received = handler.getBusDoc().getConstructor();

        assertEquals(Constructor.LANGUAGE, received.getLanguage());
        // Rebuilding from the received constructor is the step under test; comparing its DOMWriter
        // text with the original covers every child and attribute.
        Constructor back = new Constructor(received);
        String text = new DOMWriter(request).toString();
        assertEquals(text, new DOMWriter(back).toString());
        assertTrue(text, text.contains("<Parameter>tt</Parameter><Parameter null=\"true\"/><Parameter/></ExecuteStatement>"));
        assertEquals(12, back.getChildNodes().getLength());
        assertEquals(12, received.getChildNodes().getLength());
    }
}
