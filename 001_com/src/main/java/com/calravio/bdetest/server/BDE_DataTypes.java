/*
 * Serves a test back end that answers data-type requests with canned XML. A static initializer
 * parses ten fixed XML strings into two arrays of five elements each: full records in DT, and
 * reduced records holding only int and string in DTS. The single entry point, dispatch, picks a
 * branch by operation name and reads keys from the request element in the first parameter. It
 * writes the built response tree into the second parameter, or on a bad key writes an error Result
 * into the third parameter instead. Two private helpers build the error and information message
 * trees, and a static counter supplies list iterator IDs that persist across calls.
 */
package com.calravio.bdetest.server;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.server.IParameter;
import com.garrarix.b3.server.ServerException;
import com.valmeren.services.datatypes.XMLNode;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;

public class BDE_DataTypes {
    /**
     * Next iterator ID handed out by the List operation; it starts at 1, is shared by all callers
     * and advances once per first-page List request.
     */
    private static int COUNTER = 1;
    /**
     * Full sample records, filled by the static initializer; the index is key minus one, so Show
     * with key 1 reads DT[0].
     */
    private static Element[] DT = null;
    /**
     * Reduced sample records with only int and string, served by List: indices 0 to 2 on the first
     * page and 3 to 4 on the next.
     */
    private static Element[] DTS = null;
    /**
     * Source text for the full record with key 1; each DT string carries the same set of fields
     * and differs only in values.
     */
    private static String DT1 = "<DataTypes><int>1</int><boolean>true</boolean><byte>1</byte><short>1</short>"
            + "<long>1</long><double>1</double><float>1</float><char>A</char>"
            + "<string>1 The quick brown fox jumps over the lazy dog.</string>"
            + "<date>2005-12-11</date><time>1:11:11.123</time>"
            + "<datetime>2005-12-11T01:11:11-03:00</datetime><text>Test text een</text></DataTypes>";
    private static String DT2 = "<DataTypes><int>2</int><boolean>true</boolean><byte>2</byte><short>2</short>"
            + "<long>2</long><double>2</double><float>2</float><char>B</char>"
            + "<string>2 The quick brown fox jumps over the lazy dog.</string>"
            + "<date>2005-12-22</date><time>2:22:22.123</time>"
            + "<datetime>2005-12-22T02:22:22-03:00</datetime><text>Test text twee</text></DataTypes>";
    private static String DT3 = "<DataTypes><int>3</int><boolean>false</boolean><byte>3</byte><short>3</short>"
            + "<long>3</long><double>3.333</double><float>3.3</float><char>C</char>"
            + "<string>3 The quick brown fox jumps over the lazy dog.</string>"
            + "<date>2005-12-33</date><time>3:33:33.123</time>"
            + "<datetime>2005-12-332T03:33:33-03:00</datetime><text>Test text drie</text></DataTypes>";
    private static String DT4 = "<DataTypes><int>4</int><boolean>false</boolean><byte>4</byte><short>4</short>"
            + "<long>4</long><double>4.444</double><float>4.4</float><char>D</char>"
            + "<string>4 The quick brown fox jumps over the lazy dog.</string>"
            + "<date>2005-12-44</date><time>4:44:44.123</time>"
            + "<datetime>2005-12-442T04:44:44-04:00</datetime><text>Test text vier</text></DataTypes>";
    private static String DT5 = "<DataTypes><int>5</int><boolean>true</boolean><byte>5</byte><short>5</short>"
            + "<long>5</long><double>5.555</double><float>5.5</float><char>E</char>"
            + "<string>5 The quick brown fox jumps over the lazy dog.</string>"
            + "<date>2005-12-55</date><time>5:55:55.123</time>"
            + "<datetime>2005-12-552T05:55:55-05:00</datetime><text>Test text vijf</text></DataTypes>";
    /**
     * Reduced record source for key 1; the int value in each DTS string equals its array position
     * plus one.
     */
    private static String DTS1 = "<DataTypes><int>1</int>"
            + "<string>1 The quick brown fox jumps over the lazy dog.</string></DataTypes>";
    private static String DTS2 = "<DataTypes><int>2</int>"
            + "<string>2 The quick brown fox jumps over the lazy dog.</string></DataTypes>";
    private static String DTS3 = "<DataTypes><int>3</int>"
            + "<string>3 The quick brown fox jumps over the lazy dog.</string></DataTypes>";
    private static String DTS4 = "<DataTypes><int>4</int>"
            + "<string>4 The quick brown fox jumps over the lazy dog.</string></DataTypes>";
    private static String DTS5 = "<DataTypes><int>5</int>"
            + "<string>5 The quick brown fox jumps over the lazy dog.</string></DataTypes>";
    static {
        // Parsing happens once at class load; each array slot must line up with its string so that
        // the key arithmetic in dispatch picks the right record.
        DT = new Element[5];
        DT[0] = XMLNode.FromString2XmlElement(DT1);
        DT[1] = XMLNode.FromString2XmlElement(DT2);
        DT[2] = XMLNode.FromString2XmlElement(DT3);
        DT[3] = XMLNode.FromString2XmlElement(DT4);
        DT[4] = XMLNode.FromString2XmlElement(DT5);
        DTS = new Element[5];
        DTS[0] = XMLNode.FromString2XmlElement(DTS1);
        DTS[1] = XMLNode.FromString2XmlElement(DTS2);
        DTS[2] = XMLNode.FromString2XmlElement(DTS3);
        DTS[3] = XMLNode.FromString2XmlElement(DTS4);
        DTS[4] = XMLNode.FromString2XmlElement(DTS5);
    }

