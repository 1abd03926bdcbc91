package com.valmeren.services.datatypes;

import com.garrarix.b3.dom.Element;
import com.valmeren.xml.util.DOMBuilder;
import com.valmeren.xml.util.DOMWriter;
import com.valmeren.xml.util.W3CDOMWriter;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderAdapter;

/**
 * The XML data type: conversions between XML text and the trees of the product's own DOM and of
 * the W3C DOM. Text that is not well-formed XML gives an IllegalArgumentException.
 */
public class XMLNode
{
	public static Element FromString2XmlElement(String xml)
	{
		return parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * The encoding is read from the XML declaration, UTF-8 without one.
	 */
	public static Element FromByteArray2XmlElement(byte[] xml)
	{
		return parse(new InputSource(new ByteArrayInputStream(xml)));
	}

	/**
	 * @return the W3C document, namespace aware
	 */
	public static org.w3c.dom.Node FromString2XmlNode(String xml)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Not an XML document: " + e.getMessage(), e);
		}
	}

	public static String FromXmlNode2String(com.garrarix.b3.dom.Node node)
	{
		return new DOMWriter(node).toString();
	}

	public static String FromXmlNode2String(org.w3c.dom.Node node)
	{
		return new W3CDOMWriter(node).toString();
	}

	private static Element parse(InputSource source)
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Parser parser = new XMLReaderAdapter(factory.newSAXParser().getXMLReader());
			DOMBuilder builder = new DOMBuilder();
			parser.setDocumentHandler(builder);
			// errors are thrown, not printed
			parser.setErrorHandler(new DefaultHandler());
			parser.parse(source);
			return builder.getRoot();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Not an XML document: " + e.getMessage(), e);
		}
	}
}
