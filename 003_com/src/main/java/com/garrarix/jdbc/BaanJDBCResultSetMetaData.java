/*
 * Answers JDBC column-metadata questions from a DOM node whose child nodes are the columns, in
 * order. Each column holds property elements such as COLUMN_NAME, DATA_TYPE or COLUMN_SIZE, and
 * the element's text gives the value. The constructor keeps a deep copy of that node. Each
 * per-column lookup goes through findColumnNode, which picks the column by its 1-based position,
 * and findColumnPropertyValue, which reads the element text and returns an empty string when it is
 * absent. Numeric getters parse that text and fall back to a default when it is empty or not a
 * number; catalog, schema and writability answers are fixed, and a few questions throw
 * SQLException.
 */
package com.garrarix.jdbc;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3.dom.NodeList;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class BaanJDBCResultSetMetaData implements ResultSetMetaData {
    private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.jdbc", "BaanJDBCResultSetMetaData");
    private BaanJDBCResultSet m_resultSet;
    private Node m_metaData;
    private NodeList m_metaDataColumns;

    public BaanJDBCResultSetMetaData(BaanJDBCResultSet resultSet, Node metaData) throws SQLException {

        m_resultSet = resultSet;
        // A null metaData leaves both fields null. getColumnCount then returns 0, and every
        // per-column call that looks up a column throws the index-out-of-bounds SQLException.
        if(metaData != null)
        {
            // Works on a deep clone, so later edits to the caller's node do not change the answers
            // given here.
            m_metaData = metaData.cloneNode(true);
            m_metaDataColumns = m_metaData.getChildNodes();
        }
    }

    public int getColumnCount() throws SQLException {
        if(m_metaData == null)
        {
            return 0;
        }
        // Counts the children of the cloned node, which is the same list findColumnNode indexes
        // into.
        return m_metaData.getChildNodes().getLength();
    }

    public String getColumnClassName(int column) throws SQLException {
        ((ILoggerImpl) s_logger).errorMessage("getColumnClassName not supported");
        throw new SQLException("getColumnClassName not supported");
	}

    public String getSchemaName(int column) throws SQLException {
    	return "";
    }

    int getColumnBaseType(int column) throws SQLException {
        int type;
        try
        {
            // Parses DATA_TYPE, and the catch below yields 0 when it is missing or not an integer.
            type = Integer.parseInt(findColumnPropertyValue(column, "DATA_TYPE"));
        }
        catch(NumberFormatException e)
        {
            type = 0;
        }
        return type;
    }

    public String getColumnLabel(int index) throws SQLException {
        return findColumnPropertyValue(index, "REMARKS");
    }

    public String getColumnName(int column) throws SQLException {
        return findColumnPropertyValue(column, "COLUMN_NAME");
    }



    public int getColumnType(int column) throws SQLException {
        int depth;
        try
        {
            depth = Integer.parseInt(findColumnPropertyValue(column, "COLUMN_DEPTH"));
        }
        catch(NumberFormatException e)
        {
            depth = 0;
        }

        // A COLUMN_DEPTH above 1 reports Types.ARRAY whatever DATA_TYPE says. A depth of '1', '0'
        // or a missing one (parsed as 0) falls through to DATA_TYPE, so DATA_TYPE '4' gives 4.
        if(depth > 1)
        {
            return Types.ARRAY;
        }

        return getColumnBaseType(column);
    }

    public String getColumnTypeName(int column) throws SQLException {
        int type_name;
        try {
            // TYPE_NAME holds a numeric Baan type code rather than a name. It is parsed (0 when
            // absent) and turned into a name by BaanJDBCTypes.
            type_name = Integer.parseInt(findColumnPropertyValue(column, "TYPE_NAME"));
        }
        catch(NumberFormatException e)
        {
            type_name = 0;
        }
        return BaanJDBCTypes.getBaanTypeNameFromBaanType(type_name);
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        try
        {
            return Integer.parseInt(findColumnPropertyValue(column, "COLUMN_SIZE"));
        }
        catch(NumberFormatException e)
        {
            return 0;
        }
    }

    public int getPrecision(int column) throws SQLException {
        try
        {
            // Precision and display size both read the same COLUMN_SIZE element.
            return Integer.parseInt(findColumnPropertyValue(column, "COLUMN_SIZE"));
        }
        catch(NumberFormatException e)
        {
            return 0;
        }
    }

    public int getScale(int column) throws SQLException {
        try
        {
            return Integer.parseInt(findColumnPropertyValue(column, "DECIMAL_DIGITS"));
        }
        catch(NumberFormatException e)
        {
            return 0;
        }
    }

    public String getTableName(int column) throws SQLException {
        return findColumnPropertyValue(column, "TABLE_NAME");
    }

    public String getCatalogName(int column) throws SQLException {
        return "";
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        return false;
    }

    public boolean isCaseSensitive(int column) throws SQLException {
        return true;
    }

    public boolean isCurrency(int column) throws SQLException {
        ((ILoggerImpl) s_logger).errorMessage("isCurrency() not supported");
        throw new SQLException("isCurrency() not supported");
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        return false;
    }

    public int isNullable(int column) throws SQLException {
        try
    	{
            // The NULLABLE text is returned as the JDBC nullability code itself. Missing or
            // non-numeric text yields columnNoNulls.
            return Integer.parseInt(findColumnPropertyValue(column, "NULLABLE"));
    	}
    	catch(NumberFormatException e)
    	{
    	    return columnNoNulls;
		}
    }

    public boolean isReadOnly(int column) throws SQLException {
        // The tag is lower-case 'readonly', and only the exact text 'true' counts. 'TRUE' or a
        // missing element gives false.
        String ro = findColumnPropertyValue(column, "readonly");
        return ro.equals("true");
    }

    /**
     * A column with no TYPE_NAME element yields '' and is therefore reported as searchable.
     */
    public boolean isSearchable(int column) throws SQLException {
        // Columns of Baan type 9 are not searchable
        return !findColumnPropertyValue(column, "TYPE_NAME").equals(String.valueOf(9));
    }

    public boolean isSigned(int column) throws SQLException {
        ((ILoggerImpl) s_logger).errorMessage("isSigned() not supported");
        throw new SQLException("isSigned() not supported");
    }

    public boolean isWritable(int column) throws SQLException {
        return false;
    }

    /**
     * Returns the text of the given property element of a column, or an
     * empty string if it is not present.
     */
    private String findColumnPropertyValue(int column, String propertyTag)
            throws SQLException {

        Node columnNode = findColumnNode(column);
        if(columnNode != null)
        {
            NodeList properties = ((Element) columnNode)
                    .getElementsByTagName(propertyTag);
            // Exactly one match is required. No element with this tag, or several, both lead to
            // the empty string.
            if(properties.getLength() == 1)
            {
                Node valueNode = properties.item(0).getFirstChild();
                if(valueNode != null)
                {
                    String propertyValue = valueNode.getNodeValue();
                    if(propertyValue != null)
                    {
                        return propertyValue;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns the meta data node of the column with the given 1-based index.
     */
    private Node findColumnNode(int column) throws SQLException {
        // Only the upper bound is checked. With 3 columns, column 4 throws, while column 3 maps to
        // item(2).
        if(m_metaDataColumns == null || column > m_metaDataColumns.getLength())
        {
            ((ILoggerImpl) s_logger).errorMessage("BaanJDBCResultSetMetaData, Index out of bounds");
            throw new SQLException(
                    "BaanJDBCResultSetMetaData, Index out of bounds");
        }
        return m_metaDataColumns.item(column - 1);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        ((ILoggerImpl) s_logger).errorMessage("unwrap not supported");
        throw new SQLException("unwrap not supported");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        ((ILoggerImpl) s_logger).errorMessage("isWrapperFor not supported");
        throw new SQLException("isWrapperFor not supported");
    }
}
