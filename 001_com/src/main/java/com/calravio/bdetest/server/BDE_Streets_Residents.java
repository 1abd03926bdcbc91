/*
 * Answers the Streets test service with XML responses that are built in code or taken from five
 * street records parsed once when the class loads. The dispatch method picks a branch by operation
 * name and writes the response element into parameterArray[1]; Show instead writes an error
 * element into parameterArray[2] when its key is out of range. Show and List read from the shared
 * streetRecords array, and List also advances the static COUNTER. Two private helpers build the
 * message elements: createResultError for Show and createInformation for Delete.
 */
package com.calravio.bdetest.server;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.server.IParameter;
import com.garrarix.b3.server.ServerException;
import com.valmeren.services.datatypes.XMLNode;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;

/**
 * This class is used as test service
 */
public class BDE_Streets_Residents
{
    /**
     * Shared by every List call in this class loader; only a first-page List reads and increments
     * it, so the first such call returns iteratorID "1", the next "2", and so on.
     */
    private static int COUNTER = 1;	//keep track of request
    /**
     * Filled by the static initializer so that index equals StreetCode minus 1; Show relies on
     * this mapping.
     */
    private static Element[] streetRecords = null; //array of 5 records
    private static Element[] streetRecordsExtra = null; //not used

    // some streets and corresponding residents
    private static String streetXml1 = "<Streets><StreetCode>1</StreetCode><StreetName>firststreet</StreetName><StreetNumber>1</StreetNumber><ZipCode>1111</ZipCode><Residents><StreetCode>1</StreetCode><FirstName>resident1</FirstName><LastName>van street1</LastName><Salary>1111</Salary><Function>myFunction</Function><Status>myStatus</Status><DateOfBirth>2005-12-44</DateOfBirth><Date>2005-12-442T04:44:44-04:00</Date></Residents></Streets>";
    private static String streetXml2 = "<Streets><StreetCode>2</StreetCode><StreetName>secondstreet</StreetName><StreetNumber>2</StreetNumber><ZipCode>22222</ZipCode><Residents><StreetCode>2</StreetCode><FirstName>resident1</FirstName><LastName>van street2</LastName><Salary>1111</Salary><Function>myFunction</Function><Status>myStatus</Status><DateOfBirth>2005-12-44</DateOfBirth><Date>2005-12-442T04:44:44-04:00</Date></Residents><Residents><StreetCode>2</StreetCode><FirstName>resident2</FirstName><LastName>van street2</LastName><Salary>2222</Salary><Function>myFunction</Function><Status>myStatus</Status><DateOfBirth>2005-12-44</DateOfBirth><Date>2005-12-442T04:44:44-04:00</Date></Residents></Streets>";
    /**
     * Street 3 has no Residents element, unlike streets 1, 2, 4 and 5, which carry 1, 2, 4 and 6
     * residents.
     */
    private static String streetXml3 = "<Streets><StreetCode>3</StreetCode><StreetName>thirdstreet</StreetName><StreetNumber>3</StreetNumber><ZipCode>33333</ZipCode></Streets>";
    private static String streetXml4 = "<Streets><StreetCode>4</StreetCode><StreetName>fourthstreet</StreetName><StreetNumber>4</StreetNumber><ZipCode>44444</ZipCode><Residents><StreetCode>4</StreetCode><FirstName>resident1</FirstName><LastName>van street4</LastName><Salary>1111</Salary><Function>myFunction</Function><Status>myStatus</Status><DateOfBirth>2005-12-44</DateOfBirth><Date>2005-12-442T04:44:44-04:00</Date></Residents><Residents><StreetCode>4</StreetCode><FirstName>resident2</FirstName><LastName>van street4</LastName><Salary>2222</Salary><Function>myFunction</Function><Status>myStatus</Status><DateOfBirth>2005-12-44</DateOfBirth><Date>2005-12-442T04:44:44-04:00</Date></Residents><Residents><StreetCode>4</StreetCode><FirstName>resident3</FirstName><LastName>van street4</LastName><Salary>1111</Salary><Function>myFunction</Function><Status>myStatus</Status><DateOfBirth>2005-12-44</DateOfBirth><Date>2005-12-442T04:44:44-04:00</Date></Residents><Residents><StreetCode>4</StreetCode><FirstName>resident4</FirstName><LastName>van street4</LastName><Salary>2222</Salary><Function>myFunction</Function><Status>myStatus</Status><DateOfBirth>2005-12-44</DateOfBirth><Date>2005-12-442T04:44:44-04:00</Date></Residents></Streets>";
    private static String streetXml5 = "<Streets><StreetCode>5</StreetCode><StreetName>fifthstreet</StreetName><StreetNumber>5</StreetNumber><ZipCode>5555</ZipCode><Residents><StreetCode>5</StreetCode><FirstName>resident1</FirstName><LastName>van street5</LastName><Salary>1111</Salary><Function>myFunction</Function><Status>myStatus</Status><DateOfBirth>2005-12-44</DateOfBirth><Date>2005-12-442T04:44:44-04:00</Date></Residents><Residents><StreetCode>5</StreetCode><FirstName>resident2</FirstName><LastName>van street5</LastName><Salary>2222</Salary><Function>myFunction</Function><Status>myStatus</Status><DateOfBirth>2005-12-44</DateOfBirth><Date>2005-12-442T04:44:44-04:00</Date></Residents><Residents><StreetCode>5</StreetCode><FirstName>resident3</FirstName><LastName>van street5</LastName><Salary>1111</Salary><Function>myFunction</Function><Status>myStatus</Status><DateOfBirth>2005-12-44</DateOfBirth><Date>2005-12-442T04:44:44-04:00</Date></Residents><Residents><StreetCode>5</StreetCode><FirstName>resident4</FirstName><LastName>van street5</LastName><Salary>2222</Salary><Function>myFunction</Function><Status>myStatus</Status><DateOfBirth>2005-12-44</DateOfBirth><Date>2005-12-442T04:44:44-04:00</Date></Residents><Residents><StreetCode>5</StreetCode><FirstName>resident5</FirstName><LastName>van street5</LastName><Salary>1111</Salary><Function>myFunction</Function><Status>myStatus</Status><DateOfBirth>2005-12-44</DateOfBirth><Date>2005-12-442T04:44:44-04:00</Date></Residents><Residents><StreetCode>5</StreetCode><FirstName>resident6</FirstName><LastName>van street5</LastName><Salary>2222</Salary><Function>myFunction</Function><Status>myStatus</Status><DateOfBirth>2005-12-44</DateOfBirth><Date>2005-12-442T04:44:44-04:00</Date></Residents></Streets>";

    
    //array of some test records used for business methods
    //pre create the streets array
     static
    {
        // Runs once at class load, before any dispatch call; the slot order must follow StreetCode
        // 1 to 5 because Show indexes by key minus 1.
        streetRecords = new Element[5];
        streetRecords[0] = XMLNode.FromString2XmlElement(streetXml1);
        streetRecords[1] = XMLNode.FromString2XmlElement(streetXml2);
        streetRecords[2] = XMLNode.FromString2XmlElement(streetXml3);
        streetRecords[3] = XMLNode.FromString2XmlElement(streetXml4);
        streetRecords[4] = XMLNode.FromString2XmlElement(streetXml5);
    }

