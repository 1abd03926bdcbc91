/*
 * Counts and reads the "AuditError" children of the errors element and skips any other child. Both
 * methods walk the children in document order, so index 0 is the first error that sizeAuditError
 * counts.
 */
package com.garrarix.erp.audit;

import com.garrarix.b3.dom.Node;
import com.valmeren.co.dom.BusinessElementImpl;

/**
 * The errors the audit DLL reports for a request: an element "AuditError" each, holding its
 * text.
 */
public class AuditErrors extends BusinessElementImpl
{
    public static final String TAG = "AuditErrors";
    private static final String TAG_ERROR = "AuditError";

    public AuditErrors() {
        super(TAG);
    }

    public int sizeAuditError() {
        int size = 0;
        for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals(TAG_ERROR)) {
                size++;
            }
        }
        return size;
    }

    /**
     * @return the text of the error
     */
    public String getAuditErrorAt(int index) {
        for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
            // index-- runs only when the tag matches, so it counts down over error elements alone.
            if (n.getNodeName().equals(TAG_ERROR) && index-- == 0) {
                StringBuffer text = new StringBuffer();
                for (Node t = n.getFirstChild(); t != null; t = t.getNextSibling()) {
                    // Only direct text children make up the text, so an error without text gives
                    // "".
                    if (t.getNodeType() == Node.TEXT_NODE) {
                        text.append(t.getNodeValue());
                    }
                }
                return text.toString();
            }
        }
        // The exception carries the index less the number of errors, e.g. index 5 with two errors
        // reports 3.
        throw new ArrayIndexOutOfBoundsException(index);
    }
}
