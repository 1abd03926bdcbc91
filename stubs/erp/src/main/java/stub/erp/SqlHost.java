package stub.erp;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.valmeren.co.BaanSQLQuery;
import com.valmeren.co.Data;
import com.valmeren.co.DataSet;
import com.valmeren.co.Header;
import com.valmeren.co.Tuple;
import com.valmeren.exception.BusException;
import com.valmeren.xml.dom.ElementImpl;

import java.lang.reflect.Method;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the database side of the ERP backend: the processes (logical database
 * connections) that clients open, each a session of its own on an embedded H2 database that
 * erp/erp.sql fills, and the requests run on them.
 * <p>
 * db requests (the client's db constructors) answer with a data set of Data elements: a text
 * (statement id, row count, product name) or one element: rows as &lt;Rows&gt;&lt;R1&gt;&lt;_1&gt;value...
 * (fields by position, null="true" for SQL NULL), column and parameter descriptions as rows of
 * named fields (ColumnName, ColumnType, ...), the database information as one element per
 * java.sql.DatabaseMetaData item. SQL errors answer with an SQLError.
 * <p>
 * BaanSQL queries answer with a data set per query: a tuple per row, whose original element is
 * named after the row's table and holds one element per column, and with meta="true" on the
 * query a Data element holding &lt;Meta&gt; with a &lt;Column&gt; per column. "SELECT @@Get...(...)"
 * asks the catalog, "kill &lt;pid&gt;" ends a process, "... AS SET WITH n ROWS" limits the rows.
 */
class SqlHost
{
	private static final String[] COLUMN_INFO = { "AutoIncrement", "CaseSensitive", "Searchable", "Currency",
		"Nullable", "Signed", "ColumnDisplaySize", "ColumnLabel", "ColumnName", "SchemaName", "Precision", "Scale",
		"TableName", "CatalogName", "ColumnType", "ColumnTypeName", "ReadOnly", "Writable", "DefinitelyWritable" };
	private static final String[] PARAMETER_INFO = { "ParameterMode", "ParameterType", "ParameterTypeName",
		"Precision", "Scale", "Nullable", "Signed" };

	private static final Pattern KILL = Pattern.compile("kill\\s+(-?\\d+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern FUNCTION = Pattern.compile("SELECT\\s+@@(\\w+)\\s*\\((.*)\\)",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern AS_SET = Pattern.compile("(.*?)\\s+AS\\s+(?:PREPARED\\s+)?SET(?:\\s+WITH\\s+(\\d+)\\s+ROWS)?",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private static int s_databases = 0;

	private String m_url;
	/** holds the database open; runs the BaanSQL queries sent outside a process */
	private java.sql.Connection m_shared;
	/** process id -> Process */
	private Hashtable m_processes = new Hashtable();
	private int m_lastProcessId = 0;

	SqlHost() throws SQLException
	{
		synchronized (SqlHost.class)
		{
			m_url = "jdbc:h2:mem:erp" + ++s_databases + ";DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE";
		}
		m_shared = DriverManager.getConnection(m_url);
		m_shared.createStatement().execute("RUNSCRIPT FROM 'classpath:/erp/erp.sql'");
	}

	java.sql.Connection shared()
	{
		return m_shared;
	}

	synchronized void close() throws SQLException
	{
		for (java.util.Iterator i = m_processes.values().iterator(); i.hasNext();)
			((Process) i.next()).m_connection.close();
		m_processes.clear();
		m_shared.createStatement().execute("SHUTDOWN");
	}

	/**
	 * @return the id of a new process
	 */
	synchronized String createProcess() throws SQLException
	{
		Process process = new Process(String.valueOf(++m_lastProcessId), DriverManager.getConnection(m_url));
		m_processes.put(process.m_id, process);
		return process.m_id;
	}

	synchronized void releaseProcess(String id) throws Exception
	{
		Process process = (Process) m_processes.remove(id == null ? "" : id);
		if (process == null)
			throw new BusException("Unknown process id '" + id + "'");
		process.m_connection.close();
	}

	private synchronized Process process(String id) throws BusException
	{
		Process process = (Process) m_processes.get(id == null ? "" : id);
		if (process == null)
			throw new BusException("Unknown process id '" + id + "'");
		return process;
	}

	/**
	 * Runs the requests of a db constructor in the process.
	 */
	DataSet request(String processId, Element constructor) throws Exception
	{
		Process process = process(processId);
		DataSet answer = ErpServer.s_factory.createDataSet();
		synchronized (process)
		{
			try
			{
				for (Node n = constructor.getFirstChild(); n != null; n = n.getNextSibling())
				{
					if (n instanceof Element)
						process.request((Element) n, answer);
				}
			}
			catch (SQLException e)
			{
				answer.appendChild(error(e));
			}
		}
		return answer;
	}

	/**
	 * Runs a BaanSQL query: outside a process without process id, in a new process for a process
	 * id of 0 or less (the answer carries the new id), else in the process of the id.
	 */
	DataSet query(Header header, BaanSQLQuery query) throws Exception
	{
		DataSet answer = ErpServer.s_factory.createDataSet();
		String key = query.getAttribute("id");
		if (key.length() > 0)
			answer.setAttribute("id", key);
		String sql = query.getQuery() == null ? "" : query.getQuery().trim();
		Matcher kill = KILL.matcher(sql);
		if (kill.matches())
		{
			releaseProcess(kill.group(1));
			return answer;
		}
		java.sql.Connection connection = m_shared;
		String processId = header.getProcessId();
		if (processId != null && processId.length() > 0)
		{
			Process process = processId.startsWith("-") || processId.equals("0") ? process(createProcess()) : process(processId);
			header.setProcessId(process.m_id);
			connection = process.m_connection;
		}
		synchronized (connection)
		{
			try
			{
				Rows rows;
				Matcher function = FUNCTION.matcher(sql);
				Matcher set = AS_SET.matcher(sql);
				if (function.matches())
				{
					String[] args = function.group(2).trim().length() == 0 ? new String[0] : function.group(2).split(",", -1);
					for (int i = 0; i < args.length; i++)
						args[i] = args[i].trim();
					rows = catalog(connection, function.group(1), args, true);
				}
				else
				{
					Statement statement = connection.createStatement();
					if (set.matches())
					{
						sql = set.group(1);
						statement.setMaxRows(set.group(2) == null ? 0 : Integer.parseInt(set.group(2)));
					}
					rows = new Rows(statement.executeQuery(sql));
				}
				rows.addTuples(answer);
				if ("true".equals(query.getAttribute("meta")))
					answer.appendChild(data(rows.m_columns));
			}
			catch (SQLException e)
			{
				answer.appendChild(error(e));
			}
		}
		return answer;
	}

	/**
	 * Asks the catalog of the company tables (schema public).
	 * @param function e.g. getTables, as the db requests ("@getTables") and the queries ("@@GetTables") name it
	 * @param das the arguments are those of the queries: tables by a type mask (1 table, 2 system
	 *        table, 4 view), columns by "table.column"
	 */
	private static Rows catalog(java.sql.Connection connection, String function, String[] args, boolean das) throws SQLException
	{
		DatabaseMetaData metaData = connection.getMetaData();
		String f = function.toLowerCase().replaceFirst("^@+", "");
		String a = args.length > 0 && args[0].length() > 0 ? args[0] : null;
		String b = args.length > 1 && args[1].length() > 0 ? args[1] : null;
		if (f.equals("gettables"))
		{
			String types = b;
			if (das && b != null)
			{
				int mask = Integer.parseInt(b);
				types = ((mask & 1) != 0 ? "TABLE," : "") + ((mask & 2) != 0 ? "SYSTEM TABLE," : "") + ((mask & 4) != 0 ? "VIEW" : "");
			}
			String[] list = types == null ? null : types.split("\\s*,\\s*");
			for (int i = 0; list != null && i < list.length; i++)
			{
				if (list[i].equalsIgnoreCase("TABLE"))
					list[i] = "BASE TABLE";
			}
			return new Rows(metaData.getTables(null, "public", a, list)).renameTableTypes();
		}
		if (f.equals("gettabletypes"))
			return new Rows(metaData.getTableTypes()).renameTableTypes();
		if (f.equals("getcolumns"))
		{
			if (das && a != null && a.indexOf('.') >= 0)
			{
				b = a.substring(a.indexOf('.') + 1);
				a = a.substring(0, a.indexOf('.'));
			}
			return new Rows(metaData.getColumns(null, "public", a, b));
		}
		if (f.equals("getprimarykeys"))
			return new Rows(metaData.getPrimaryKeys(null, "public", a));
		if (f.equals("getimportedkeys"))
			return new Rows(metaData.getImportedKeys(null, "public", a));
		if (f.equals("getexportedkeys"))
			return new Rows(metaData.getExportedKeys(null, "public", a));
		if (f.equals("getcrossreference"))
			return new Rows(metaData.getCrossReference(null, "public", a, null, "public", b));
		if (f.equals("getindexinfo"))
			return new Rows(metaData.getIndexInfo(null, "public", a, "1".equals(b), false));
		if (f.equals("gettypeinfo"))
		{
			Rows rows = new Rows(metaData.getTypeInfo());
			for (int i = rows.m_rows.size() - 1; a != null && !a.equals("0") && i >= 0; i--)
			{
				if (!((String[]) rows.m_rows.get(i))[1].equals(a))
					rows.m_rows.remove(i);
			}
			return rows;
		}
		if (f.equals("isreadonly"))
		{
			PreparedStatement statement = connection.prepareStatement("SELECT CAST(? AS BOOLEAN) AS \"READONLY\"");
			statement.setBoolean(1, metaData.isReadOnly());
			return new Rows(statement.executeQuery());
		}
		throw new SQLException("Unknown catalog function '" + function + "'", "HY000");
	}

	private static Data data(Object content)
	{
		Data data = ErpServer.s_factory.createBusinessDataElement(content instanceof String ? (String) content : null);
		if (content instanceof Node)
			data.appendChild((Node) content);
		return data;
	}

	private static Node error(SQLException e)
	{
		return ErpServer.s_factory.createSQLError(e.getMessage(), e.getSQLState(), e.getErrorCode());
	}

	/**
	 * @return rows of the named items, e.g. ColumnName, read from the java.sql metadata by its
	 *         is... or get... method for each index from 1
	 */
	private static Element describe(String tag, Object metaData, Class type, String[] items, int count) throws SQLException
	{
		Element rows = new ElementImpl(tag);
		for (int i = 1; i <= count; i++)
		{
			Element row = new ElementImpl("R" + i);
			for (int j = 0; j < items.length; j++)
			{
				Object value;
				try
				{
					Method method;
					try
					{
						method = type.getMethod("get" + items[j], new Class[] { int.class });
					}
					catch (NoSuchMethodException e)
					{
						method = type.getMethod("is" + items[j], new Class[] { int.class });
					}
					value = method.invoke(metaData, new Object[] { Integer.valueOf(i) });
				}
				catch (Exception e)
				{
					throw new SQLException("No " + items[j] + " for " + i + ": " + e, "HY000");
				}
				row.appendChild(ErpServer.element(items[j], value == null ? null : value.toString()));
			}
			rows.appendChild(row);
		}
		return rows;
	}

	/**
	 * @return the items of java.sql.DatabaseMetaData that take no argument, each an element named
	 *         after its method without get or is, e.g. SupportsGroupBy, MaxRowSize, ReadOnly
	 */
	private static Element information(DatabaseMetaData metaData)
	{
		Element information = new ElementImpl("Information");
		Method[] methods = DatabaseMetaData.class.getMethods();
		Arrays.sort(methods, (x, y) -> x.getName().compareTo(y.getName()));
		for (int i = 0; i < methods.length; i++)
		{
			Class result = methods[i].getReturnType();
			if (methods[i].getParameterCount() > 0 || !(result == boolean.class || result == int.class || result == String.class))
				continue;
			String name = methods[i].getName().replaceFirst("^(get|is)", "");
			try
			{
				Object value = methods[i].invoke(metaData);
				information.appendChild(ErpServer.element(Character.toUpperCase(name.charAt(0)) + name.substring(1), value == null ? null : value.toString()));
			}
			catch (Exception e)
			{
				// an item the database does not answer is left out
			}
		}
		return information;
	}

	/**
	 * @return the type code of the ERP for the SQL type: 1 string, 2 integer, 3 long, 4 double,
	 *         5 date, 6 time, 7 date and time, 8 boolean, 9 text (not searchable), 0 other
	 */
	static int erpType(int sqlType)
	{
		switch (sqlType)
		{
			case Types.CHAR: case Types.VARCHAR: case Types.NCHAR: case Types.NVARCHAR:
				return 1;
			case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
				return 2;
			case Types.BIGINT:
				return 3;
			case Types.DECIMAL: case Types.NUMERIC: case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
				return 4;
			case Types.DATE:
				return 5;
			case Types.TIME:
				return 6;
			case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
				return 7;
			case Types.BOOLEAN: case Types.BIT:
				return 8;
			case Types.CLOB: case Types.NCLOB: case Types.LONGVARCHAR: case Types.LONGNVARCHAR:
				return 9;
			default:
				return 0;
		}
	}

	/**
	 * The rows of a result, read at once, with the description of their columns.
	 */
	private static class Rows
	{
		String m_table;
		String[] m_labels;
		List m_rows = new ArrayList();
		/** the columns as the db requests describe them */
		Element m_metaData;
		/** the columns as the BaanSQL queries describe them */
		Element m_columns = new ElementImpl("Meta");

		Rows(ResultSet result) throws SQLException
		{
			ResultSetMetaData metaData = result.getMetaData();
			int count = metaData.getColumnCount();
			m_table = count > 0 ? metaData.getTableName(1) : "";
			m_labels = new String[count];
			m_metaData = describe("ResultSetMetaData", metaData, ResultSetMetaData.class, COLUMN_INFO, count);
			for (int i = 1; i <= count; i++)
			{
				m_labels[i - 1] = metaData.getColumnLabel(i);
				Element column = new ElementImpl("Column");
				column.appendChild(ErpServer.element("COLUMN_NAME", m_labels[i - 1]));
				column.appendChild(ErpServer.element("DATA_TYPE", "" + metaData.getColumnType(i)));
				column.appendChild(ErpServer.element("TYPE_NAME", "" + erpType(metaData.getColumnType(i))));
				column.appendChild(ErpServer.element("COLUMN_SIZE", "" + metaData.getPrecision(i)));
				column.appendChild(ErpServer.element("DECIMAL_DIGITS", "" + metaData.getScale(i)));
				column.appendChild(ErpServer.element("NULLABLE", "" + metaData.isNullable(i)));
				column.appendChild(ErpServer.element("TABLE_NAME", metaData.getTableName(i)));
				column.appendChild(ErpServer.element("REMARKS", m_labels[i - 1]));
				column.appendChild(ErpServer.element("COLUMN_DEPTH", "1"));
				m_columns.appendChild(column);
			}
			while (result.next())
			{
				String[] row = new String[count];
				for (int i = 0; i < count; i++)
					row[i] = result.getString(i + 1);
				m_rows.add(row);
			}
			result.close();
		}

		/**
		 * H2 calls tables "BASE TABLE", the ERP "TABLE".
		 */
		Rows renameTableTypes()
		{
			int column = Arrays.asList(m_labels).indexOf("TABLE_TYPE");
			for (int i = 0; i < m_rows.size(); i++)
			{
				String[] row = (String[]) m_rows.get(i);
				if ("BASE TABLE".equals(row[column]))
					row[column] = "TABLE";
			}
			return this;
		}

		/**
		 * @return the rows from offset (1 for the first), at most count, fields by position
		 */
		Element rowSet(int offset, int count)
		{
			Element rows = new ElementImpl("Rows");
			for (int i = Math.max(offset, 1) - 1; i < m_rows.size() && (count <= 0 || i < offset - 1 + count); i++)
			{
				Element row = new ElementImpl("R" + (i + 1));
				String[] values = (String[]) m_rows.get(i);
				for (int j = 0; j < values.length; j++)
					row.appendChild(ErpServer.element("_" + (j + 1), values[j]));
				rows.appendChild(row);
			}
			return rows;
		}

		/**
		 * Adds a tuple per row: the row element named after the table, a field per column.
		 */
		void addTuples(DataSet dataSet)
		{
			for (int i = 0; i < m_rows.size(); i++)
			{
				Element row = ErpServer.s_factory.createBusinessElement(m_table.length() > 0 ? xmlName(m_table) : "row");
				String[] values = (String[]) m_rows.get(i);
				for (int j = 0; j < values.length; j++)
					row.appendChild(ErpServer.element(xmlName(m_labels[j]), values[j]));
				Tuple tuple = ErpServer.s_factory.createTuple();
				tuple.setOriginal((com.valmeren.co.BusinessElement) row);
				dataSet.addTuple(tuple);
			}
		}

		/**
		 * A column label such as COUNT(*) as element name: COUNT___
		 */
		private static String xmlName(String label)
		{
			String name = label.replaceAll("[^A-Za-z0-9_.-]", "_");
			return Character.isLetter(name.charAt(0)) || name.charAt(0) == '_' ? name : "_" + name;
		}
	}

	/**
	 * A logical connection of a client: its own H2 session and prepared statements.
	 */
	private static class Process
	{
		String m_id;
		java.sql.Connection m_connection;
		/** statement id -> PreparedStatement */
		private Hashtable m_statements = new Hashtable();
		/** statement id -> Rows of its last execution */
		private Hashtable m_results = new Hashtable();
		private int m_lastStatementId = 0;

		Process(String id, java.sql.Connection connection)
		{
			m_id = id;
			m_connection = connection;
		}

		void request(Element request, DataSet answer) throws SQLException
		{
			String name = request.getNodeName();
			String id = request.getAttribute("statementID");
			if (name.equals("Identify"))
			{
				answer.appendChild(data(m_connection.getMetaData().getDatabaseProductName()));
				answer.appendChild(data(m_connection.getMetaData().getDatabaseProductVersion()));
			}
			else if (name.equals("Information"))
			{
				answer.appendChild(data(information(m_connection.getMetaData())));
			}
			else if (name.equals("PrepareStatement"))
			{
				PreparedStatement statement = m_connection.prepareStatement(ErpServer.text(ErpServer.child(request, "SQL")));
				id = String.valueOf(++m_lastStatementId);
				m_statements.put(id, statement);
				answer.appendChild(data(id));
			}
			else if (name.equals("DatabaseMetaData"))
			{
				Rows rows = catalog(m_connection, request.getAttribute("function"), parameters(request), false);
				answer.appendChild(data(rows.rowSet(1, 0)));
				answer.appendChild(data(rows.m_metaData));
			}
			else
			{
				PreparedStatement statement = (PreparedStatement) m_statements.get(id);
				if (statement == null)
					throw new SQLException("Unknown statement '" + id + "'", "26000");
				if (name.equals("ExecuteStatement"))
				{
					String[] parameters = parameters(request);
					for (int i = 0; i < parameters.length; i++)
					{
						if (parameters[i] == null)
							statement.setNull(i + 1, Types.VARCHAR);
						else
							statement.setString(i + 1, parameters[i]);
					}
					if (statement.execute())
					{
						Rows rows = new Rows(statement.getResultSet());
						m_results.put(id, rows);
						answer.appendChild(data(String.valueOf(rows.m_rows.size())));
					}
					else
					{
						answer.appendChild(data(String.valueOf(statement.getUpdateCount())));
					}
				}
				else if (name.equals("FetchRowsStatement"))
				{
					Rows rows = (Rows) m_results.get(id);
					if (rows == null)
						throw new SQLException("Statement '" + id + "' is not executed", "24000");
					answer.appendChild(data(rows.rowSet(Integer.parseInt(request.getAttribute("offset")), Integer.parseInt(request.getAttribute("rows")))));
				}
				else if (name.equals("ResetStatement") || name.equals("CloseStatement"))
				{
					m_results.remove(id);
					if (name.equals("CloseStatement"))
						((PreparedStatement) m_statements.remove(id)).close();
					answer.appendChild(data(id));
				}
				else if (name.equals("ResultSetMetaData"))
				{
					ResultSetMetaData metaData = statement.getMetaData();
					answer.appendChild(data(describe("ResultSetMetaData", metaData, ResultSetMetaData.class, COLUMN_INFO, metaData == null ? 0 : metaData.getColumnCount())));
				}
				else if (name.equals("ParameterMetaData"))
				{
					ParameterMetaData metaData = statement.getParameterMetaData();
					answer.appendChild(data(describe("ParamMD", metaData, ParameterMetaData.class, PARAMETER_INFO, metaData.getParameterCount())));
				}
				else
				{
					throw new SQLException("Unknown db request '" + name + "'", "HY000");
				}
			}
		}

		/**
		 * @return the Parameter elements by position, null for one marked null="true"
		 */
		private static String[] parameters(Element request)
		{
			List values = new ArrayList();
			for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (n.getNodeName().equals("Parameter"))
					values.add("true".equals(((Element) n).getAttribute("null")) ? null : ErpServer.text(n));
			}
			return (String[]) values.toArray(new String[values.size()]);
		}
	}
}
