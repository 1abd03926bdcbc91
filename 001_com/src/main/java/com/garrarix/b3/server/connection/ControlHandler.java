/*
 * Answers each control message according to its action type, sending the reply through the
 * listener's reply methods, and owns the table of server instances that DatabaseHandler looks up
 * by process id. Process ids are the text of a counter that starts at 1 and is not reused while
 * the handler lives. The public STATE_ fields are plain counters: DatabaseHandler increments some
 * of them directly, and this class only reads them to build the statistics answer.
 */
package com.garrarix.b3.server.connection;

import com.garrarix.b3.server.ServerRuntimeInstance;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.co.Action;
import com.valmeren.co.BusDoc;
import com.valmeren.co.Control;

import java.util.Hashtable;

/**
 * Answers the control messages a generic server gets, and keeps its statistics:
 * <ul>
 * <li>"ping": answered with its parameter;
 * <li>"CreateConnection": creates a server instance; the answer's parameter is its process id;
 * <li>"ReleaseConnection" with a process id: releases the server instance;
 * <li>"statistics": the answer's parameter lists the STATE_ counters, name=value separated by ';'.
 * </ul>
 */
public class ControlHandler
{
    private static final ILogger s_logger = LoggerFactory.createLogger(
            "com.garrarix.b3.server.connection",
            "ControlHandler");

    private static final String LOG_PREFIX = "GENERIC SERVER: ";

    /**
     * Action types are compared case-sensitively with equals, so "Ping" is answered as an unknown
     * control message.
     */
    public static final String ACTION_PING       = "ping";
    public static final String ACTION_CREATE     = "CreateConnection";
    public static final String ACTION_RELEASE    = "ReleaseConnection";
    public static final String ACTION_STATISTICS = "statistics";

    // Statistics
    public long STATE_TIME_STARTED       = 0;
    public int  STATE_NUM_TOTAL_CALLS    = 0;
    public int  STATE_NUM_SQL_CALLS      = 0;
    public int  STATE_NUM_DLL_CALLS      = 0;
    public int  STATE_NUM_UPDATE_CALLS   = 0;
    public int  STATE_NUM_BUSERRORS      = 0;
    public int  STATE_NUM_APPERRORS      = 0;
    public int  STATE_NUM_FATALERRORS    = 0;
    /** milliseconds spent on the requests */
    public long STATE_TIME_PROCESSING    = 0;

    private BusListenerImpl m_listener;
    /** process id -> ServerRuntimeInstance */
    private Hashtable       m_processes = new Hashtable();
    /**
     * The last process id handed out; the first CreateConnection gets "1", the next "2".
     */
    private int             m_lastProcessId = 0;

    public ControlHandler(BusListenerImpl listener)
    {
        m_listener = listener;
    }

    /**
     * @return the server instance of the process id, null when there is none
     */
    public ServerRuntimeInstance getProcess(String processId)
    {
        // The process id must not be null, because Hashtable rejects a null key.
        return (ServerRuntimeInstance) m_processes.get(processId);
    }

    public void handleControlMessage(BusDoc doc, Control control)
    {
        Action action = control.getAction();
        // Without an Action, both type and parameter are null, and the null type falls through to
        // the unknown-message branch.
        String type = action == null ? null : action.getActionType();
        String parameter = action == null ? null : action.getActionParameter();

        if (ACTION_PING.equals(type))
        {
            m_listener.ReplyActionMessage(doc, type, parameter);
        }
        else if (ACTION_CREATE.equals(type))
        {
            String processId;
            // The counter is incremented and the instance stored under the table's lock, so two
            // concurrent creates get distinct ids.
            synchronized (m_processes)
            {
                processId = String.valueOf(++m_lastProcessId);
                m_processes.put(processId, new ServerRuntimeInstance(processId));
            }
            s_logger.message(LOG_PREFIX + "Created Server Instance " + processId + " (process-id) for '" + parameter + "'");
            m_listener.ReplyActionMessage(doc, type, processId);
        }
        else if (ACTION_RELEASE.equals(type))
        {
            // Null is checked first because Hashtable.remove rejects a null key; remove returns
            // the removed instance, so releasing "3" a second time finds nothing and is answered
            // with an error.
            if (parameter == null || m_processes.remove(parameter) == null)
            {
                s_logger.errorMessage(LOG_PREFIX + "Error, Cannot find Server Instance (process-id) for id " + parameter);
                m_listener.ReplyErrorBusdoc(doc, "Error, Cannot find Server Instance (process-id) for id " + parameter);
                return;
            }
            s_logger.message(LOG_PREFIX + "Released Server Instance " + parameter + " (process-id)");
            m_listener.ReplyActionMessage(doc, type, parameter);
        }
        else if (ACTION_STATISTICS.equals(type))
        {
            // The answer reads, for example,
            // "TIME_STARTED=0;NUM_TOTAL_CALLS=5;...;NUM_PROCESSES=2". NUM_PROCESSES is the current
            // number of instances rather than a STATE_ counter.
            m_listener.ReplyActionMessage(doc, type,
                "TIME_STARTED=" + STATE_TIME_STARTED
                + ";NUM_TOTAL_CALLS=" + STATE_NUM_TOTAL_CALLS
                + ";NUM_SQL_CALLS=" + STATE_NUM_SQL_CALLS
                + ";NUM_DLL_CALLS=" + STATE_NUM_DLL_CALLS
                + ";NUM_UPDATE_CALLS=" + STATE_NUM_UPDATE_CALLS
                + ";NUM_BUSERRORS=" + STATE_NUM_BUSERRORS
                + ";NUM_APPERRORS=" + STATE_NUM_APPERRORS
                + ";NUM_FATALERRORS=" + STATE_NUM_FATALERRORS
                + ";TIME_PROCESSING=" + STATE_TIME_PROCESSING
                + ";NUM_PROCESSES=" + m_processes.size());
        }
        else
        {
            // This branch also catches a missing action, which is logged and answered as 'null'.
            s_logger.errorMessage(LOG_PREFIX + "error, unknown control message '" + type + "'");
            m_listener.ReplyErrorBusdoc(doc, "Server error, unknown control message '" + type + "'");
        }
    }
}
