package com.garrarix.jdbc;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.co.BusDoc;
import com.valmeren.co.Data;
import com.valmeren.co.DataSet;
import com.valmeren.co.SQLError;
import com.valmeren.co.dom.BaanSQLQueryImpl;
import com.valmeren.exception.BusException;

import java.sql.SQLException;

/**
 * One BaanSQL query of the driver. The manager puts it in its request under an id; the answer
 * holds a DataSet with that id: a tuple per row and, when the metadata was asked for, a Data
 * element holding the Meta node with a Column node per column.
 */
class JDBCConstructor extends BaanSQLQueryImpl
{
	private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.jdbc", "JDBCConstructor");
	private static final String LOG_PREFIX = "JDBC : ";

	private BusinessDocumentManagerEx m_manager;
	private int m_key;

	JDBCConstructor(BusinessDocumentManagerEx manager, String sql)
	{
		m_manager = manager;
		setQuery(sql);
	}

	/**
	 * The number of rows the backend is asked to hand over at a time.
	 */
	void setFetchSize(int rows)
	{
		setAttribute("fetchsize", String.valueOf(rows));
	}

	/**
	 * With true the answer also describes the columns.
	 */
	void setIncludeMeta(boolean meta)
	{
		setAttribute("meta", String.valueOf(meta));
	}

	/**
	 * Sends the query and waits for the answer. A bus error becomes an SQLException with its
	 * message; an SQL error of the backend one with its message, SQLState and error code.
	 */
	BusDoc execute() throws SQLException
	{
		BusDoc answer;
		try
		{
			m_key = m_manager.addConstructor(this);
			answer = m_manager.retrieveData();
		}
		catch (BusException e)
		{
			// a failed request is not sent again with the next query
			m_manager.clearConstructors();
			((ILoggerImpl) s_logger).errorMessage(LOG_PREFIX + "Query '" + getQuery() + "' failed: " + e.getMessage());
			throw new SQLException(e.getMessage());
		}
		DataSet result = (DataSet) getRows(answer);
		SQLError error = result == null ? null : result.getSQLError();
		if (error != null)
		{
			((ILoggerImpl) s_logger).errorMessage(LOG_PREFIX + "Query '" + getQuery() + "' failed: " + error.getMessage());
			throw new SQLException(error.getMessage(), error.getState(), error.getErrorCode());
		}
		return answer;
	}

	/**
	 * @return the DataSet of this query in the answer, or null
	 */
	Node getRows(BusDoc answer)
	{
		String key = String.valueOf(m_key);
		for (Node n = answer.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof DataSet && key.equals(((Element) n).getAttribute(BusinessDocumentManagerEx.ID_TAG)))
				return n;
		}
		return null;
	}

	/**
	 * @return the Meta node of this query in the answer, or null when there is none
	 */
	Node getMetaData(BusDoc answer)
	{
		Node rows = getRows(answer);
		for (Node n = rows == null ? null : rows.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Data)
				return ((Data) n).getFirstNodeData();
		}
		return null;
	}
}
