package com.garrarix.owimpl.b3.database;

import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.ow.b3.database.IResultSet;
import com.garrarix.ow.b3.database.IResultSetMetaData;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.bdf.BackendConnection;
import com.valmeren.co.Data;
import com.valmeren.exception.BusException;

/**
 * Creates a new ResultSet specified by statementID 
 */

public class ResultSet implements IResultSet
{
  // logger instance
    private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.b3.database","ResultSet");
    /**
     * m_rowSet is the block being read, and m_nextRowSet is a block already fetched by isLast.
     * m_CurrentRow counts rows passed, starting at 0 before the first row.
     */
    private BackendConnection    m_backendConnection = null; 
    private int                  m_fetchSize;
    private String               m_statementID    = null;
    private boolean              m_closed         = false;
    private boolean              m_afterLast      = false;
    private boolean              m_beforeFirst    = true;
    private int                  m_CurrentRow     = 0;
    private IResultSetMetaData   m_rsMetaData     = null;
    private RowSet               m_rowSet         = null;
    private RowSet               m_nextRowSet     = null;
    private int                  m_CurrentRowSetStart = 0;

    /**
     * Create a new ResultSet
     *    The statement is actually executed!
     * @param  backendConnection Complete backend connection
     * @param  statementID statementID of statement
     * @param  fetchSize fetch size of IResultSet
     * @param  parameters parameters of executed statement
     * @throws DatabaseException
     */
    public ResultSet(BackendConnection backendConnection, String _statementID, int fetchSize, String[] parameters) throws DatabaseException
    {
        // The statement is executed here, while rows are fetched in blocks later by next().
        m_backendConnection = backendConnection;
        m_fetchSize         = fetchSize;
        m_statementID       = _statementID;

        try
        {
            s_logger.message("Execute Statement with statementID='" + m_statementID + "'");

            Constructor toCompose  = new Constructor();
            
            toCompose.addExecuteStatement(m_statementID, parameters);
            
            Data answer = m_backendConnection.sendAndWaitForAnswer(toCompose);
            String  s = answer.getFirstData().getStringData();
            s_logger.message("Execute Statement with statementID='" + m_statementID + "' returned " + s);
       }
        catch (BusException e)
        {
            s_logger.errorMessage("Error, Execute Statement with statementID='" + m_statementID + "' : "+ e.getMessage());
            throw new DatabaseException("Communication link failure, Executing Statement "+ e.getMessage(),"08S01", 0 );
        }
    }

    /**
     * Wraps rows that are already loaded. It has no connection or statement ID, so close sends no
     * reset.
     */
    public ResultSet(RowSet rowSet) {
      m_rowSet = rowSet;  	
    }


  public void close() throws DatabaseException
  {
    checkClosed();
    // Marked closed before the reset, so a failed reset still leaves it closed, and a second close
    // throws.
    m_closed = true;
    // reset statement
    if (m_backendConnection != null)
    {
        try 
        {
            Constructor toCompose  = new Constructor();
            
            toCompose.addResetStatement(m_statementID);
            
            Data answer = m_backendConnection.sendAndWaitForAnswer(toCompose);
            String  s = answer.getFirstData().getStringData();
            s_logger.message("Reset Statement with statementID='" + m_statementID + "' returned " + s);
          }
        catch (BusException e)
        {
          s_logger.errorMessage("Error, Reset Statement with statementID='" + m_statementID + "' : "+ e.getMessage());
          throw new DatabaseException("Communication link failure, resetting Statement "+ e.getMessage(),"08S01", 0 );
        }
    }
  }

    public IResultSetMetaData getMetaData() throws DatabaseException
    {
        checkClosed();
        
        if (m_rsMetaData == null)
            m_rsMetaData = new ResultSetMetaData(m_backendConnection, m_statementID);
        return m_rsMetaData;
    }
    
    public void setMetaData(IResultSetMetaData resultSetMetaData) {
      m_rsMetaData = resultSetMetaData;	
    }

  /**
   * Go to next row of the resultset
   * @return boolean
   */ 
  public boolean next() throws DatabaseException
  { 
    checkClosed();

    m_beforeFirst = false;
    if (m_afterLast) {
      return false;
    }

    if (m_rowSet == null) {
    	// The first block starts at row 1 and holds up to the fetch size.
    	m_rowSet = new RowSet(m_backendConnection,m_statementID,1,m_fetchSize);
    }
    if (m_rowSet.next()) {
    	m_CurrentRow++;
    } else {
      // Next rowSet or Last row
      if (m_rowSet.size() == m_rowSet.counter()) {
      	  if (m_nextRowSet == null) {
      	  	m_rowSet = new RowSet(m_backendConnection,m_statementID,m_CurrentRow+1,m_fetchSize);
      	  } else {
      	  	// Reuses the block that isLast already fetched, so those rows are not requested twice.
      	  	m_rowSet = m_nextRowSet;
      	  	m_nextRowSet = null;
      	  }
      	if(m_rowSet.next()) {
      		m_CurrentRow++;
      		return true;
      	}
      	// After the end m_rowSet is null, so getRawData throws and isLast returns false.
      	m_rowSet=null;
      	m_afterLast = true;
        return false;      	
      } else { 
      	// End
        m_rowSet=null;
        m_afterLast = true;
        return false; 
      }
    }

    return true;
  }

