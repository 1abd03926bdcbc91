package com.calravio.bdeimpl.java;

import com.calravio.bde.BdeException;
import com.calravio.bde.Date;
import com.calravio.bde.DateTime;
import com.calravio.bde.Time;
import com.calravio.bdeimpl.generic.BdeImplException;
import com.calravio.bdeimpl.generic.BdeProxy;

import java.math.BigDecimal;

/**
 * Base class of the typesafe Business Data Entities. A subclass describes its values and
 * components in a metadata table: row 0 holds the entity name, every later row the name, the
 * type and optionally the facets ("name:value") of one value or component. The typed accessors
 * take the row number; a value is checked against the facets of its row when it is set.
 */
public abstract class BusinessDataEntity {

	/** The types of the metadata rows, as xml schema data type names. */
	public final static String TYPE_BOOLEAN = "boolean";
	public final static String TYPE_BYTE = "byte";
	public final static String TYPE_SHORT = "short";
	public final static String TYPE_INT = "int";
	public final static String TYPE_LONG = "long";
	public final static String TYPE_FLOAT = "float";
	public final static String TYPE_DOUBLE = "double";
	public final static String TYPE_DECIMAL = "decimal";
	public final static String TYPE_STRING = "string";
	public final static String TYPE_DATE = "date";
	public final static String TYPE_TIME = "time";
	public final static String TYPE_DATETIME = "dateTime";
	public final static String TYPE_COMPONENT = "component";

	/**
	 * the Internal Implementation class.
	 */
	private BdeProxy m_impl;

	/**
	 * Constructor.
	 * 
	 * @param bdeName name of the entity (row 0 of the metadata)
	 */
	public BusinessDataEntity(String bdeName) {
		m_impl = new BdeProxy(bdeName);
	}

	BdeProxy getImpl() {
		return m_impl;
	}

	void setImpl(BdeProxy impl) {
		m_impl = impl;
	}

	/**
	 * @return the metadata at row and column, or null outside the table
	 */
	protected abstract String getMetaData(int row, int column);

	/**
	 * Create the empty iterator for the component of the metadata row.
	 */
	protected abstract BdeIterator _createComponentIterator(int componentId);

	protected boolean hasValue(int index) {
		return m_impl.hasValue(getMetaData(index, 0));
	}

	protected void unsetValue(int index) {
		m_impl.unSetValue(getMetaData(index, 0));
	}

	protected String getStringValue(int index) throws BdeException {
		try {
			return m_impl.getValue(getMetaData(index, 0));
		} catch (BdeImplException e) {
			throw new BdeException(e.getMessage());
		}
	}

	/**
	 * Set the value after checking it against the facets of its metadata row.
	 * 
	 * @throws BdeException the value does not meet a facet
	 */
	protected void setStringValue(int index, String value) throws BdeException {
		int facetCount = 0;
		while (getMetaData(index, 2 + facetCount) != null)
			facetCount++;
		String[] facets = new String[facetCount];
		for (int i = 0; i < facetCount; i++)
			facets[i] = getMetaData(index, 2 + i);

		try {
			m_impl.setValue(getMetaData(index, 0), getMetaData(index, 1), facets, value);
		} catch (BdeImplException e) {
			throw new BdeException(e.getMessage());
		}
	}

	protected boolean getBooleanValue(int index) throws BdeException {
		String value = getStringValue(index);
		return value.equals("true") || value.equals("1");
	}

	protected void setBooleanValue(int index, boolean value) throws BdeException {
		setStringValue(index, String.valueOf(value));
	}

	protected byte getByteValue(int index) throws BdeException {
		try {
			return Byte.parseByte(getStringValue(index));
		} catch (NumberFormatException e) {
			throw notOfType(index);
		}
	}

	protected void setByteValue(int index, byte value) throws BdeException {
		setStringValue(index, String.valueOf(value));
	}

	protected short getShortValue(int index) throws BdeException {
		try {
			return Short.parseShort(getStringValue(index));
		} catch (NumberFormatException e) {
			throw notOfType(index);
		}
	}

	protected void setShortValue(int index, short value) throws BdeException {
		setStringValue(index, String.valueOf(value));
	}

