/*
 * Opens a repository domain, then generates an XML Schema file for every method of every business
 * object interface it lists. The constructor first tries the given string as a system classpath
 * resource and otherwise as a file path, then calls getMethods and generateXSD for each interface
 * name and writes each schema to temp/<interface>_<method>.xsd. Both helpers go through the
 * XMLConnectorFactory metadata generator and work on its XML text by string search rather than
 * parsing. The opened domain is kept in the only field.
 */
package com.valredor.odas.SSA;

import com.garrarix.b3.domain.Domain;
import com.garrarix.b3.domain.IDomain;
import com.garrarix.ow.xmlconnector.IMetadataGenerator;
import com.garrarix.ow.xmlconnector.XMLConnectorFactory;
import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

/**
 * <p>Title: RepDocumentHandler Class</p>
 *
 * <p>Description: Contains methods for handling a Generic data connector
 * Object Repository Document. Implemented with Metadata Methods
 * This is a wrapper class for the Domain Classes (IDomain) </p>
 */


public class RepDocumentHandler {
    IDomain repDomain = null;

    private RepDocumentHandler() {
    }

    /**
     * constructor for the repository handler
     *
     * @param rep resource name or file path of the repository
     */
    public RepDocumentHandler(String rep) throws ODKException {
        ODKUtility.getODKUtility().trace(1, 4,
                "RepDocumentHandler.RepDocumentHandler(" + rep + ")");

        // A system classpath resource takes precedence; only when none exists is the string
        // treated as a path resolved against the working directory.
        URL repurl = ClassLoader.getSystemResource(rep);
        if (repurl == null) {
            //try domain
            try {
                repDomain = Domain.open(new File(rep).getAbsolutePath());
                // A null domain is reported as corrupt, while a missing file gets a distinct
                // not-found message.
                if (repDomain == null) throw new ODKException("Repository File " + rep + " is corrupt");
            }
            catch (FileNotFoundException fnfe) {
                throw new ODKException("Repository File " + rep + " not Found");
            }
            catch (Exception e) {
                throw new ODKException("Repository File " + rep + " is corrupt: " + e.getMessage());
            }
        } else {
            try {
                repDomain = Domain.open(repurl);
            } catch (Exception e) {
                throw new ODKException("Repository File " + rep + " is corrupt: " + e.getMessage());
            }
        }
        try {
            // The folder is relative to the working directory; mkdir returns false when it already
            // exists, so the isDirectory check is what decides success.
            File temp = new File("temp");
            temp.mkdir();
            if (!temp.isDirectory()) throw new ODKException("Unable to Create Temp Folder: " + temp.getAbsolutePath());
            // Registered before the files, and the JVM deletes in reverse registration order, so
            // the files go first and the folder can then be removed once empty.
            temp.deleteOnExit();
            String[] boiNames = repDomain.getBoiNames();
            for (int i = 0; i < boiNames.length; i++) {
                String methods[] = this.getMethods(boiNames[i]);
                for (int c = 0; c < methods.length; c++) {
                    // E.g. interface "Order" with method "List" writes temp/Order_List.xsd,
                    // overwriting any earlier file of that name.
                    File xsdFile = new File("temp" + File.separator + boiNames[i] + "_" + methods[c] + ".xsd");
                    String xsdString = this.generateXSD(boiNames[i], methods[c]);
                    xsdFile.deleteOnExit();
                    FileWriter outFile = new FileWriter(xsdFile);
                    // The finally block closes the writer even when the write fails; IOExceptions
                    // become ODKExceptions, while RuntimeExceptions from the helpers pass through
                    // unwrapped.
                    try {
                        outFile.write(xsdString);
                    } finally {
                        outFile.close();
                    }
                }
            }
        } catch (IOException ioe) {
            throw new ODKException(ioe.getMessage());
        }
    }

    private static String[] getMethods(String objectName) {
        IMetadataGenerator dcServices = XMLConnectorFactory.getMetadataGenerator();
        StringBuffer all_method_retbuf = new StringBuffer();
        StringBuffer error_retbuf = new StringBuffer();

        dcServices.getMethodList(objectName, all_method_retbuf, error_retbuf);
        // Any text in the error buffer aborts with a RuntimeException instead of returning a
        // partial list.
        if (error_retbuf.length() != 0) {
            throw new java.lang.RuntimeException("Errors retrieving method list for object '" + objectName + "': " + error_retbuf.toString());
        }
        Vector methodlist = new Vector();
        String methodlistXML = new String(all_method_retbuf);
        // Names are cut out by plain string search, 12 being the length of "<MethodName>"; e.g.
        // "<MethodName>Get</MethodName><MethodName>List</MethodName>" gives [Get, List], and text
        // without the tag gives an empty array.
        int pos = methodlistXML.indexOf("<MethodName>");
        while (pos >= 0) {
            String methodname = methodlistXML.substring(pos + 12, methodlistXML.indexOf("</MethodName>", pos + 12));
            methodlist.add(methodname);
            pos = methodlistXML.indexOf("<MethodName>", pos + 12);
        }
        String[] result = new String[methodlist.size()];
        System.arraycopy(methodlist.toArray(), 0, result, 0, methodlist.size());
        return result;
    }