	/**
	  handle typical MyServer commands depending on the command
	 
	  according to operation and input parameters a result or a warning/error is returned
	  some processing is done depending on operation
	 */
    public static String dispatch (
        String service,
        String operation,
        IParameter[] parameterArray,
        IParameter resultParameter)
        throws ServerException
    {          
        // get the objectnode
        Element objectNode = parameterArray[0].getValueElement();
        // Show reads the key from DataArea, then its first child (Streets), then the first
        // StreetCode below that, so the input must have this nesting with element nodes where the
        // casts expect them.
        if (operation.equals ("Show"))
        {
        	//the primary key value is fetched and this value is used to determine which record is returned
        	//show is always intended to return only one record
        	
          //get the primary key node, value is used to return a record
          Element primaryKeyElement = (Element)objectNode.getElementsByTagName("DataArea").item(0);
          // The cast needs DataArea's first child to be an element; a leading text node such as
          // whitespace would make it fail.
          primaryKeyElement = (Element)primaryKeyElement.getFirstChild(); //Streets
          primaryKeyElement = (Element)primaryKeyElement.getElementsByTagName("StreetCode").item(0); //StreetCode
          String value = primaryKeyElement.getFirstChild().getNodeValue();
			    // A non-numeric StreetCode makes Integer.parseInt throw NumberFormatException,
			    // which leaves dispatch as an unchecked exception rather than a ServerException.
			    int primaryKeyValue = Integer.parseInt(value);
	       
					// Only keys 1 to 5 have records; for example, key 0 or 6 writes a fatal Result
					// into parameterArray[2] and leaves parameterArray[1] unset.
					if ((primaryKeyValue  < 1) || (primaryKeyValue > 5))		         	
			    {
			        String s = "DataType for Primary Key '" + value + "' not found." ;
			        createResultError (parameterArray[2], s);
			        return null;
			    }

          //return a record according to key value
			    Element showResponse = new ElementImpl("ShowResponse");
		  	  Element dataArea = new ElementImpl("DataArea");
		  	  showResponse.appendChild(dataArea);
		  	  // Key minus 1 selects the record, so key 3 returns streetRecords[2], the street
		  	  // without residents.
		  	  dataArea.appendChild(streetRecords[primaryKeyValue-1]);
		  	  parameterArray[1].setValue (showResponse);				  								
					return null;
        }

        // Create ignores the input object and always answers StreetCode 6, one past the highest
        // code among the five stored records, with one resident that has only StreetCode,
        // FirstName and LastName.
        if (operation.equals ("Create"))
        {  
          //return a fixed create response, only StreetCode and some Residents data is returned
          
          //return response
		  	  Element createResponse = new ElementImpl("CreateResponse");
		  	  Element dataArea = new ElementImpl("DataArea");
		  	  Element streets = new ElementImpl("Streets");
				  Element streetCode = new ElementImpl("StreetCode");
				  streetCode.appendChild(new TextImpl("6"));
				  streets.appendChild(streetCode);
				  
				  Element residents = new ElementImpl("Residents");
				  Element residents_streetCode = new ElementImpl("StreetCode");//new primary key
				  residents_streetCode.appendChild(new TextImpl("6"));
				  residents.appendChild(residents_streetCode);
				  Element firstName = new ElementImpl("FirstName");
				  firstName.appendChild(new TextImpl("newResident"));
				  residents.appendChild(firstName);
				  Element lastName = new ElementImpl("LastName");
				  lastName.appendChild(new TextImpl("newResident"));
				  residents.appendChild(lastName);
			  	  
			  streets.appendChild(residents);
		  	// The tree is linked by reference, so appending dataArea before it receives streets
		  	// still yields CreateResponse/DataArea/Streets.
		  	createResponse.appendChild(dataArea);
				dataArea.appendChild(streets); //parent of streetCode and residents
				parameterArray[1].setValue(createResponse);
        	return null; //always return null 
        }

        // Change takes the first child of the first Streets element in the input and puts that
        // node alone under DataArea; the input must contain Streets and its first child must be an
        // element.
        if (operation.equals ("Change"))
        {  
          //return only the first child of the received Streets element
			  	Element changeResponse = new ElementImpl("ChangeResponse");
    	  	Element dataArea = new ElementImpl("DataArea");
				changeResponse.appendChild(dataArea);
			  Element streetCode = (Element)((Element)objectNode.getElementsByTagName("Streets").item(0)).getFirstChild(); //StreetCode
                 
    		dataArea.appendChild(streetCode); //just return streetCode, no other fields
				parameterArray[1].setValue(changeResponse);
        
        	return null; //always return null 
        }

    // Delete ignores the input and answers three Message elements numbered from 1 (i+1), so their
    // texts are "warning 1" to "warning 3", each typed Information by createInformation.
    if (operation.equals ("Delete"))
        {
           //return a delete response with some messages	
		  	   Element deleteResponse = new ElementImpl("DeleteResponse");
				   Element informationArea = new ElementImpl("InformationArea");
				   int nbrWarnings = 3;
 					 for (int i=0; i<nbrWarnings; i++)
 				   {
 				  	 informationArea.appendChild(createInformation("warning " + (i+1)));
				   }
		  	  deleteResponse.appendChild(informationArea);
				  parameterArray[1].setValue(deleteResponse);
        	return null; //always return null 
        }        
    // List has two pages: a request without iteratorID in its ControlArea gets records 1 to 3 and
    // a new iteratorID, and any request that has one gets records 4 and 5 with no iteratorID.
    if (operation.equals("List"))
    {
      //test for selection key
      Element controlArea = (Element)objectNode.getElementsByTagName("ControlArea").item(0);
      // The input must hold a ControlArea element, or controlArea is null here; only the presence
      // of iteratorID matters, not its value.
      Element selectionKeyElement = (Element)controlArea.getElementsByTagName("iteratorID").item(0);

        Element listResponse = new ElementImpl("ListResponse");
		  	Element dataArea = new ElementImpl("DataArea");
		  	listResponse.appendChild(dataArea);
		  	Element controlAreaOut = new ElementImpl("ControlArea");
	  		listResponse.appendChild(controlAreaOut);	
  			//first use of list, first 3 records		  			  			 
  			if (selectionKeyElement == null)
  			{		    	
			  	dataArea.appendChild(streetRecords[0]);
			  	dataArea.appendChild(streetRecords[1]);
			  	dataArea.appendChild(streetRecords[2]);
			  	//always return a iteratorID	
          Element selectionKeyOut = new ElementImpl("iteratorID"); 
          // Post-increment writes the current value and then advances it: with COUNTER at 1, the
          // text is "1" and COUNTER becomes 2.
          selectionKeyOut.appendChild(new TextImpl(COUNTER++ + ""));
          controlAreaOut.appendChild(selectionKeyOut);    
  			}
	  		else
	  		{
  		  	//next use of list, records 4 and 5
  		  	dataArea.appendChild(streetRecords[3]);
  	 			dataArea.appendChild(streetRecords[4]);
          //no selectionKey
	  		}
			parameterArray[1].setValue(listResponse);				  								
			return null;         	
    	}  

    // Returns without setting parameterArray[1], so the caller gets no response element for this
    // operation.
    if (operation.equals("ListNoData"))
    {
    	//just return an empty result, there is not a listNoDataResponse 
     	return null;         	
    }  
        	
        // Both Supports operations answer supported=true inside ControlArea and ignore the input.
        if (operation.equals("SupportsReferentialIntegrity"))
    	{
	        Element supportsRiResponse = new ElementImpl("SupportsReferentialIntegrityResponse");
  	  		Element controlAreaOut = new ElementImpl("ControlArea");
 	  	  	Element supported = new ElementImpl("supported");
 	  	  	supported.appendChild(new TextImpl("true"));
	  		supportsRiResponse.appendChild(controlAreaOut);	
	  		controlAreaOut.appendChild(supported);
			parameterArray[1].setValue(supportsRiResponse);
    		return null;
    	}
        if (operation.equals("SupportsProcessingScope"))
    	{
         Element supportsPsResponse = new ElementImpl("SupportsProcessingScopeResponse");
  	  	 Element controlAreaOut = new ElementImpl("ControlArea");
 	  	 Element supported = new ElementImpl("supported");
 	  	 supported.appendChild(new TextImpl("true"));
	  	 supportsPsResponse.appendChild(controlAreaOut);	
	  	 controlAreaOut.appendChild(supported);
	     parameterArray[1].setValue(supportsPsResponse);
    	return null;
    	}

        // CreateRef always answers the same fixed referenceID, whatever the input.
        if (operation.equals("CreateRef"))
    	{
	      Element createRef = new ElementImpl("CreateReferenceResponse");
  	  	  Element controlArea = new ElementImpl("ControlArea");
 	  	  Element refId = new ElementImpl("referenceID");
 	  	  refId.appendChild(new TextImpl("1234567890-reference"));
          createRef.appendChild(controlArea);	
  		  controlArea.appendChild(refId);
		  parameterArray[1].setValue(createRef);
    	  return null;
    	}
        // Like ListNoData, DeleteRef sets no response parameter.
        if (operation.equals("DeleteRef"))
    	{       
    	  return null;
    	}
    	
        // Reached for any operation not matched above; String.equals is case-sensitive, so "show"
        // also lands here.
        throw new ServerException ("Implementation of myServer not complete");
    }

