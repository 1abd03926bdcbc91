/*
 * Batches constructors into one request document, sends it, and tracks the backend process id
 * returned in each answer. addConstructor builds the request lazily and tags each constructor with
 * an id; retrieveData sends it, records the process id, clears the request and raises protocol
 * errors. close sends a kill for a known process before closing the base manager. retrieveData
 * needs an addConstructor call since the last exchange.
 */
package com.garrarix.jdbc;

import com.garrarix.b3.dom.Element;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.bdf.ProtocolErrors;
import com.valmeren.co.BusDoc;
import com.valmeren.co.Constructor;
import com.valmeren.exception.BusException;
import com.valmeren.services.guid.Guid;
import com.valmeren.services.runtime.Registry;

import java.sql.SQLException;

class BusinessDocumentManagerEx extends BusinessDocumentManager
{
	public static final String ID_TAG = "id";
	/**
	 * Timeout in ms applied to a request sent while the process id is still 0 or less.
	 */
	private long m_timeoutFistRequest;
	/**
	 * Backend process id from the last answer; -1 means none yet, and close only sends a kill for
	 * 0 or more.
	 */
	private int m_processId;
	/**
	 * Request being assembled; null between exchanges.
	 */
	private BusDoc m_request;

	private static final ILogger s_logger = LoggerFactory.createLogger(
			"com.garrarix.jdbc", "BusinessDocumentManagerEx");

	private static final String LOG_PREFIX = "JDBC : ";

	public BusinessDocumentManagerEx(long timeout) throws BusException {
		super();
		m_timeoutFistRequest = timeout;
		m_processId = -1;
	}

	protected void finalize() throws Throwable {
		close();
	}

	public void close() throws BusException {
		if (m_processId >= 0) {
			((ILoggerImpl) s_logger).message(LOG_PREFIX
					+ "Close dispatcher for process id: " + m_processId);

			String sql = "kill " + m_processId;
			// The kill goes out as an ordinary query on this manager; a failure is only logged, so
			// super.close() still runs.
			JDBCConstructor constr = new JDBCConstructor(this, sql);
			try {
				constr.execute();
			} catch (SQLException e) {
				((ILoggerImpl) s_logger).errorException(e);
			}
			// The process is gone, so a second close (finalize) sends no kill.
			m_processId = -1;
		}
		super.close();
	}

	/**
	 * The first constructor creates the request and stamps it with the current process id; later
	 * ones join it. The id attribute is the constructor's hashCode, also returned as the key, so
	 * equal hash codes give equal ids.
	 */
	public int addConstructor(Constructor constructor) {
		if (m_request == null) {
			m_request = super.factory.createBusDoc();
			m_request.getHeader().setProcessId("" + m_processId);

		}
		int key = constructor.hashCode();
		((Element) constructor).setAttribute(ID_TAG, String.valueOf(key));

		m_request.addCO(constructor);
		return key;
	}

	BusDoc retrieveData() throws BusException {

		long timeout = 0;
		// The first request may take longer, so raise the timeout for it
		if (m_processId <= 0) {
			timeout = getTimeOut();
			// Example: a current timeout of 30000 with a first-request timeout of 120000 raises it
			// to 120000 for this exchange, and 30000 is set back after the answer.
			if (timeout < m_timeoutFistRequest) {
				((ILoggerImpl) s_logger).message(LOG_PREFIX
						+ "Set timeout for first Request to "
						+ m_timeoutFistRequest + " ms");
				setTimeOut(m_timeoutFistRequest);
			}
		}

		Guid id = m_request.getHeader().generateNewCorrelationId();
		LoggerFactory.createLogEvent(id)
				.storeMessage("JDBC Connector, Create Busdoc, Process id = " + m_processId);

		// This manager is registered under the new correlation id only for this exchange; the
		// finally block undoes it and drops the log event even when sending throws.
		Registry.registerManager(id, null, null, this);
		try {
			BusDoc answer = sendAndWaitForAnswer(m_request);

			// m_processId is not yet updated here, so this is the same first-request condition as
			// above.
			if (m_processId <= 0) {
				setTimeOut(timeout);
			}

			try {
				// Each answer must carry a numeric process id; anything else becomes a protocol
				// error.
				m_processId = Integer.parseInt(answer.getHeader().getProcessId());
			} catch (NumberFormatException nfe) {
				throw new BusException(
						"Protocol Error, Backend does not support 'com.garrarix.jdbc' protocol, use a Adapter for BaanERP Backend with DAS support");
			}

			// The request is dropped before the error check, so a failed answer leaves no
			// constructors queued for the next exchange.
			m_request = null;
			ProtocolErrors.seekAndThrowManagerExceptions(answer);
			return answer;
		} finally {
			Registry.unRegisterManager(id, null, null);
			LoggerFactory.removeLogEvent(id);
		}
	}

	/**
	 * Discards queued constructors; the next addConstructor starts a new request.
	 */
	void clearConstructors() {
		if (m_request != null) {
			m_request = null;
		}
	}

}
