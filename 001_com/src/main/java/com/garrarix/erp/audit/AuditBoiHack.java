package com.garrarix.erp.audit;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3impl.boi1.IBusinessElementAdapter;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.CommunicationObject;
import com.valmeren.co.DataSet;
import com.valmeren.co.Tuple;
import com.valmeren.exception.BusException;
import com.valmeren.xml.dom.ElementImpl;

import java.util.Hashtable;

/**
 * Lets the audit reader, a reader of business documents, work for a business object manager:
 * its documents go over the manager's connection, and the elements of the answers that stand
 * for business objects are turned into them.
 */
public class AuditBoiHack
{
    public static final AuditBoiHack INSTANCE = new AuditBoiHack();

    private static final ILogger s_logger =
        LoggerFactory.createLogger(
            "com.garrarix.erp.audit",
            "AuditBoiHack");

    /**
     * @return a document manager that sends over the connection of the business object
     *  manager, null when none can be made
     */
    public BusinessDocumentManager bomToBdm(BusinessObjectManager bman) {
        try {
            return new Manager(bman);
        } catch (BusException e) {
            s_logger.errorException(e);
            return null;
        }
    }

    /**
     * @return the business object the element stands for
     */
    public BusinessObject elementToBo(BusinessElement element) {
        return ((IBusinessElementAdapter) element).getBusinessObject();
    }

    /**
     * The document manager of an audit reader. The data of its answers is made of the element
     * classes registered with it (AuditResult.initializeRegistry) and of the business objects
     * whose tags are registered.
     */
    static class Manager extends BusinessDocumentManager {
        private BusinessObjectManager m_objectManager;
        /** tag name -> element class */
        private Hashtable m_classes = new Hashtable();

        Manager(BusinessObjectManager objectManager) throws BusException {
            m_objectManager = objectManager;
        }

        void register(String tagName, Class elementClass) {
            m_classes.put(tagName, elementClass);
        }

        public long getTimeOut() {
            return m_objectManager.getTimeOut();
        }

        public BusDoc sendAndWaitForAnswer(BusDoc request) throws BusException {
            BusDoc answer = m_objectManager.sendAndWaitForAnswer(request);
            CommunicationObject data = answer.getFirstCO();
            if (data instanceof DataSet) {
                for (Tuple t = ((DataSet) data).getFirstTuple(); t != null; t = t.getNextTuple()) {
                    if (t.getOriginal() != null) {
                        t.setOriginal((BusinessElement) build(t.getOriginal()));
                    }
                    if (t.getCurrent() != null) {
                        t.setCurrent((BusinessElement) build(t.getCurrent()));
                    }
                }
            }
            return answer;
        }

        /**
         * @return the element again, of the class for its tag, with its attributes and children
         */
        private Node build(Node node) {
            if (!(node instanceof Element)) {
                return node;
            }
            ElementImpl element = (ElementImpl) node;
            ElementImpl copy = (ElementImpl) createBusinessElement(element.getTagName());
            element.copyAttributesInto(copy);
            while (element.hasChildNodes()) {
                copy.appendChild(build(element.removeChild(element.getFirstChild())));
            }
            return copy;
        }

        public BusinessElement createBusinessElement(String tagName) {
            Class elementClass = (Class) m_classes.get(tagName);
            if (elementClass != null) {
                try {
                    return (BusinessElement) elementClass.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot create " + elementClass.getName() + ": " + e);
                }
            }
            BusinessElement object = BusinessObject.createBusinessElement(tagName);
            return object != null ? object : factory.createBusinessElement(tagName);
        }
    }
}
