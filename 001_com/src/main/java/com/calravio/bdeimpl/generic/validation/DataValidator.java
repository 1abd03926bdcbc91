package com.calravio.bdeimpl.generic.validation;

import com.calravio.bde.Date;
import com.calravio.bde.DateTime;
import com.calravio.bde.Time;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Checks a value against the facets of its xml schema data type. A facet is given as
 * "name:value", e.g. "maxLength:40" or "enumeration:Married". A value must pass every kind of
 * facet; of the enumeration and pattern facets one match is enough. Enumerations of numbers
 * match by value, all others by exact text. The whiteSpace facet does not check but changes the
 * value (see changeValue).
 */
public class DataValidator {

    private static final String ENUMERATION = "enumeration";
    private static final String PATTERN = "pattern";
    private static final String WHITESPACE = "whiteSpace";

    /** Types whose values are ordered as numbers. */
    private static final String NUMERIC_TYPES = " byte short int integer long float double decimal ";

    private String m_type;
    private ArrayList m_enumerations = new ArrayList();
    private ArrayList m_patterns = new ArrayList();
    private String m_whiteSpace = null;

    /** The facets checked one by one, as {name, value} pairs. */
    private ArrayList m_checks = new ArrayList();

    /**
     * @param type the xml schema data type name, e.g. "int", "string", "date"
     * @param facets the facets as "name:value"; may be null
     * @exception Exception a facet is not known or not of the form name:value
     */
    public DataValidator(String type, String[] facets) throws Exception {
        m_type = type;
        for (int i = 0; facets != null && i < facets.length; i++) {
            int colon = facets[i].indexOf(':');
            if (colon < 0)
                throw new Exception("facet '" + facets[i] + "' is not of the form name:value");
            String name = facets[i].substring(0, colon);
            String value = facets[i].substring(colon + 1);

            if (name.equals(ENUMERATION))
                m_enumerations.add(value);
            else if (name.equals(PATTERN))
                m_patterns.add(Pattern.compile(value));
            else if (name.equals(WHITESPACE))
                m_whiteSpace = value;
            else if ((" length minLength maxLength totalDigits fractionDigits"
                    + " minInclusive maxInclusive minExclusive maxExclusive ").indexOf(" " + name + " ") >= 0)
                m_checks.add(new String[] {name, value});
            else
                throw new Exception("unknown facet '" + name + "' for type " + type);
        }
    }

    /**
     * @return true if the value is to be changed by changeValue before it is checked
     */
    public boolean hasChangeFacet() {
        return m_whiteSpace != null;
    }

    /**
     * Applies the whiteSpace facet: "preserve" keeps the value, "replace" turns every tab, line
     * feed and carriage return into a space, "collapse" also merges runs of spaces into one and
     * drops spaces at both ends.
     */
    public String changeValue(String value) {
        if (m_whiteSpace == null || m_whiteSpace.equals("preserve"))
            return value;

        String replaced = value.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
        if (m_whiteSpace.equals("replace"))
            return replaced;
        return replaced.trim().replaceAll(" +", " ");
    }

    /**
     * @exception Exception the value does not meet a facet; the message names value and facet
     */
    public void checkValue(String value) throws Exception {
        if (!m_enumerations.isEmpty()) {
            boolean found = false;
            for (Iterator i = m_enumerations.iterator(); i.hasNext() && !found;)
                found = isNumeric() ? compare(value, (String) i.next()) == 0 : value.equals(i.next());
            if (!found)
                throw new Exception("value '" + value + "' is not one of " + m_enumerations);
        }

        if (!m_patterns.isEmpty()) {
            boolean found = false;
            for (Iterator i = m_patterns.iterator(); i.hasNext() && !found;)
                found = ((Pattern) i.next()).matcher(value).matches();
            if (!found)
                throw new Exception("value '" + value + "' does not match pattern " + m_patterns);
        }

        for (Iterator i = m_checks.iterator(); i.hasNext();) {
            String[] facet = (String[]) i.next();
            String name = facet[0];
            boolean ok;
            if (name.equals("length"))
                ok = value.length() == Integer.parseInt(facet[1]);
            else if (name.equals("minLength"))
                ok = value.length() >= Integer.parseInt(facet[1]);
            else if (name.equals("maxLength"))
                ok = value.length() <= Integer.parseInt(facet[1]);
            else if (name.equals("totalDigits"))
                ok = digits(value, false) <= Integer.parseInt(facet[1]);
            else if (name.equals("fractionDigits"))
                ok = digits(value, true) <= Integer.parseInt(facet[1]);
            else if (name.equals("minInclusive"))
                ok = compare(value, facet[1]) >= 0;
            else if (name.equals("maxInclusive"))
                ok = compare(value, facet[1]) <= 0;
            else if (name.equals("minExclusive"))
                ok = compare(value, facet[1]) > 0;
            else
                ok = compare(value, facet[1]) < 0;

            if (!ok)
                throw new Exception("value '" + value + "' does not meet facet " + name + ":" + facet[1]);
        }
    }

    /**
     * Compares two values of this validator's type: numbers by value, dates and times in time
     * order, anything else as text.
     */
    private int compare(String value, String facetValue) throws Exception {
        try {
            if (isNumeric())
                return new BigDecimal(value.trim()).compareTo(new BigDecimal(facetValue.trim()));
            if (m_type.equals("date") || m_type.equals("time") || m_type.equals("dateTime"))
                return ordinal(value).compareTo(ordinal(facetValue));
        } catch (IllegalArgumentException e) {
            // NumberFormatException included
            throw new Exception("value '" + value + "' or '" + facetValue + "' is not a valid " + m_type);
        }
        return value.compareTo(facetValue);
    }

    private boolean isNumeric() {
        return NUMERIC_TYPES.indexOf(" " + m_type + " ") >= 0;
    }

    /**
     * The normalised text of a date, time or dateTime (a dateTime in UTC): its fields have fixed
     * widths, so the texts sort in time order.
     */
    private String ordinal(String value) {
        if (m_type.equals("date"))
            return Date.valueOf(value).toString();
        if (m_type.equals("time"))
            return Time.valueOf(value).toString();
        return DateTime.valueOf(value).toString();
    }

    /**
     * The number of digits of a decimal value, or of its fraction only: "12.345" has 5 digits, 3
     * of them in the fraction. Leading zeros and trailing zeros of the fraction do not count.
     */
    private int digits(String value, boolean fractionOnly) throws Exception {
        BigDecimal d;
        try {
            d = new BigDecimal(value.trim()).stripTrailingZeros();
        } catch (NumberFormatException e) {
            throw new Exception("value '" + value + "' is not a valid " + m_type);
        }
        int scale = Math.max(d.scale(), 0);
        return fractionOnly ? scale : Math.max(d.setScale(scale).precision(), scale);
    }
}
