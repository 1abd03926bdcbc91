/*
 * Static helpers for the SOAP connector. They log whole SOAP messages at flow level, lazily create
 * and cache the SAAJ factories and the Name objects used as fault codes and detail tags, build
 * FaultException variants for body and non-body errors, and iterate only the element children of a
 * SOAP element. Every cached Name and factory is filled the first time its getter runs and reused
 * after that. Fault codes are names in the SOAP envelope namespace whose local part carries a
 * dotted subcode, such as Client.MissingContentType.
 */
package com.calravio.soapimpl.java;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.calravio.soap.java.FaultException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPMessage;

public class SOAPUtil {

  private static final ILogger s_logger = LoggerFactory.createLogger("com.calravio.soap.utils", "SOAPUtil");

  private static final String LOG_PREFIX = "SOAP-Util: ";
  private static final String UTF8 = "UTF-8";

  /**
   * Cached message factory, created on first use by getMessageFactory.
   */
  private static MessageFactory s_messageFactory = null;
  /**
   * Cached SOAP factory, created on first use by getSoapFactory and shared by every Name getter.
   */
  private static SOAPFactory s_soapFactory = null; // used for creating Name
                                                   // objects
  private static Name s_fcVersionMismatch = null;
  private static Name s_fcVersionMismatchNoNamespace = null;
  private static Name s_fcMustUnderstand = null;
  private static Name s_fcClientBadContentType = null;
  private static Name s_fcClientHttpEncNotSupported = null;
  private static Name s_fcClientHttpMissingAction = null;
  private static Name s_fcClientHttpTransEncNotSupported = null;
  private static Name s_fcClientMimeHeaderNotSupported = null;
  private static Name s_fcClientMissingContentType = null;
  private static Name s_fcServerBde = null;
  private static Name s_fcServerParsing = null;
  private static Name s_fcServerUnknown = null;
  private static Name s_stackTraceTag = null;
  private static Name s_overridenMessageTag = null;
  private static Name s_misunderstoodTag = null; // used for "Misunderstood"
                                                  // details elements
  private static Name s_qnameName = null; // used for "qname" attribute of
                                          // "Misunderstood" details element

  private SOAPUtil() {
  }

  /**
   * A null logger falls back to this class's logger. When flow logging is off, the method returns
   * before serializing, so the message is never written out. Any failure logs a placeholder line
   * plus the exception and is not passed to the caller.
   */
  public static void logSoapMessage(String prefix, SOAPMessage message, ILogger logger) {
    if (logger == null) {
      logger = s_logger;
    }
    if (!logger.isFlowEnabled()) {
      return;
    }

    try {
      ByteArrayOutputStream outBais = new ByteArrayOutputStream();
      // The message is serialized into memory and then decoded as UTF-8 for the log line.
      message.writeTo(outBais);
      String strSoap = outBais.toString(UTF8);
      ((ILoggerImpl) logger).flowMessage(prefix + strSoap);
    } catch (Exception e) {
      ((ILoggerImpl) logger).flowMessage(prefix + "(COULD NOT LOG SOAPMESSAGE)");
      ((ILoggerImpl) s_logger).errorException(e);
    }
  }

  /**
   * Creates the factory on the first call and returns the same instance afterwards.
   */
  private static SOAPFactory getSoapFactory() throws SOAPException {
    if (s_soapFactory == null) {
      s_soapFactory = SOAPFactory.newInstance();
    }
    return s_soapFactory;
  }

  static Name createName(String localName, String namespaceURI) throws SOAPException {
    // Names built here never carry a prefix, because null is passed for it.
    return getSoapFactory().createName(localName, null, namespaceURI);
  }

  static Name createSoapEnvelopeName(String localName) throws SOAPException {
    // Every fault-code getter below goes through this, so all fault codes share the SOAP envelope
    // namespace.
    return createName(localName, "http://schemas.xmlsoap.org/soap/envelope/");
  }

  static Name fcVersionMismatch() throws SOAPException {
    // Same pattern in every fault-code getter: create the Name once on the first call and return
    // the cached object from then on.
    if (s_fcVersionMismatch == null) {
      s_fcVersionMismatch = createSoapEnvelopeName("VersionMismatch");
    }
    return s_fcVersionMismatch;
  }

  static Name fcVersionMismatchNoNamespace() throws SOAPException {
    if (s_fcVersionMismatchNoNamespace == null) {
      s_fcVersionMismatchNoNamespace = createSoapEnvelopeName("VersionMismatch.NoNamespace");
    }
    return s_fcVersionMismatchNoNamespace;
  }

  static Name fcMustUnderstand() throws SOAPException {
    if (s_fcMustUnderstand == null) {
      s_fcMustUnderstand = createSoapEnvelopeName("MustUnderstand");
    }
    return s_fcMustUnderstand;
  }

  public static Name fcClientBadContentType() throws SOAPException {
    if (s_fcClientBadContentType == null) {
      s_fcClientBadContentType = createSoapEnvelopeName("Client.BadContentType");
    }
    return s_fcClientBadContentType;
  }

