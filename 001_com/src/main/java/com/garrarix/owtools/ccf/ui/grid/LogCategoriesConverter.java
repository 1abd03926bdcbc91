package com.garrarix.owtools.ccf.ui.grid;

import com.garrarix.owimpl.fw.ccf.dt.LogCategories;
import com.garrarix.owimpl.fw.ccf.dt.LogCategoriesEnum;
import com.valmeren.services.activation.utils.SplitString;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * String converter for <code>LogCategories</code> objects.
 */
public class LogCategoriesConverter implements ObjectConverter {
    
    /* (non-Javadoc)
     * @see com.jidesoft.converter.ObjectConverter#toString(java.lang.Object, com.jidesoft.converter.ConverterContext)
     */
    public String toString(Object object, ConverterContext context) {
        if (object == null) {
            return null;
        }
        String categories = object.toString();
        
        // Turns a list such as "A, B" into "A;B", the separator that fromString splits on, so
        // displayed text can be parsed back.
        return categories.replaceAll(", ", ";");
    }

    /* (non-Javadoc)
     * @see com.jidesoft.converter.ObjectConverter#supportToString(java.lang.Object, com.jidesoft.converter.ConverterContext)
     */
    public boolean supportToString(Object object, ConverterContext context) {
        return true;
    }

    /* (non-Javadoc)
     * @see com.jidesoft.converter.ObjectConverter#fromString(java.lang.String, com.jidesoft.converter.ConverterContext)
     */
    public Object fromString(String string, ConverterContext context) {
        LogCategories categories = new LogCategories(0);
        
        // If <all> is selected, set every category explicitly.
        if (string.equals("<all>")) {
            // Only these nine values are set for "<all>"; any enum value not listed here stays
            // unset.
            categories.set(LogCategoriesEnum.ACTIVATION);
            categories.set(LogCategoriesEnum.ADAPTERCORE);
            categories.set(LogCategoriesEnum.ADAPTERS_CONNECTORS);
            categories.set(LogCategoriesEnum.CONFIG_ADMIN);
            categories.set(LogCategoriesEnum.DEVELOPMENT);
            categories.set(LogCategoriesEnum.LICENSING);
            categories.set(LogCategoriesEnum.PROFILING);
            categories.set(LogCategoriesEnum.TRANSPORTS);
            categories.set(LogCategoriesEnum.OTHER);
        } else if (!string.equals("<none>")) {
            SplitString sString = new SplitString(string, ";");
            String[] parts = sString.getParts();
            Vector invalidCategories = new Vector();
            
            for (int i = 0; i < parts.length; i++) {
                // A null result marks an unknown name. Valid parts are still applied, so "A;bad"
                // keeps A and reports "bad".
                LogCategoriesEnum e = LogCategoriesEnum.fromString(parts[i]);
                if (e != null) {
                    categories.set(e);
                } else {
                    invalidCategories.add(parts[i]);
                }
            }
            
            if (invalidCategories.size() > 0) {
                StringBuffer buff = new StringBuffer();
                // The heading is singular for one bad name and plural otherwise; for example, the
                // bad names X and Y give "Invalid Log Categories: X, Y".
                if (invalidCategories.size() > 1)
                    buff.append("Invalid Log Categories: ");
                else
                    buff.append("Invalid Log Category: ");
                for (int i = 0; i < invalidCategories.size(); i++) {
                    if (i > 0) {
                        buff.append(", ");
                    }
                    buff.append(invalidCategories.elementAt(i));
                }
                // The dialog has no parent component, and the partly filled result is still
                // returned after it closes.
                JOptionPane.showMessageDialog(null, buff, "Error", 
                        JOptionPane.ERROR_MESSAGE);
            }
        }
                
        return categories;
    }

    /* (non-Javadoc)
     * @see com.jidesoft.converter.ObjectConverter#supportFromString(java.lang.String, com.jidesoft.converter.ConverterContext)
     */
    public boolean supportFromString(String string, ConverterContext context) {
        return true;
    }

}