    /**
     * Returns null from every branch, because results travel through the parameter array:
     * parameters[1] receives the response and parameters[2] receives an error Result. An operation
     * name that matches no branch raises ServerException.
     */
    public static String dispatch(String serviceName, String operationName, IParameter[] parameters, IParameter result)
            throws ServerException {
        // Every branch evaluates this line, so parameters must have at least one entry even for
        // operations that ignore the request.
        Element dom = parameters[0].getValueElement();

        if (operationName.equals("Show")) {
            // Key path: first DataArea, then its first child, then the text of that child's first
            // int element; each step must exist or the chained calls fail.
            String primaryKey = ((Element) ((Element) dom.getElementsByTagName("DataArea").item(0)).getFirstChild())
                    .getElementsByTagName("int").item(0).getFirstChild().getNodeValue();

            // Integer.parseInt throws NumberFormatException for non-numeric text, and that
            // exception leaves dispatch unchecked.
            int key = Integer.parseInt(primaryKey);
            // Only keys 1 to 5 have records; key 0 or key 6 falls through to the error path.
            if (key >= 1 && key <= 5) {
                // nothing extra to do for int in the primaryKey

            } else {
                // The error path leaves parameters[1] unset and writes a fatal Result to
                // parameters[2].
                createResultError(parameters[2], "DataType for Primary Key '" + primaryKey + "' not found.");
                return null;
            }

            ElementImpl response = new ElementImpl("ShowResponse");
            ElementImpl dataArea = new ElementImpl("DataArea");
            response.appendChild(dataArea);
            // Key 2 selects DT[1], the record whose int is 2.
            dataArea.appendChild(DT[key - 1]);
            parameters[1].setValue(response);
            return null;

        } else if (operationName.equals("Create")) {
            // Create ignores the request content and answers with a new key of 6, one past the
            // five stored records.
            ElementImpl response = new ElementImpl("CreateResponse");
            ElementImpl dataArea = new ElementImpl("DataArea");
            ElementImpl dataTypes = new ElementImpl("DataTypes");
            ElementImpl int1 = new ElementImpl("int");
            int1.appendChild(new TextImpl("6"));
            dataTypes.appendChild(int1);
            response.appendChild(dataArea);
            dataArea.appendChild(dataTypes);
            parameters[1].setValue(response);
            return null;

        } else if (operationName.equals("Change")) {
            ElementImpl response = new ElementImpl("ChangeResponse");
            ElementImpl dataArea = new ElementImpl("DataArea");
            response.appendChild(dataArea);

            // Change echoes the first child of the request DataArea back as the response body
            // without checking its content.
            dataArea.appendChild((Element) ((Element) dom.getElementsByTagName("DataArea").item(0)).getFirstChild());

            parameters[1].setValue(response);
            return null;

        } else if (operationName.equals("Delete")) {
            // Same key path as Show: first DataArea, its first child, then the text of the first
            // int element.
            String primaryKey = ((Element) ((Element) dom.getElementsByTagName("DataArea").item(0)).getFirstChild())
                    .getElementsByTagName("int").item(0).getFirstChild().getNodeValue();

            // key 3 returns without setting any response
            if (primaryKey.equals("3")) {
                return null;
            }

            // The check for key 3 above compares strings before parsing, so text such as 03 is not
            // caught there. It parses to 3 and is handled by the range check and loop below, and
            // the range is checked against DT.length, which is 5.
            int int1 = Integer.parseInt(primaryKey);
            if (int1 < 1 || int1 > DT.length) {
                createResultError(parameters[2], "DataType for Primary Key '" + primaryKey + "' not found.");
                return null;
            }

            Element response = new ElementImpl("DeleteResponse");
            ElementImpl informationArea = new ElementImpl("InformationArea");

            // One information message per key unit: key 4 yields four messages, warning 1 through
            // warning 4.
            for (int i = 0; i < int1; i++) {
                informationArea.appendChild(createInformation("warning " + (i + 1)));
            }
            response.appendChild(informationArea);
            parameters[1].setValue(response);

            return null;

        } else if (operationName.equals("List")) {

            // The request must carry a ControlArea element; only its iteratorID child is optional,
            // and item(0) returns null when no such child exists.
            Element iteratorID = (Element) ((Element) dom.getElementsByTagName("ControlArea").item(0))
                    .getElementsByTagName("iteratorID").item(0);

            ElementImpl response = new ElementImpl("ListResponse");
            ElementImpl dataArea = new ElementImpl("DataArea");
            response.appendChild(dataArea);
            ElementImpl controlArea = new ElementImpl("ControlArea");
            // DataArea is appended first, so it precedes ControlArea in the response.
            response.appendChild(controlArea);

            // No iteratorID means a first-page request, answered with three records plus a fresh
            // iterator ID. Any iteratorID value gets the last two records and no iterator, which
            // marks the end of the list.
            if (iteratorID == null) {
                dataArea.appendChild(DTS[0]);
                dataArea.appendChild(DTS[1]);
                dataArea.appendChild(DTS[2]);

                ElementImpl iterator = new ElementImpl("iteratorID");
                // Post-increment: the first call sends 1 and leaves COUNTER at 2, the next sends
                // 2.
                iterator.appendChild(new TextImpl("" + COUNTER++));
                controlArea.appendChild(iterator);

            } else {
                dataArea.appendChild(DTS[3]);
                dataArea.appendChild(DTS[4]);

            }

            parameters[1].setValue(response);
            return null;

        } else if (operationName.equals("ListNoData")) {
            // ListNoData returns without setting any response, as DeleteRef does below.
            return null;

        } else if (operationName.equals("SupportsReferentialIntegrity")) {

            // Both Supports operations answer with the same shape, a ControlArea holding supported
            // set to true.
            ElementImpl response = new ElementImpl("SupportsReferentialIntegrityResponse");
            ElementImpl controlArea = new ElementImpl("ControlArea");
            ElementImpl supported = new ElementImpl("supported");
            supported.appendChild(new TextImpl("true"));
            response.appendChild(controlArea);
            controlArea.appendChild(supported);

            parameters[1].setValue(response);
            return null;

        } else if (operationName.equals("SupportsProcessingScope")) {

            ElementImpl response = new ElementImpl("SupportsProcessingScopeResponse");
            ElementImpl controlArea = new ElementImpl("ControlArea");
            ElementImpl supported = new ElementImpl("supported");
            supported.appendChild(new TextImpl("true"));
            response.appendChild(controlArea);
            controlArea.appendChild(supported);

            parameters[1].setValue(response);
            return null;

        } else if (operationName.equals("CreateRef")) {
            ElementImpl response = new ElementImpl("CreateReferenceResponse");
            ElementImpl controlArea = new ElementImpl("ControlArea");
            ElementImpl referenceID = new ElementImpl("referenceID");
            // Fixed reference ID; every CreateRef call returns the same value regardless of the
            // request.
            referenceID.appendChild(new TextImpl("1234567890-reference"));
            response.appendChild(controlArea);
            controlArea.appendChild(referenceID);
            
            parameters[1].setValue(response);
            return null;

        } else if (operationName.equals("DeleteRef")) {
            return null;
        }

        // Reached only when operationName matched none of the branches above.
        throw new ServerException("Implementation of myServer not complete");
    }