  /**
   * Moving to the previous row is not supported; always returns true.
   * @return boolean
   */ 
  public boolean previous() throws DatabaseException
  {
    checkClosed();
	return true;
   }
  /**
   * Moving to the first row is not supported; always returns true.
   * @return boolean
   */ 
  public boolean first() throws DatabaseException
  {
    checkClosed();
	return true;
   }
  /**
   * Moving to the last row is not supported; always returns true.
   * @return boolean
   */ 
  public boolean last() throws DatabaseException
  {
    	checkClosed();
    	return true;
   }

  /**
   * Moving to a specified row is not supported; always returns true.
   * @return boolean
   */ 
  public boolean absolute(int row) throws DatabaseException
  {
    checkClosed();
	return true;
   }

  /**
   * Relative moves are not supported; always returns true.
   * @return boolean
   */ 
  public boolean relative(int row) throws DatabaseException
  {
    checkClosed();
	return true;
  }

  /**
   * Returns a value of a row
   * @param columnIndex Column index
   * @return String    
   */
  public String getRawData(int columnIndex) throws DatabaseException
  {
  	checkClosed();
  	if (m_rowSet != null) {
  		return m_rowSet.getRawData(columnIndex);
  	}
  	throw new DatabaseException("Current row not exists");
  }	
 
  /**
   * Cursor names are not supported; returns null.
   * @return String
   */
  public String getCursorName() throws DatabaseException
  {
    checkClosed();
	return null;
  }

  /**
   * Returns actual row number
   * @return int
   */
  public int getRow() throws DatabaseException
  {
    checkClosed();
    return m_CurrentRow;
  }

  /**
   * Return True when before first row of resultset.
   * @return boolean
   */
  public boolean isBeforeFirst() throws DatabaseException
  {
    checkClosed();
    return m_beforeFirst;
  }

  /**
   * Return True when after last row of resultset
   * @return boolean
   */
  public boolean isAfterLast() throws DatabaseException
  {
      checkClosed();
      return m_afterLast;
  }

  /**
   * Return True when at the first row of resultset.
   * @return boolean
   */
  public boolean isFirst() throws DatabaseException
  {
    checkClosed();
    
    // True only on row 1 and only while not past the end.
    if (m_CurrentRow == 1)
    {
      if (isAfterLast())
        return (false);
      else
        return (true);
    }
    else
      return (false);
  }

  /**
   * Return True when at the last row of resultset.
   * @return boolean
   */
  public boolean isLast() throws DatabaseException
  {
      checkClosed();
      
      if (m_rowSet == null) {   	
      	return (false);
      }
      
      // In a short block, the last row is reached when the counter equals the actual size.
      if (m_rowSet.ActualSize() < m_rowSet.size()) {
      	if (m_rowSet.counter() == m_rowSet.ActualSize()) {
      		return (true);
      	}
      	return (false);
      }
      
      // Once a full block is used up, only the next block can tell whether this is the last row.
      // It is fetched here and kept for next().
      if (m_rowSet.size() == m_rowSet.counter()) {
      	// Maybe EOF;
      	if (m_nextRowSet == null) {
      	  m_nextRowSet = new RowSet(m_backendConnection,m_statementID,m_CurrentRow+1,m_fetchSize);
      	}
      	    
      	if (m_nextRowSet.size() == 0) {
          return (true);
      	}
      	return (false);      	
      } 
       
      if (m_rowSet.counter() == m_rowSet.ActualSize()) {
      	// No more rows.
      	if (m_rowSet.ActualSize() == 0) {
      	    return (false);      
      	} else {
      	    return (true);
      	}
      }
    return (false);
  }

  /**
   * Positioning before the first row is not supported; only checks that the result set is open.
   * @return Nothing
   */
  public void beforeFirst() throws DatabaseException
  {
    checkClosed();
  }

  /**
   * Positioning after the last row is not supported; only checks that the result set is open.
   * @return Nothing
   */
  public void afterLast() throws DatabaseException
  {
    checkClosed();
  }

  /**
   * Sets the preferred number of rows to fetch in one call to the backend.
   * @param rows  number of rows to fetch
   * @return Nothing
   */
  public void setFetchSize(int rows) throws DatabaseException
  {
    checkClosed();
    // The new size applies only to blocks fetched after this call.
    m_fetchSize     = rows;
  }

  /**
   * Get and return the preferred number of rows can fetch in one
   * call to the backend.
   * @return int number of rows
   */
  public int getFetchSize() throws DatabaseException
  {
    checkClosed();
    return m_fetchSize;
  }

  /**
   * Checks if closed.
   * @return Nothing
   */
  private void checkClosed() throws DatabaseException
  {
  	if (m_closed)
  	  throw new DatabaseException("this ResultSet is Closed");	
  }

  /**
   * Returns the column index for the given column name.
   * @param 	columnName String Contains the name of the column
   * @return  int  Column index for the given column name
   * @throws DatabaseException if the column does not exist
   */
  public int findColumn(String columnName) throws DatabaseException {
  	// Loads the metadata if it is missing, because m_rsMetaData is read directly below.
  	getMetaData();
    int count = m_rsMetaData.getColumnCount();
    for (int i = 1; i <= count; i++) {
    	// Metadata columns count from 1, as the returned index does.
    	if (columnName.equals(m_rsMetaData.getColumnName(i))) return i;
    }
	throw new DatabaseException("Could not find couln with column name '"+columnName+"'");
  }

}
