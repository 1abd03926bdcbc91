package com.garrarix.owimpl.fw.icvt.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Utility functions for manipulation of hash tables.
 */
public class HashUtil {
    
    /**
     * Returns a sorted vector of all string-keys in the hash table.
     */
    public static Vector sortStringKeys(Hashtable ht) {
        Vector sorted = new Vector();
        
        for (Enumeration e = ht.keys(); e.hasMoreElements(); ) {
            // All keys must be Strings, or the cast throws ClassCastException.
            String key = (String) e.nextElement();
            int elems = sorted.size();
            int insertAt;
            // search the sorted array
            for (insertAt = 0; insertAt < elems; ++insertAt) {
                // Each key goes after every key not greater than it, which gives ascending
                // compareTo order. n keys take up to n(n-1)/2 comparisons.
                if (((String) sorted.elementAt(insertAt)).compareTo(key) <= 0) {
                    continue;
                }
                break;
            }
            // put key in vector
            sorted.insertElementAt(key, insertAt);
        }
        return sorted;
    }
}
