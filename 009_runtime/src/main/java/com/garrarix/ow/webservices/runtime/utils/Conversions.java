/*
 * Converts between SAAJ SOAP messages, DOM trees and XML text. SOAPToDOM writes the whole message
 * to bytes, decodes and re-encodes them as UTF-8, parses them into a namespace-aware DOM, and then
 * strips whitespace-only nodes with removeEmptyElements. DOMToString serializes any node back to a
 * string with a default transformer. Both conversions report their failures as SOAPException.
 */
package com.garrarix.ow.webservices.runtime.utils;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class Conversions {
	
   private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.ow.webservices.runtime.utils", "WebServicesRuntime");
   
	 public static Document SOAPToDOM(SOAPMessage msg) throws SOAPException {
	 	
	 	try {
	 		
	 		s_logger.flowEntry("Enter Conversions::SOAPToDOM");
	 		
		  //Supporting classes
		  DocumentBuilder db;
		  DocumentBuilderFactory dbf;
		  ByteArrayOutputStream baos = null;
		  ByteArrayInputStream bais = null;
		  //The DOM
		  Document doc = null;
		  
		  //Get the String representation of the SOAP Request (not the sub-element)
	      baos = new ByteArrayOutputStream();
		  // writeTo emits the full envelope, headers included, not just the body content.
		  msg.writeTo(baos);
		  String wholemessage = baos.toString("UTF8");
		  
		  //Convertion to DOM
		  bais = new ByteArrayInputStream(wholemessage.getBytes("UTF8"));
		  dbf = DocumentBuilderFactory.newInstance();
 		  // Namespace awareness keeps the SOAP envelope prefixes bound to their namespace URIs in
 		  // the DOM.
 		  dbf.setNamespaceAware(true);
		  //SOAP messages carry no DOCTYPE, so refuse one to keep external entities out
		  try {
			  dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		  } catch (ParserConfigurationException e) {
			  //Parser does not know the feature; continue with its defaults
		  }
		  db = dbf.newDocumentBuilder();
		  
		  doc = db.parse(bais);
		  // Whitespace text between tags is removed before returning, so callers walking child
		  // nodes meet elements without blank text nodes between them.
		  removeEmptyElements(doc);

	 		s_logger.flowExit("Exit Conversions::SOAPToDOM");
	 		
		  //Return the DOM
		  return doc;
				  
		} catch (ParserConfigurationException e) {
			// Each failure is logged and then wrapped, so callers need to handle only
			// SOAPException.
			s_logger.errorException(e);
			throw new SOAPException(e);
		} catch (java.io.IOException e) {
				s_logger.errorException(e);
				throw new SOAPException(e);
		} catch (SAXException e) {
				s_logger.errorException(e);
				throw new SOAPException(e);
		}
	}

	public static String DOMToString(Node node) throws SOAPException {

		try {
			javax.xml.transform.TransformerFactory tFactory  = javax.xml.transform.TransformerFactory.newInstance();
			// A transformer created without a stylesheet copies the node as is, with default
			// output properties.
			javax.xml.transform.Transformer transformer      = tFactory.newTransformer();
			DOMSource source                                 = new DOMSource(node);
			StringWriter writer                              = new StringWriter();
			StreamResult streamResult 						 = new StreamResult(writer);
														
			transformer.transform(source, streamResult);
			
			return writer.getBuffer().toString();        
		} catch (Exception e) {
			// Configuration and transform errors alike surface as SOAPException, without logging
			// here.
			throw new SOAPException(e);
		}
	}
	
	/**
	 * Walks the given node and every following sibling, descending depth-first. It removes only
	 * nodes whose value is non-null and trims to empty, such as whitespace text; elements and the
	 * document have a null value and always stay.
	 */
	public static void removeEmptyElements(Node node) {
		Node foundNode = node;

		String nodeValue;

		while (foundNode != null) {
			if (foundNode.hasChildNodes()) {
				// The subtree is cleaned before the node itself is tested.
				removeEmptyElements(foundNode.getFirstChild());
			}
					
			//Remember the sibling before the node may be removed
			Node nextSibling = foundNode.getNextSibling();

			nodeValue = foundNode.getNodeValue();
			// For example, text "\n  " trims to "" and is removed, while " a " is kept unchanged
			// because the trim only serves the test.
			if (nodeValue != null) {
				nodeValue = nodeValue.trim();
				if (nodeValue.length() == 0) { 
					foundNode.getParentNode().removeChild(foundNode);
				}
			}

			foundNode = nextSibling;
		}
	}
}
