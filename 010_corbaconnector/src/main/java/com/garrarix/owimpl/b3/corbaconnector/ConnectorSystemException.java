/*
 * Turns connector failures into a CORBA system exception, built from another exception's text or
 * from a plain message, with minor code 0 and completion status COMPLETED_MAYBE.
 */
package com.garrarix.owimpl.b3.corbaconnector;

import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.SystemException;

/**
 * Exception thrown by inbound and outbound corba connector.
 */
public class ConnectorSystemException extends SystemException {
  
  public ConnectorSystemException(Exception aException) {
    // Only the text of aException is kept; it is not attached as the cause.
    super(aException.toString(), 0, CompletionStatus.COMPLETED_MAYBE);
  }

  public ConnectorSystemException(String aString) {
    super(aString, 0, CompletionStatus.COMPLETED_MAYBE);
  }
}
