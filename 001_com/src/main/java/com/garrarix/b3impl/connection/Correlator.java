package com.garrarix.b3impl.connection;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.co.BusDoc;
import com.valmeren.parse.BusDocListener;
import com.valmeren.services.guid.Guid;

import java.util.Hashtable;

/**
 * Routes each answer to the Waiter of its request, by the correlation id they share. An answer
 * that nobody waits for, e.g. one after its time-out, is dropped.
 */
public class Correlator implements BusDocListener {

	private static final ILogger s_logger = LoggerFactory.createLogger(
		"com.garrarix.b3impl.connection",
		"Correlator"
	);

	/** correlation id -> Waiter */
	private Hashtable m_waiters = new Hashtable();

	void putWaiter(BusDoc question, Waiter waiter) {
		m_waiters.put(question.getHeader().getCorrelationId(), waiter);
	}

	void removeWaiter(BusDoc question) {
		m_waiters.remove(question.getHeader().getCorrelationId());
	}

	public void onReceive(BusDoc answer) {
		Guid id = answer.getHeader() == null ? null : answer.getHeader().getCorrelationId();
		Waiter waiter = id == null ? null : (Waiter) m_waiters.remove(id);
		if (waiter == null) {
			s_logger.message("Correlator: nobody waits for answer '" + id + "', answer dropped");
			return;
		}
		waiter.onReceive(answer);
	}

	public void onError(String messageID, String errorMessage) {
		Waiter waiter = messageID == null ? null : (Waiter) m_waiters.remove(new Guid(messageID));
		if (waiter == null) {
			s_logger.errorMessage("Correlator: unreadable answer '" + messageID + "' dropped: " + errorMessage);
			return;
		}
		waiter.onError(messageID, errorMessage);
	}
}