    /**
     * Builds a Result with four children in fixed order: messageCode stays empty, the type is
     * fatal and the source is fixed. The passed parameter receives the tree, which for dispatch is
     * always parameters[2].
     */
    private static void createResultError(IParameter result, String message) {
        ElementImpl error = new ElementImpl("Result");
        ElementImpl errorMessageCode = new ElementImpl("messageCode");
        ElementImpl errorMessageType = new ElementImpl("messageType");
        ElementImpl errorMessageText = new ElementImpl("messageText");
        ElementImpl errorMessageSource = new ElementImpl("messageSource");

        error.appendChild(errorMessageCode);
        error.appendChild(errorMessageType);
        error.appendChild(errorMessageText);
        error.appendChild(errorMessageSource);
        errorMessageType.appendChild(new TextImpl("fatal"));
        errorMessageText.appendChild(new TextImpl(message));
        errorMessageSource.appendChild(new TextImpl("Test Application"));
        result.setValue(error);
    }

    /**
     * Builds one information Message with the same four fields as createResultError, followed by
     * MessageDetails and MessageReference. MessageDetails holds an id and a nested sub Message
     * whose type, text and source carry a sub prefix; for the message warning 2 its text becomes
     * sub warning 2.
     */
    private static Element createInformation(String message) {
        ElementImpl info = new ElementImpl("Message");
        ElementImpl errorMessageCode = new ElementImpl("messageCode");
        ElementImpl errorMessageType = new ElementImpl("messageType");
        ElementImpl errorMessageText = new ElementImpl("messageText");
        ElementImpl errorMessageSource = new ElementImpl("messageSource");
        info.appendChild(errorMessageCode);
        info.appendChild(errorMessageType);
        info.appendChild(errorMessageText);
        info.appendChild(errorMessageSource);
        errorMessageType.appendChild(new TextImpl("Information"));
        errorMessageText.appendChild(new TextImpl(message));
        errorMessageSource.appendChild(new TextImpl("Test Application"));

        ElementImpl details = new ElementImpl("MessageDetails");

        ElementImpl detail1 = new ElementImpl("id");
        detail1.appendChild(new TextImpl("SubMessageId"));

        details.appendChild(detail1);
        
        ElementImpl reference = new ElementImpl("MessageReference");
        ElementImpl referenceInfo = new ElementImpl("messageReferenceInfo");
        ElementImpl referenceType = new ElementImpl("messageReferenceType");
        reference.appendChild(referenceInfo);
        reference.appendChild(referenceType);
        referenceInfo.appendChild(new TextImpl("MessageReferenceInfo txt"));
        referenceType.appendChild(new TextImpl("MessageReferenceType txt"));

        // details is appended before reference, so MessageDetails precedes MessageReference among
        // the Message children.
        info.appendChild(details);
        info.appendChild(reference);
        
        
        ElementImpl subInfo = new ElementImpl("Message");
        ElementImpl subErrorMessageCode = new ElementImpl("messageCode");
        ElementImpl subErrorMessageType = new ElementImpl("messageType");
        ElementImpl subErrorMessageText = new ElementImpl("messageText");
        ElementImpl subErrorMessageSource = new ElementImpl("messageSource");
        subInfo.appendChild(subErrorMessageCode);
        subInfo.appendChild(subErrorMessageType);
        subInfo.appendChild(subErrorMessageText);
        subInfo.appendChild(subErrorMessageSource);
        subErrorMessageType.appendChild(new TextImpl("sub Information"));
        subErrorMessageText.appendChild(new TextImpl("sub " + message));
        subErrorMessageSource.appendChild(new TextImpl("sub Test Application"));
        // subInfo is added to details after details is already attached to info, yet it still ends
        // up inside the returned tree, as the last child of MessageDetails.
        details.appendChild(subInfo);
        
        return info;
    }
}