  public static Name fcClientHttpEncNotSupported() throws SOAPException {
    if (s_fcClientHttpEncNotSupported == null) {
      s_fcClientHttpEncNotSupported = createSoapEnvelopeName("Client.HttpContentEncodingHeaderNotSupported");
    }
    return s_fcClientHttpEncNotSupported;
  }

  public static Name fcClientHttpMissingAction() throws SOAPException {
    if (s_fcClientHttpMissingAction == null) {
      s_fcClientHttpMissingAction = createSoapEnvelopeName("Client.HttpMissingActionHeader");
    }
    return s_fcClientHttpMissingAction;
  }

  public static Name fcClientHttpTransEncNotSupported() throws SOAPException {
    if (s_fcClientHttpTransEncNotSupported == null) {
      s_fcClientHttpTransEncNotSupported = createSoapEnvelopeName("Client.HttpTransferEncodingHeaderNotSupported");
    }
    return s_fcClientHttpTransEncNotSupported;
  }

  public static Name fcClientMimeHeaderNotSupported() throws SOAPException {
    if (s_fcClientMimeHeaderNotSupported == null) {
      s_fcClientMimeHeaderNotSupported = createSoapEnvelopeName("Client.MimeHeaderNotSupported");
    }
    return s_fcClientMimeHeaderNotSupported;
  }

  public static Name fcClientMissingContentType() throws SOAPException {
    if (s_fcClientMissingContentType == null) {
      s_fcClientMissingContentType = createSoapEnvelopeName("Client.MissingContentType");
    }
    return s_fcClientMissingContentType;
  }

  static Name fcServerBde() throws SOAPException {
    if (s_fcServerBde == null) {
      // Fault code used for errors reported by the BDE layer.
      s_fcServerBde = createSoapEnvelopeName("Server.BDE");
    }
    return s_fcServerBde;
  }

  /**
   * Fault code indicating a parsing error.
   * 
   * @return The fault qualified-name
   */
  public static Name fcServerParsing() throws SOAPException {
    if (s_fcServerParsing == null) {
      s_fcServerParsing = createSoapEnvelopeName("Server.Parsing");
    }
    return s_fcServerParsing;
  }

  /**
   * Fault code indicating an unknown error condition.
   *
   * @return the fault qualified-name
   */
  public static Name fcServerUnknown() throws SOAPException {
    if (s_fcServerUnknown == null) {
      s_fcServerUnknown = createSoapEnvelopeName("Server.Unknown");
    }
    return s_fcServerUnknown;
  }

  private static MessageFactory getMessageFactory() throws SOAPException {
    if (s_messageFactory == null) {
      s_messageFactory = MessageFactory.newInstance();
    }
    return s_messageFactory;
  }

  public static SOAPMessage createSoapMessage() throws SOAPException {
    // Returns an empty message from the cached factory.
    return getMessageFactory().createMessage();
  }

  public static SOAPMessage createSoapMessage(MimeHeaders mimeHeaders, InputStream isIn) throws SOAPException,
      IOException {
    ((ILoggerImpl) s_logger).flowEntry("SOAP-Util: Enter SOAPServlet::createSOAPMessage");
    // Both the headers and the stream are needed to parse a request; if either is null, an empty
    // message is returned instead of throwing.
    if (mimeHeaders != null && isIn != null) {
      return getMessageFactory().createMessage(mimeHeaders, isIn);
    }
    return createSoapMessage();
  }

  /**
   * Body variant: the detail element is kept and receives the stack trace, and the fault is
   * written into soapMsg when one is given.
   */
  static FaultException newBodyProcessFaultException(final Name faultCode, final String faultString, Throwable t,
      SOAPMessage soapMsg) throws SOAPException {
    FaultException fe = newFaultException(faultCode, faultString, t);
    fe.addStackTraceToDetails(t);
    if (soapMsg != null) {
      fe.addToFault(soapMsg);
    }
    return fe;
  }

  /**
   * Non-body variant: the detail element is removed and the stack trace goes onto the fault
   * itself. No message is touched.
   */
  public static FaultException newNonBodyFaultException(final Name faultCode, final String faultString, Throwable t)
      throws SOAPException {
    FaultException fe = newFaultException(faultCode, faultString, t);
    // this removes the Details element from the Fault,
    // but adds some Detail entries to the Fault.
    fe.removeDetail();
    fe.addStackTraceToFault(t);
    return fe;
  }

  /**
   * Same as the three-argument non-body variant, plus writing the fault into soapMsg when it is
   * non-null.
   */
  static FaultException newNonBodyFaultException(final Name faultCode, final String faultString, Throwable t,
      SOAPMessage soapMsg) throws SOAPException {
    FaultException fe = newFaultException(faultCode, faultString, t);
    // this removes the Details element from the Fault,
    // but adds some Detail entries to the Fault.
    fe.removeDetail();
    fe.addStackTraceToFault(t);
    if (soapMsg != null) {
      fe.addToFault(soapMsg);
    }
    return fe;
  }