	protected int getIntValue(int index) throws BdeException {
		try {
			return Integer.parseInt(getStringValue(index));
		} catch (NumberFormatException e) {
			throw notOfType(index);
		}
	}

	protected void setIntValue(int index, int value) throws BdeException {
		setStringValue(index, String.valueOf(value));
	}

	protected long getLongValue(int index) throws BdeException {
		try {
			return Long.parseLong(getStringValue(index));
		} catch (NumberFormatException e) {
			throw notOfType(index);
		}
	}

	protected void setLongValue(int index, long value) throws BdeException {
		setStringValue(index, String.valueOf(value));
	}

	protected float getFloatValue(int index) throws BdeException {
		try {
			return Float.parseFloat(getStringValue(index));
		} catch (NumberFormatException e) {
			throw notOfType(index);
		}
	}

	protected void setFloatValue(int index, float value) throws BdeException {
		// the float's own shortest text, so that the facets see 7.567f as 7.567
		setStringValue(index, String.valueOf(value));
	}

	protected double getDoubleValue(int index) throws BdeException {
		try {
			return Double.parseDouble(getStringValue(index));
		} catch (NumberFormatException e) {
			throw notOfType(index);
		}
	}

	protected void setDoubleValue(int index, double value) throws BdeException {
		// plain notation, as xs:decimal takes it: 0.0001, not 1.0E-4
		setStringValue(index, BigDecimal.valueOf(value).stripTrailingZeros().toPlainString());
	}

	protected Date getDateValue(int index) throws BdeException {
		try {
			return Date.valueOf(getStringValue(index));
		} catch (IllegalArgumentException e) {
			throw notOfType(index);
		}
	}

	protected void setDateValue(int index, Date value) throws BdeException {
		setStringValue(index, value.toString());
	}

	protected Time getTimeValue(int index) throws BdeException {
		try {
			return Time.valueOf(getStringValue(index));
		} catch (IllegalArgumentException e) {
			throw notOfType(index);
		}
	}

	protected void setTimeValue(int index, Time value) throws BdeException {
		setStringValue(index, value.toString());
	}

	protected DateTime getDateTimeValue(int index) throws BdeException {
		try {
			return DateTime.valueOf(getStringValue(index));
		} catch (IllegalArgumentException e) {
			throw notOfType(index);
		}
	}

	protected void setDateTimeValue(int index, DateTime value) throws BdeException {
		setStringValue(index, value.toString());
	}

	protected boolean hasComponent(int index) {
		return m_impl.hasComponent(getMetaData(index, 0));
	}

	/**
	 * Let the given entity be the (first) component of the metadata row. It shares its data with
	 * this entity.
	 */
	protected void getComponent(int index, BusinessDataEntity component) throws BdeException {
		try {
			component.setImpl(m_impl.getComponent(getMetaData(index, 0)));
		} catch (BdeImplException e) {
			throw new BdeException(e.getMessage());
		}
	}

	/**
	 * Iterate over the components of the metadata row, with the subclass's iterator for them.
	 */
	protected BdeIterator listComponents(int index) {
		BdeIterator iterator = _createComponentIterator(index);
		iterator.setImpl(m_impl.listComponents(getMetaData(index, 0)));
		return iterator;
	}

	protected void createComponent(BusinessDataEntity component) {
		m_impl.createComponent(component.getImpl());
	}

	protected void changeComponent(BusinessDataEntity component) {
		m_impl.changeComponent(component.getImpl());
	}

	protected void deleteComponent(BusinessDataEntity component) {
		m_impl.deleteComponent(component.getImpl());
	}

	/**
	 * @throws BdeException the component is not one of this entity or was not created yet
	 */
	protected void deleteExistingComponent(BusinessDataEntity component) throws BdeException {
		try {
			m_impl.deleteExistingComponent(component.getImpl());
		} catch (BdeImplException e) {
			throw new BdeException(e.getMessage());
		}
	}

	private BdeException notOfType(int index) {
		return new BdeException("value of '" + getMetaData(index, 0) + "' is not a valid " + getMetaData(index, 1));
	}
}
