package com.garrarix.ow.webservices.runtime.utils;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.util.StringTokenizer;

/**
 * Splits a SOAPAction into object name, method name and type, counting from the end.
 */
public class SOAPActionTokenizer {
  private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.ow.webservices.runtime.utils", "WebServicesRuntime");

  private String m_objectName;
  private String m_methodName;
  private String m_type;
  
  public SOAPActionTokenizer(String soapAction) {
  	s_logger.flowEntry("Enter SOAPActionTokenizer::SOAPActionTokenizer()");
  	
  	m_objectName = null;
  	m_methodName = null;
  	m_type = null;
  	
  	s_logger.message("soap action = " + soapAction);

  	//Remove the quotes around the SOAPAction
  	String tmpSoapAction = removeQuotes(soapAction);
  	
  	//Tokenize on '/'
  	StringTokenizer st = new StringTokenizer(tmpSoapAction,"/");
  	int numberOfTokens = st.countTokens();
  	
  	String objectNamePart = null;
  	
  	// For example, "\"a/b/Obj/Meth/Type\"" gives type "Type", method "Meth" and object "a/b/Obj".
  	// With fewer than three tokens the leading fields stay null. Repeated slashes produce no empty
  	// tokens; the object name is then taken whole from the action (see below).
  	for (int i = 1; i <= numberOfTokens; i++) {
  		//Last token = Type
  		if (i == numberOfTokens)  {
  			m_type = st.nextToken();
  			//Second to last token = MethodName
  		} else if (i == (numberOfTokens - 1)) {
  			m_methodName = st.nextToken();
  			//Third to last token = ObjectName
  		} else if (i == (numberOfTokens - 2)) {
  			if (objectNamePart != null)
  			  m_objectName = objectNamePart + "/" + st.nextToken();
  			else
  			  m_objectName = st.nextToken();
  			//The rest of the tokens build up the object name
  		} else {
  			String tmpToken = st.nextToken();
  			if (objectNamePart == null)
  			  objectNamePart = tmpToken;
  			else
  			  objectNamePart += "/" + tmpToken;
  		}
  	}

  	//The object name is the action before its method, so "http://host/a/BO" keeps its "//"
  	if (m_objectName != null)
  	  m_objectName = tmpSoapAction.substring(0, tmpSoapAction.lastIndexOf("/" + m_methodName + "/"));

  	//Trace
  	s_logger.message("Type = " + m_type);
  	s_logger.message("Method name = " + m_methodName);
  	s_logger.message("Object name = " + m_objectName);
  }
  
  public String getObjectName() {
  	return m_objectName;
  }
  
  public String getMethodName() {
  	return m_methodName;
  }
  
  public String getType() {
  	return m_type;
  }
  
  /**
   * Quotes are stripped only when both the first and the last character are quotes. A lone quote
   * character is returned unchanged.
   */
  private String removeQuotes(String input) {
  	s_logger.flowEntry("Enter SOAPActionTokenizer::removeQuotes");
  	String output;
  	
  	int len = input.length();
  	char[] chars = input.toCharArray();
  	
  	if ((len >= 2) && (chars[0] == '\"') && (chars[len-1] == '\"'))
  	  output = new String(chars,1,len-2);
  	else
  	  output = input;
  	
		s_logger.flowExit("Exit SOAPActionTokenizer::removeQuotes");
  	return output;
  }
}