  /**
   * With no throwable there is no stack trace to add, so the detail element is simply removed.
   */
  public static FaultException newFaultException(final Name faultCode, final String faultString) throws SOAPException {
    FaultException fe = new FaultException(faultCode, faultString, "http://vendor.example/OpenWorld/c4soap");
    fe.removeDetail();
    return fe;
  }

  /**
   * The result keeps its detail element; callers decide whether to fill or remove it. t must be
   * non-null whenever faultString is null or starts with "while".
   */
  private static FaultException newFaultException(final Name faultCode, final String faultString_In, Throwable t)
      throws SOAPException {
    // a null fault string falls back to the throwable's text
    String faultString = faultString_In;
    if (faultString_In == null) {
      // For example, a null faultString with an IOException gives that exception's toString as the
      // fault text.
      faultString = t.toString();
    }
    if (faultString.startsWith("while")) {
      // Turns a clause such as "while parsing" into a full sentence. For example, an IOException
      // with message "bad" gives "java.io.IOException while parsing: bad".
      faultString = t.getClass().getName() + ' ' + faultString + ": " + t.getMessage();
    }
    FaultException fe = new FaultException(faultCode, faultString, "http://vendor.example/OpenWorld/c4soap");
    return fe;
  }

  public static Name getStackTraceTag() throws SOAPException {
    if (s_stackTraceTag == null) {
      // The stackTrace detail tag uses the same vendor namespace that the FaultException
      // constructors receive.
      s_stackTraceTag = getSoapFactory().createName("stackTrace", null, "http://vendor.example/OpenWorld/c4soap");
    }
    return s_stackTraceTag;
  }

  public static Name getOverridenMessageTag() throws SOAPException {
    if (s_overridenMessageTag == null) {
      s_overridenMessageTag = getSoapFactory()
          .createName("overriddenMessage", null, "http://vendor.example/OpenWorld/c4soap");
    }
    return s_overridenMessageTag;
  }

  static Name getMisunderstoodTag() throws SOAPException {
    if (s_misunderstoodTag == null) {
      // This tag uses the SOAP faults namespace, not the vendor or envelope namespace.
      s_misunderstoodTag = getSoapFactory().createName("Misunderstood", null,
          "http://www.w3.org/2001/06/soap-faults");
    }
    return s_misunderstoodTag;
  }

  static Name getQnameName() throws SOAPException {
    if (s_qnameName == null) {
      // An attribute name with no namespace, so the qname attribute is unqualified.
      s_qnameName = getSoapFactory().createName("qname", null, null);
    }
    return s_qnameName;
  }

  /**
   * Returns an unmodifiable SOAPElements Iterator containing only SOAPElements
   * (i.e. excluding other Nodes, such as Texts).
   *
   * @param p_parentSoapElem
   *                     the SOAPElement whose child SOAPElements are required
   * @return an unmodifiable SOAPElements Iterator containing only SOAPElements
   *         (i.e. excluding other Nodes, such as Texts).
   */
  static Iterator getChildSOAPElements(SOAPElement p_parentSoapElem) {
    Iterator iter = p_parentSoapElem.getChildElements();
    // Wraps the raw child iterator so text and other non-element nodes are skipped lazily during
    // iteration.
    return new SOAPElementIterator(iter);

  }

  /**
   * Returns the next SOAPElement in p_iterator, or null if none exists.
   */
  private static SOAPElement nextSOAPElement(Iterator p_iterator) {
    // Skips non-element nodes. Returns null once the iterator is exhausted, which the wrapper
    // treats as the end.
    while (p_iterator.hasNext()) {
      Object object = p_iterator.next();
      if (object instanceof SOAPElement) {
        return (SOAPElement) object;
      }
    }
    return null;
  }

  /**
   * An Iterator that is backed by another Iterator, and provides only its
   * SOAPElements. This class is non-public, internal use only.
   */
  private static class SOAPElementIterator implements Iterator {
    private final Iterator m_iterator;
    /**
     * Look-ahead element; null means no elements remain.
     */
    private SOAPElement m_next;

    SOAPElementIterator(Iterator p_iterator) {
      m_iterator = p_iterator;
      // Prefetches the first element so hasNext can answer without advancing the backing iterator.
      m_next = nextSOAPElement(m_iterator);
    }

    public void remove() {
      // Removal is refused because the backing iterator has already moved past the returned
      // element.
      throw new UnsupportedOperationException("remove() method not supported");
    }

    public Object next() {
      SOAPElement current = m_next;
      // After returning the prefetched element, it fetches the next one. Once the elements run
      // out, next returns null instead of throwing NoSuchElementException.
      m_next = nextSOAPElement(m_iterator);
      return current;
    }

    public boolean hasNext() {
      return (m_next != null);
    }
  }

}
