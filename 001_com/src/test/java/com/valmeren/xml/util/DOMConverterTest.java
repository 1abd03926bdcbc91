/*
 * Checks DOMConverter's copying between W3C elements and the own DOM tree, the namespace
 * declarations and indentation of NiceW3CDOMWriter, and the basic tree rules of ElementImpl. Each
 * test builds its input in place, through the namespace-aware parse helper or the W3C factory. It
 * then compares the output of DOMWriter, W3CDOMWriter or NiceW3CDOMWriter with an exact string, so
 * any change in escaping, quoting or spacing fails it.
 */
package com.valmeren.xml.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

public class DOMConverterTest
{
	private static org.w3c.dom.Document parse(String xml) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness gives the prefixed root a namespace and a local name, which the
		// expected own tree shows as plain ShowRequest.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void testW3cToOwnAndBack() throws Exception
	{
		org.w3c.dom.Document request = parse(
			"<b:ShowRequest xmlns:b='http://x/Streets' a='1 &amp; &quot;2&quot;'>\n"
			+ "  <ControlArea/>\n  <DataArea><code>A&lt;B<![CDATA[ & C]]></code><blank> </blank></DataArea>\n"
			+ "</b:ShowRequest>");

		// The expected text keeps the attribute's entities escaped, merges the CDATA section into
		// the text of code, and keeps the single space that is the only content of blank.
		Element own = new DOMConverter(null).w3cElementToOwElement(request.getDocumentElement());
		// local names, no declarations, no white space between elements, text and CDATA joined
		assertEquals("<ShowRequest a=\"1 &amp; &quot;2&quot;\"><ControlArea/><DataArea><code>A&lt;B &amp; C</code>"
			+ "<blank> </blank></DataArea></ShowRequest>", new DOMWriter(own).toString());

		org.w3c.dom.Document reply = parse("<r:Reply xmlns:r='urn:r'/>");
		org.w3c.dom.Element parent = reply.getDocumentElement();
		// The copy is made in the owner document of parent but left unattached, as the next two
		// checks show, so it has to be appended by hand before parent is written.
		org.w3c.dom.Element back = new DOMConverter(null).owElementToW3cElement(own, parent);
		assertSame(reply, back.getOwnerDocument());
		assertNull(back.getParentNode());
		parent.appendChild(back);
		assertEquals("<r:Reply xmlns:r=\"urn:r\"><ShowRequest a=\"1 &amp; &quot;2&quot;\"><ControlArea/><DataArea>"
			+ "<code>A&lt;B &amp; C</code><blank> </blank></DataArea></ShowRequest></r:Reply>",
			new W3CDOMWriter(parent).toString());

		// without document and parent the copy is the root of a new document
		org.w3c.dom.Element alone = new DOMConverter(null).owElementToW3cElement(own, null);
		assertSame(alone, alone.getOwnerDocument().getDocumentElement());
	}

	@Test
	public void testNiceWriterDeclaresNamespaces() throws Exception
	{
		// createElementNS sets namespaces without adding xmlns attributes, so the declarations in
		// the expected text come from the writer itself.
		org.w3c.dom.Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		org.w3c.dom.Element definitions = document.createElementNS("urn:wsdl", "wsdl:definitions");
		document.appendChild(definitions);
		org.w3c.dom.Element type = document.createElementNS("urn:wsdl", "wsdl:types");
		definitions.appendChild(type);
		type.appendChild(document.createElementNS("urn:xsd", "schema")).appendChild(document.createTextNode("x"));
		definitions.appendChild(document.createElementNS(null, "plain"));

		// Expected: two spaces of indent per level, the text-only schema element on one line, the
		// empty plain element self-closed with no xmlns, and a newline after each line.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<wsdl:definitions xmlns:wsdl=\"urn:wsdl\">\n"
			+ "  <wsdl:types>\n"
			+ "    <schema xmlns=\"urn:xsd\">x</schema>\n"
			+ "  </wsdl:types>\n"
			+ "  <plain/>\n"
			+ "</wsdl:definitions>\n", new NiceW3CDOMWriter(document).toString());
	}

	@Test
	public void testTreeRules()
	{
		ElementImpl from = new ElementImpl("ControlArea");
		from.appendChild(new ElementImpl("a")).appendChild(new TextImpl("1"));
		from.appendChild(new ElementImpl("b")).appendChild(new ElementImpl("a"));
		from.setAttribute("scope", "in");

		// Both a elements count, including the one nested under b.
		assertEquals(2, from.getElementsByTagName("a").getLength());
		assertEquals("", from.getAttribute("missing"));
		assertNull(from.removeChild(null));

		// Taken before the move below, so the copy still holds both children and the attribute
		// when it is written at the end.
		Element copy = (Element) from.cloneNode(true);
		ElementImpl target = new ElementImpl("target");
		from.copyAttributesInto(target);
		assertEquals("in", target.getAttribute("scope"));

		// appending takes the node out of its former parent, so this loop ends
		ElementImpl to = new ElementImpl("ControlArea");
		// The step reads getFirstChild again rather than getNextSibling, because once a node is
		// appended its siblings are those in its new parent.
		for (Node n = from.getFirstChild(); n != null; n = from.getFirstChild())
			to.appendChild(n);
		assertTrue(!from.hasChildNodes());
		assertEquals("b", to.getFirstChild().getNextSibling().getNodeName());
		assertNull(to.getLastChild().getNextSibling());
		assertEquals("<ControlArea scope=\"in\"><a>1</a><b><a/></b></ControlArea>", new DOMWriter(copy).toString());
	}
}