    /**
     * Builds a Result whose messageType is fatal and whose messageCode stays empty, then stores it
     * in the given parameter; Show passes parameterArray[2].
     */
    private static void createResultError (IParameter parameter, String message)
    {
        Element result = new ElementImpl("Result");
        ElementImpl messageCode = new ElementImpl("messageCode");
        Element messageType = new ElementImpl("messageType");
        Element messageText = new ElementImpl("messageText");
        Element messageSource = new ElementImpl("messageSource");
        
        result.appendChild(messageCode);
        result.appendChild(messageType);
        result.appendChild(messageText);
        result.appendChild(messageSource);

        messageType.appendChild(new TextImpl("fatal"));
        messageText.appendChild(new TextImpl(message));
        messageSource.appendChild(new TextImpl("Test Application"));
        
        parameter.setValue(result);
    }
    
    /**
     * Builds one Message for the Delete loop from four fields typed Information. It adds
     * MessageDetails, which holds an id and one nested sub Message whose texts carry a "sub "
     * prefix, and a MessageReference with two fixed texts.
     */
    private static Element createInformation (String message)
    {
        Element information = new ElementImpl("Message");
        ElementImpl messageCode = new ElementImpl("messageCode");
        Element messageType = new ElementImpl("messageType");
        Element messageText = new ElementImpl("messageText");
        Element messageSource = new ElementImpl("messageSource");
        
        information.appendChild(messageCode);
        information.appendChild(messageType);
        information.appendChild(messageText);
        information.appendChild(messageSource);

        messageType.appendChild(new TextImpl("Information"));
        messageText.appendChild(new TextImpl(message));
        messageSource.appendChild(new TextImpl("Test Application"));
        
       //some submessages of message
       Element messageDetails = new ElementImpl("MessageDetails");
       Element id = new ElementImpl("id");
       id.appendChild(new TextImpl("SubMessageId"));
       messageDetails.appendChild(id);
       Element messageReference = new ElementImpl("MessageReference");
       Element messageReferenceInfo = new ElementImpl("messageReferenceInfo");
       Element messageReferenceType = new ElementImpl("messageReferenceType");
       messageReference.appendChild(messageReferenceInfo);
       messageReference.appendChild(messageReferenceType);
       messageReferenceInfo.appendChild(new TextImpl("MessageReferenceInfo txt"));
       messageReferenceType.appendChild(new TextImpl("MessageReferenceType txt"));
       // MessageDetails is attached before subMessage is added to it further down; being a
       // reference, it still ends up holding the sub Message.
       information.appendChild(messageDetails);
       information.appendChild(messageReference);
        
       Element subMessage = new ElementImpl("Message");
       ElementImpl subMessageCode = new ElementImpl("messageCode");
       Element subMessageType = new ElementImpl("messageType");
       Element subMessageText = new ElementImpl("messageText");
       Element subMessageSource = new ElementImpl("messageSource");
       
       subMessage.appendChild(subMessageCode);
       subMessage.appendChild(subMessageType);
       subMessage.appendChild(subMessageText);
       subMessage.appendChild(subMessageSource);

       subMessageType.appendChild(new TextImpl("sub Information"));
       subMessageText.appendChild(new TextImpl("sub " + message));
       subMessageSource.appendChild(new TextImpl("sub Test Application"));
       // Each call builds its own nodes, so the three Delete messages share no elements.
       messageDetails.appendChild(subMessage);
       
        return information;
   }          
}