    // Builds one schema wrapping the request and response schemas of the method in an envelope
    private static String generateXSD(String objectName, String methodName) {

        IMetadataGenerator dcServices = XMLConnectorFactory.getMetadataGenerator();

        String requestXML =
        new String("<Request><ObjectName>" + objectName + "</ObjectName>" +
                "<MethodName>" + methodName + "</MethodName>" +
                "<Format>XMLSchema</Format>" +
                "</Request>");
        StringBuffer buf1 = new StringBuffer();
        StringBuffer buf2 = new StringBuffer();
        StringBuffer buf3 = new StringBuffer();
        StringBuffer buf4 = new StringBuffer();
        // The four buffers receive, in order, the request schema, the response schema, an error
        // document and error text; only the last is checked below, the error document is just
        // traced.
        dcServices.getMetadata(requestXML, buf1, buf2, buf3, buf4);

        ODKUtility.getODKUtility().trace(1, 4,"-----------------");
        ODKUtility.getODKUtility().trace(1, 4,"requestDocument:");
        ODKUtility.getODKUtility().trace(1, 4,buf1.toString());
        ODKUtility.getODKUtility().trace(1, 4,"-----------------");
        ODKUtility.getODKUtility().trace(1, 4,"responseDocument:");
        ODKUtility.getODKUtility().trace(1, 4,buf2.toString());
        ODKUtility.getODKUtility().trace(1, 4,"-----------------");
        ODKUtility.getODKUtility().trace(1, 4,"errorDocument:");
        ODKUtility.getODKUtility().trace(1, 4,buf3.toString());
        ODKUtility.getODKUtility().trace(1, 4,"-----------------");
        ODKUtility.getODKUtility().trace(1, 4,"error:");
        ODKUtility.getODKUtility().trace(1, 4,buf4.toString());
        ODKUtility.getODKUtility().trace(1, 4,"-----------------");

        if (buf4.length() != 0) {
            throw new java.lang.RuntimeException("Errors retrieving metadata for method '" + methodName + "' in object '" + objectName + "': " + buf4.toString());
        }

        String requestXSD = new String(buf1);
        String responseXSD = new String(buf2);
        //change default of objectname
        int pos = requestXSD.indexOf("<xsd:element name=\"ObjectName\" type=\"xsd:string\"/>");
        String tempRequestXSD = requestXSD.substring(0, pos) + "<xsd:element name=\"ObjectName\" type=\"xsd:string\" default=\"" + objectName + "\"/>" + requestXSD.substring(pos + 50);
        requestXSD = tempRequestXSD;
        //change default of method name
        pos = requestXSD.indexOf("<xsd:element name=\"MethodName\" type=\"xsd:string\"/>");
        tempRequestXSD = requestXSD.substring(0, pos) + "<xsd:element name=\"MethodName\" type=\"xsd:string\" default=\"" + methodName + "\"/>" + requestXSD.substring(pos + 50);
        requestXSD = tempRequestXSD;

        //create a XMLEnvelope
        String firstDefRequest = "<xsd:element name=\"Request\" type=\"Requesttype\"/>";
        int x = requestXSD.indexOf(firstDefRequest);
        int requestStart = requestXSD.indexOf("<xsd:complexType name=\"Requesttype\">");
        int xsdEnd = requestXSD.indexOf("</xsd:schema>");
        String firstDefResponse = "<xsd:complexType name=\"Responsetype\">";
        int z = responseXSD.indexOf(firstDefResponse);
        int y = responseXSD.indexOf("</xsd:schema>");
        String addString =
        new String(
                "\t<xsd:element name=\"" + objectName + "_" + methodName + "\" type=\"envelope\"/>" +
                "\t<xsd:complexType name=\"envelope\">" +
                "\t\t<xsd:sequence>" +
                "\t\t\t<xsd:element name=\"Request\" type=\"Requesttype\"/>" +
                "\t\t\t<xsd:element name=\"Response\" type=\"Responsetype\"/>" +
                "\t\t</xsd:sequence>" +
                "\t</xsd:complexType>");
        String result =
                new String(requestXSD.substring(0, x) +
                addString +
                requestXSD.substring(requestStart, xsdEnd) +
                responseXSD.substring(z));

        return result;
    }
}
