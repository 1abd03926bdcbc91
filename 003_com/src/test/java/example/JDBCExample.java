package example;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * A user of a JDBC driver of 003: connects through DriverManager to the URL given, prints the
 * driver, runs a query on the business partners and prints its columns and rows, then the
 * tables of the database.
 * <pre>java ... example.JDBCExample jdbc:ssa://nlbautt1_eooms_095|jdbc:baan://nlbautt1_eooms_095 [user [password]]</pre>
 */
public class JDBCExample
{
    public static void main(String[] args)
    {
        Properties props = new Properties();
        if (args.length > 1)
            props.setProperty("user", args[1]);
        if (args.length > 2)
            props.setProperty("password", args[2]);
        try (Connection connection = DriverManager.getConnection(args[0], props))
        {
            DatabaseMetaData metaData = connection.getMetaData();
            System.out.println("Connected to " + args[0] + " with " + metaData.getDriverName() + " " + metaData.getDriverVersion());
            try (Statement statement = connection.createStatement();
                 ResultSet rows = statement.executeQuery("SELECT bpid, nama, crlr, cdat FROM tccom100 ORDER BY bpid"))
            {
                print(rows);
            }
            print(metaData.getTables(null, null, "%", new String[] { "TABLE" }));
        }
        catch (SQLException e)
        {
            System.out.println("SQLException: " + e.getMessage() + " (SQLState " + e.getSQLState() + ")");
        }
        // the bus leaves its threads running
        System.exit(0);
    }

    private static void print(ResultSet rows) throws SQLException
    {
        ResultSetMetaData columns = rows.getMetaData();
        StringBuffer line = new StringBuffer();
        for (int i = 1; i <= columns.getColumnCount(); i++)
            line.append(i > 1 ? " | " : "").append(columns.getColumnName(i)).append(" ").append(columns.getColumnTypeName(i));
        System.out.println(line);
        while (rows.next())
        {
            line.setLength(0);
            for (int i = 1; i <= columns.getColumnCount(); i++)
                line.append(i > 1 ? " | " : "").append(rows.getString(i));
            System.out.println(line);
        }
        rows.close();
    }
}
