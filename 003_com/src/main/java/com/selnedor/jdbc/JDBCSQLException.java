package com.selnedor.jdbc;

import com.garrarix.ow.b3.database.DatabaseException;

import java.sql.SQLException;

/**
 * A DatabaseException of the wrapped database client as SQLException, with its message, SQLState
 * and error code.
 */
class JDBCSQLException extends SQLException {

    JDBCSQLException(DatabaseException databaseException) {
        super(databaseException.getMessage(), databaseException.getSQLState(), databaseException.getErrorCode(), databaseException);
    }
}
