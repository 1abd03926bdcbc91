package com.selnedor.taimpl.event;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.server.IParameter;
import com.garrarix.b3.server.ServerActivationCallBack;
import com.garrarix.b3.server.ServerException;
import com.garrarix.b3.server.ServerLicenseException;
import com.valmeren.services.datatypes.XMLNode;
import com.selnedor.ta.event.EventException;
import com.selnedor.ta.event.IAuthenticationListener;
import com.selnedor.ta.event.IReceiveLogger;
import com.selnedor.ta.event.IReceiverControlListener;
import com.selnedor.ta.event.LicenseException;
import com.selnedor.ta.event.ReceiverException;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Event Receiver to receive events in a String format. Once initialized, an event receiver can get the following states:
 * <ul>
 * <li><b>RUNNING</b>: This is the active state. The receiver is listening for events and dispatches them.</li>
 * <li><b>PAUSING</b>: This is a transient state between the RUNNING and PAUSED states. In this state, the receiver is
 * waiting for the current event processing to complete before entering the PAUSED state.</li>
 * <li><b>PAUSED</b>: In this state, incoming events are held until the receiver is started again or stopped.</li>
 * <li><b>STOPPING</b>: This is a transient state that occurs after the receiver has been told to stop, but before it
 * has actually disconnected.</li>
 * <li><b>STOPPED</b>: In this state the receiver is disconnected. It can be started again in this state, as if it were
 * just created.</li>
 * <li><b>CORRUPT</b>: In this state, the bus component could not be stopped; the receiver cannot be started again.</li>
 * </ul>
 * All state transitions are made while holding the state lock, so contradictory calls from different threads are
 * serialized.
 * <p>
 * <b>!!! Missing features</b>: logging has not been implemented.
 */

final class StringReceiver implements IStringReceiver {
    // Objects states and constants

    private static final int S_STOPPED = 0;

    private static final int S_RUNNING = 1;

    private static final int S_PAUSING = 2;

    private static final int S_PAUSED = 3;

    private static final int S_STOPPING = 4;

    private static final int S_CORRUPT = 5;

    // Fixed 'constant' variables

    private static final ObjectFactory OBJ_FACTORY = ObjectFactory.getInstanceEx();

    // Instance variables

    private static int s_lastReceiverId = 0;

    private final int m_receiverId = getNextReceiverId();

    private final Object m_stateLock = new Object();

    private final Object m_eventLock = new Object(); // Only use if the concurrency is disabled

    /**
     * A single stopper instance is reused for every stop of this receiver.
     */
    private final ServerRuntimeStopper m_stopper = new ServerRuntimeStopper();

    private int m_state = S_STOPPED;

    // Stop result, which may have been set in a background thread. Only valid in the CORRUPT state.
    private String m_stopResult = null;

    /**
     * Static, so one flag per thread is shared by all receivers.
     */
    private static ThreadLocal m_localCloseFlag = new ThreadLocal();

    // Properties

    private String m_busComponentName = "eventManager";

    /**
     * -1 means no ASM activation callback; see setActivationCallbackPortNr.
     */
    private int m_activationCallbackPortNr = -1;

    private int m_licenseId = 7062;

    private String m_licenseServerName = "EventReceiver";

    private boolean m_isConcurrencyAllowed = false;

    private IAuthenticationListener m_authListener = OBJ_FACTORY.createDefaultAuthenticationListener();

    private IReceiverControlListener m_controlListener = OBJ_FACTORY.createDefaultControlListener();

    // Main objects

    private IStringEventListener m_eventListener;

    private EventServerRuntime m_runtime = null;

    /**
     * -1 means no bus component is connected.
     */
    private int m_connectionId = -1;

    // Status

    private int m_nrEventsInProcess = 0;

    // ASM reference

    private String m_backendReference = null;

    // Methods

    StringReceiver(IStringEventListener eventListener) {
        m_eventListener = eventListener;
    }

    /**
     * Synchronized because instances may be created on several threads. Ids start at 1 and are
     * unique within the class loader.
     */
    private static synchronized int getNextReceiverId() {
        return ++s_lastReceiverId;
    }

    public String toString() {
        return "Event Receiver " + m_receiverId;
    }

    // Methods to do with managing the state machine of the receiver.

    /**
     * Gets the receiver's state lock. State transitions are made while holding this lock and waiting threads are
     * notified on it.
     */
    public Object getStateLock() {
        return m_stateLock;
    }

    /**
     * Must be called while holding m_stateLock; otherwise notifyAll() throws
     * IllegalMonitorStateException.
     */
    private void changeState(int newState) {
        m_state = newState;
        m_stateLock.notifyAll();
    }

    private void waitForStateChange() {
        try {
            // Interrupts are swallowed. Every caller loops and re-checks m_state, so an interrupt
            // or a spurious wakeup only causes another pass.
            m_stateLock.wait();
        } catch (InterruptedException e) {
            // Do nothing
        }
    }

    /**
     * Returns the time waited in milliseconds.
     */
    private long waitForStateChange(long nrMilliSeconds) {
        // Wall-clock time is measured because wait() may return early on notify, interrupt or a
        // spurious wakeup. The caller subtracts only the time actually spent.
        long startTime = System.currentTimeMillis();
        try {
            m_stateLock.wait(nrMilliSeconds);
        } catch (InterruptedException e) {
            // Do nothing
        }
        return System.currentTimeMillis() - startTime;
    }

    // IReceiver operations

    /**
     * Starts the receiver using a PROG activation callback and returns the backend reference it produced. When an
     * activation callback port number is configured, the receiver starts in ASM mode and no reference is produced.
     */
    public String startAndGiveReference() {
        start(true);
        return m_backendReference;
    }

    public void start() {
        start(false);
    }

    private void start(boolean useExplicitReference) {
        synchronized (m_stateLock) {
            switch (m_state) {
                case S_RUNNING:
                    // Nothing has to be done
                    return;

                case S_PAUSING:
                case S_PAUSED:
                    // Try to resume as soon as possible
                    changeState(S_RUNNING);
                    return;

                case S_STOPPED:
                    // If the receiver is completely stopped, start a new server runtime
                    startServerRuntime(useExplicitReference);
                    changeState(S_RUNNING);
                    return;

                case S_STOPPING:
                    // Wait for the receiver to stop completely and then either restart it, or return if another thread
                    // has started it in the meantime.
                    while (true) {
                        // On the first pass the state is STOPPING, so the thread waits. After each
                        // wakeup the state is checked again, because another thread may have
                        // started or paused the receiver meanwhile.
                        if (m_state == S_STOPPED) {
                            startServerRuntime(useExplicitReference);
                            changeState(S_RUNNING);
                            return;
                        } else {
                            waitForStateChange();

                            switch (m_state) {
                                case S_STOPPING:
                                case S_STOPPED:
                                    continue;

                                case S_RUNNING:
                                    // start() must have been called in another thread
                                    return;

                                case S_PAUSING:
                                case S_PAUSED:
                                    // The receiver was started and paused by another thread in the meantime
                                    changeState(S_RUNNING);
                                    return;
                            }
                            // Reached when the wait ends in CORRUPT or an unknown state.
                            throw new IllegalStateException("Cannot start receiver when it is in the '" + stateToString(m_state) + "' state.");
                        }
                    }

                case S_CORRUPT:
                default:
                    throw new IllegalStateException("Cannot start receiver when it is in the '" + stateToString(m_state) + "' state.");
            }
        }
    }

    private void startServerRuntime(boolean useExplicitReference) {
        // Attempt to set up the server runtime
        try {
            m_runtime = new EventServerRuntime(this, m_licenseId, m_licenseServerName, false, m_authListener);
        } catch (ServerLicenseException e) {
            // The license failure is rethrown as the receiver's own LicenseException with the
            // cause kept. m_runtime is not assigned in this case.
            throw new LicenseException("The receiver could not obtain a license: " + e.getMessage(), e);
        }

        Object previousBackendReference = null;

        if (m_activationCallbackPortNr == -1) {
            // No ASM activation callback port configured
            if (useExplicitReference) {
                ServerActivationCallBack activationCb = ServerActivationCallBack.getActivationCallBackPROG();
                m_connectionId = m_runtime.startActivationComponent(m_busComponentName, activationCb);
                // The reference is only available after the activation component has started with
                // the PROG callback.
                m_backendReference = activationCb.getBackendReference();
            } else {
                m_connectionId = m_runtime.startComponent(m_busComponentName);
            }

        } else {
            // Configured to work with ASM
            ServerActivationCallBack activationCb = ServerActivationCallBack.getActivationCallBackASM();
            activationCb.setASMPortNr(m_activationCallbackPortNr);

            m_connectionId = m_runtime.startActivationComponent(m_busComponentName, activationCb);
        }

        // A negative connection id means the component did not start. The runtime reference is
        // dropped so that the state stays STOPPED and consistent.
        if (m_connectionId < 0) {
            m_runtime = null;
            throw new ReceiverException("Could not start bus component '" + m_busComponentName + "', see the log file for details");
        }
    }

    public void pause() {
        pauseAndWait(-1);
    }

    public void pauseAndWait() {
        pauseAndWait(0);
    }

    /**
     * A negative wait time returns immediately, zero waits without limit and a positive value waits at most that many
     * milliseconds. Returns whether the receiver reached the paused or stopped state.
     */
    public boolean pauseAndWait(long maxWaitTime) {
        synchronized (m_stateLock) {
            // Try to pause as soon as possible
            switch (m_state) {
                case S_PAUSED:
                case S_STOPPED:
                    // Nothing has to be done
                    return true;

                case S_RUNNING:
                    // With nothing in process, the receiver can pause at once. Otherwise the last
                    // event to finish in onEvent moves PAUSING to PAUSED.
                    if (m_nrEventsInProcess == 0) {
                        changeState(S_PAUSED);
                        return true;
                    } else {
                        changeState(S_PAUSING);
                    }
                    break;

                case S_PAUSING:
                // A receiver on its way to STOPPED also counts as successfully paused once it gets
                // there.
                case S_STOPPING:
                    // Already on its way; wait below
                    break;

                default:
                    throw new IllegalStateException("Cannot pause receiver when it is in the '" + stateToString(m_state) + "' state.");
            }

            // Wait for the pausing process to complete.
            if (maxWaitTime < 0) {
                return false;
            } else {
                long timeLeft = maxWaitTime;
                while (true) {
                    if (timeLeft < 0) {
                        // On timeout, reports whether the target was reached anyway, e.g. by a
                        // change just before the budget ran out.
                        return (m_state == S_PAUSED || m_state == S_STOPPED);
                    } else {
                        long timeWaited = waitForStateChange(timeLeft);
                        // With maxWaitTime 0, timeLeft stays 0 and every wait is unbounded.
                        if (maxWaitTime > 0) {
                            timeLeft -= timeWaited;
                            // Object.wait(0) waits without limit. An exactly used-up budget is
                            // therefore turned into -1 so that the loop ends. For example, with
                            // maxWaitTime 100 and 100 ms waited, timeLeft becomes 0, then -1, and
                            // the method returns. With 110 ms waited, timeLeft is -10 and the loop
                            // ends the same way.
                            if (timeLeft == 0) timeLeft = -1;
                        }
                        switch (m_state) {
                            case S_PAUSING:
                            case S_STOPPING:
                                continue;

                            case S_PAUSED:
                            case S_STOPPED:
                                return true;

                            case S_RUNNING:
                                // start() must have been called in another thread
                                throw new ReceiverException("Receiver was restarted by another thread while waiting for '" + stateToString(S_PAUSED) + "' state");

                            default:
                                throw new IllegalStateException("Receiver entered the '" + stateToString(m_state) + "' state; it can no longer be paused.");
                        }
                    }
                }
            }
        }
    }

    public void stop() {
        stopAndWait(-1);
    }

    public void stopAndWait() {
        stopAndWait(0);
    }

    /**
     * A negative wait time returns immediately, zero stops in the calling thread and waits without limit, and a
     * positive value waits at most that many milliseconds. Returns whether the receiver reached the stopped state.
     */
    public boolean stopAndWait(long maxWaitTime) {
        synchronized (m_stateLock) {
            boolean startThread = false;

            // Try to stop as soon as possible
            switch (m_state) {
                case S_PAUSING:
                case S_RUNNING:
                case S_PAUSED:
                    changeState(S_STOPPING);
                    startThread = true;
                    break;

                case S_STOPPING:
                    // Another call is already stopping the receiver
                    break;

                case S_STOPPED:
                    return true;

                default:
                    throw new IllegalStateException("Cannot stop receiver when it is in the '" + stateToString(m_state) + "' state.");
            }
            if (startThread) {
                // Zero runs the stopper in the calling thread while it still holds the state lock;
                // any other value stops the receiver in a separate thread. The lock is reentrant,
                // so the stopper's own synchronized blocks do not block here.
                if (maxWaitTime == 0) {
                    m_stopper.run();
                } else {
                    new Thread(m_stopper, this.toString() + " stopper thread").start();
                }
            }

            // Wait for the stopping process to complete.
            if (maxWaitTime < 0) {
                return false;
            } else {
                long timeLeft = maxWaitTime;
                while (true) {
                    // STOPPED is checked before waiting because the inline stopper may already
                    // have reached it. Its notifyAll happened before this wait, so waiting would
                    // otherwise block until some later change.
                    if (timeLeft < 0 || m_state == S_STOPPED) {
                        return m_state == S_STOPPED;
                    } else {
                        long timeWaited = waitForStateChange(timeLeft);
                        if (maxWaitTime > 0) {
                            timeLeft -= timeWaited;
                            // Same rule as in pauseAndWait: a budget that reaches exactly 0 must
                            // not become an unbounded wait.
                            if (timeLeft == 0) timeLeft = -1;
                        }
                        switch (m_state) {
                            case S_STOPPING:
                                continue;

                            case S_STOPPED:
                                return true;

                            case S_CORRUPT:
                                // The stopper failed. m_stopResult holds its message, which is
                                // valid only in this state.
                                throw new ReceiverException(m_stopResult);

                            case S_RUNNING:
                            case S_PAUSING:
                            case S_PAUSED:
                                // start() must have been called in another thread
                                throw new ReceiverException("Receiver was restarted by another thread while waiting for '" + stateToString(S_STOPPED) + "' state");

                            default:
                                throw new IllegalStateException("Receiver entered the '" + stateToString(m_state) + "' state; it can no longer be stopped.");
                        }
                    }
                }
            }
        }
    }

    public boolean isRunning() {
        synchronized (m_stateLock) {
            switch (m_state) {
                // PAUSING and STOPPING count as running because events may still be inside the
                // listener.
                case S_RUNNING:
                case S_PAUSING:
                case S_STOPPING:
                    return true;

                case S_PAUSED:
                case S_STOPPED:
                case S_CORRUPT:
                    return false;

                default:
                    throw new IllegalStateException("Receiver has entered illegal state '" + stateToString(m_state) + "'");
            }
        }
    }

    public boolean isPaused() {
        return m_state == S_PAUSED;
    }

    public boolean isStopped() {
        return m_state == S_STOPPED;
    }

    public void waitForStopped() {
        waitForStopped(0);
    }

    public boolean waitForStopped(long maxWaitTime) {
        // Zero means wait without limit, so a negative value has no meaning here.
        if (maxWaitTime < 0) throw new IllegalArgumentException("Timeout must not be negative");

        synchronized (m_stateLock) {
            long timeLeft = maxWaitTime;

            while (true) {
                if (timeLeft < 0) {
                    return false;
                } else {
                    switch (m_state) {
                        case S_PAUSING:
                        case S_STOPPING:
                        case S_RUNNING:
                        case S_PAUSED:
                            long timeWaited = waitForStateChange(timeLeft);
                            if (maxWaitTime > 0) {
                                timeLeft -= timeWaited;
                                // Same rule: zero left would mean waiting forever, so it becomes
                                // -1 and the next pass returns false.
                                if (timeLeft == 0) timeLeft = -1;
                            }
                            // Continue waiting
                            continue;

                        // A corrupt receiver will never stop, so waiting longer would block
                        // forever.
                        case S_CORRUPT:
                            throw new ReceiverException(m_stopResult);

                        case S_STOPPED:
                            return true;

                        default:
                            throw new IllegalStateException("Receiver entered the '" + stateToString(m_state) + "' state; it can no longer be stopped.");
                    }
                }
            }
        }
    }

    private void checkState(int expectedState) {
        if (m_state != expectedState) {
            throw new IllegalStateException("IReceiver object was in '" + stateToString(m_state) + "' state, expected '" + stateToString(expectedState)
                    + "' state.");
        }
    }

    private void checkIsStateAtLeastPaused() {
        if (m_state != S_STOPPED && m_state != S_PAUSED) {
            throw new IllegalStateException("IReceiver object was in '" + stateToString(m_state) + "' state, expected '" + stateToString(S_STOPPED) + "' or '"
                    + stateToString(S_PAUSED) + " state.");
        }
    }

    private static String stateToString(int state) {
        switch (state) {
            case S_STOPPED:
                return "STOPPED";
            case S_RUNNING:
                return "RUNNING";
            case S_PAUSING:
                return "PAUSING";
            case S_PAUSED:
                return "PAUSED";
            case S_STOPPING:
                return "STOPPING";
            case S_CORRUPT:
                return "CORRUPT";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Sets the ASM Activation callback Port Number. If set to -1 (the default), no ASM activation callback is used.
     */
    public void setActivationCallbackPortNr(int portNr) {
        // Only -1 (no ASM) or a valid TCP port 1-65535 is accepted. Port 0 is rejected as well.
        if (portNr < -1 || portNr > 65535 || portNr == 0) {
            throw new IllegalArgumentException("ActivationCallbackPortNr must be '-1' or in the range 1-65535 (inclusive)");
        }

        synchronized (m_stateLock) {
            // Only allowed while STOPPED because the value is read only when the runtime is
            // started.
            checkState(S_STOPPED);
            m_activationCallbackPortNr = portNr;
        }
    }

    public int getActivationCallbackPortNr() {
        return m_activationCallbackPortNr;
    }

    /**
     * Sets the bus component. The default is 'eventManager'.
     */
    public void setBusComponent(String busComp) {
        if (busComp == null || busComp.length() == 0) {
            throw new IllegalArgumentException("BusComponent must be non-null and must have length greater than 0");
        }

        synchronized (m_stateLock) {
            checkState(S_STOPPED);
            m_busComponentName = busComp;
        }
    }

    public String getBusComponent() {
        return m_busComponentName;
    }

    /**
     * Sets the LicenseId to use on this receiver.
     */
    public void setLicenseId(int licenseId) {
        synchronized (m_stateLock) {
            // Read only by startServerRuntime(), so changes are allowed only while STOPPED.
            checkState(S_STOPPED);
            m_licenseId = licenseId;
        }
    }

    public int getLicenseId() {
        return m_licenseId;
    }

    /**
     * Sets the license server name to use on this receiver.
     */
    public void setLicenceServerName(String licenseServerName) {
        if (licenseServerName == null || licenseServerName.length() == 0) {
            throw new IllegalArgumentException("LicenseServerName must be non-null and must have length greater than 0");
        }

        synchronized (m_stateLock) {
            checkState(S_STOPPED);
            m_licenseServerName = licenseServerName;
        }
    }

    public String getLicenseServerName() {
        return m_licenseServerName;
    }

    /**
     * Sets whether events may be dispatched to the listener concurrently. When not allowed, dispatching is serialized
     * on an internal event lock. The default setting is false.
     */
    public void setConcurrencyAllowed(boolean allowed) {
        synchronized (m_stateLock) {
            checkState(S_STOPPED);
            m_isConcurrencyAllowed = allowed;
        }
    }

    public boolean isConcurrencyAllowed() {
        return m_isConcurrencyAllowed;
    }

    public IReceiveLogger getLogger() {
        // TODO: needs to be implemented
        throw new RuntimeException("TODO: Not implemented");
    }

    public void setAuthenticationListener(IAuthenticationListener authListener) {
        // Null restores the default listener instead of being stored.
        if (authListener == null) authListener = OBJ_FACTORY.createDefaultAuthenticationListener();

        synchronized (m_stateLock) {
            // Also allowed while PAUSED, because no event is being dispatched then. A live runtime
            // gets the new listener at once.
            checkIsStateAtLeastPaused();
            m_authListener = authListener;
            if (m_runtime != null) m_runtime.setAuthenticationListener(m_authListener);
        }
    }

    public void setControlListener(IReceiverControlListener controlListener) {
        if (controlListener == null) controlListener = OBJ_FACTORY.createDefaultControlListener();

        synchronized (m_stateLock) {
            checkIsStateAtLeastPaused();
            m_controlListener = controlListener;
        }
    }

    /**
     * Is called by EventServerRuntime when the Event Server gets closed. Calls made while the receiver's own stopper
     * is closing the server runtime are ignored.
     */
    void onClose() {
        // The flag is set by the stopper while it calls stopServerRuntime()
        if (m_localCloseFlag.get() != null) return;

        synchronized (m_stateLock) {
            switch (m_state) {
                case S_STOPPED:
                    // This exception goes back to the caller of onClose().
                    throw new RuntimeException("Receiver was already stopped");
                default:
                    // The control listener may veto the close. The exception goes back to the
                    // runtime that asked for it.
                    if (!m_controlListener.onClose()) {
                        throw new RuntimeException("Receiver does not allow deactivation");
                    }

                    switch (m_state) {
                        case S_RUNNING:
                        case S_PAUSING:
                        case S_PAUSED:
                            // Events still in process keep the state at STOPPING. Clearing
                            // m_runtime below lets the last of them finish the transition.
                            if (m_nrEventsInProcess == 0)
                                changeState(S_STOPPED);
                            else
                                changeState(S_STOPPING);

                            // Clear all EventServerRuntime references. The last event to finish in onEvent moves
                            // the state from STOPPING to STOPPED once the runtime reference is gone.
                            m_runtime = null;
                            m_connectionId = -1;
                            break;

                        case S_STOPPING:
                            if (m_nrEventsInProcess == 0) changeState(S_STOPPED);

                            m_runtime = null;
                            m_connectionId = -1;
                            break;

                        // CORRUPT is left as it is.
                        default:
                            break;
                    }
            }
        }
    }

    public void setListener(IStringEventListener listener) {
        if (listener == null) throw new IllegalArgumentException("String Event Listener must not be null");

        synchronized (m_stateLock) {
            checkIsStateAtLeastPaused();
            m_eventListener = listener;
        }

    }

    // /////////////

    String onEvent(String libName, String funcName, IParameter[] params, IParameter retParam) throws ServerException {
        synchronized (m_stateLock) {
            // The event thread blocks here while the receiver is paused. It is released by start()
            // or stop(), and any other state rejects the event.
            while (m_state != S_RUNNING) {
                // Stay in the while loop until the state has changed into a running one, or an exception is thrown
                switch (m_state) {
                    case S_PAUSING:
                    case S_PAUSED:
                        // Hold the event until the receiver is resumed or stopped
                        waitForStateChange();
                        continue;

                    case S_STOPPING:
                    case S_STOPPED:
                        // New events are refused once stopping has begun. Only events already
                        // counted are allowed to finish.
                        throw new ServerException("The receiver is stopping or has already stopped");

                    case S_RUNNING:
                        throw new ServerException("The receiver is simultaneously in a running and not-running state: go figure ?!?");

                    case S_CORRUPT:
                        throw new ServerException("The receiver state is corrupt");

                    default:
                        throw new ServerException("The receiver is in an unknown state");
                }
            }
            // Counted under the state lock, so pause and stop can tell whether any event is still
            // inside the listener. The finally block below always balances this count.
            m_nrEventsInProcess++;
        }

        // The actual event-processing code and related steps
        try {
            // Interaction with the user will take place here.
            return onEventImpl(libName, funcName, params, retParam);

        } finally {
            synchronized (m_stateLock) {
                m_nrEventsInProcess--;

                // Only the last event to finish completes a pending pause or stop. Any earlier
                // event leaves the transient state alone.
                if (m_nrEventsInProcess == 0) {
                    if (m_state == S_PAUSING) {
                        changeState(S_PAUSED);
                    } else {
                        // The runtime reference is null only once the stopper or onClose() has
                        // finished with the runtime. Until then the stopper itself still has to
                        // make the STOPPED transition.
                        if (m_state == S_STOPPING && m_runtime == null) changeState(S_STOPPED);
                    }
                }
            }
        } // finally
    }

    /**
     * Validates the call and dispatches the event. Returns a verbose message for calls it cannot handle, or null when
     * the result was written to the output parameter.
     */
    private String onEventImpl(String libName, String funcName, IParameter[] params, IParameter retParam) throws ServerException {
        // A wrong library is reported as a ServerException. The other mismatches below return the
        // explanation text as the call's result instead.
        if (!LIBRARY_NAME.equals(libName)) {
            String errReason = "Bad library name: " + libName;
            throw new ServerException(verboseMessage(errReason));
        }

        if (!FUNCTION_NAME.equals(funcName)) {
            String errReason = "Bad function name: " + funcName;
            return verboseMessage(errReason);
        }

        // The protocol requires a void return type, so any return struct is refused.
        if (retParam != null) {
            String errReason = "Return struct is not void: " + parameterToString(retParam);
            return verboseMessage(errReason);
        }

        if (params == null) {
            // No parameters at all...
            throw new ServerException("Parameters struct is null");
        }

        // The parameter count alone selects the protocol: 2 for xml.node strings, 3 for element
        // trees.
        if (params.length == 2) {
            return processXMLBasedProtocol(params, retParam);

        } else if (params.length == 3) {
            return processElementBasedProtocol(params, retParam);

        } else {
            return verboseMessage("Expected 2 or 3 parameters, found " + params.length);
        }
    }

    /**
     * Handles the two-parameter protocol: an 'xmlDoc' input parameter and a 'result' output parameter, both of type
     * xml.node.
     */
    private String processXMLBasedProtocol(IParameter[] params, IParameter retParam) throws ServerException {

        // Verify that the asm-parameter corresponds with the object we expect it to be.

        IParameter inputParam = params[0];
        if (inputParam == null) throw new ServerException("First parameter object is null");

        String name = inputParam.getName();
        int scope = inputParam.getScope();
        int type = inputParam.getType();

        // Scope 1 is IN, type 22 is xml.node
        if (!"xmlDoc".equals(name) || scope != 1 || type != 22) {
            String errReason = "First parameter has the wrong type : " + parameterToString(inputParam);
            return verboseMessage(errReason);
        }

        IParameter outputParam = params[1];
        if (outputParam == null) throw new ServerException("Second parameter object is null");

        name = outputParam.getName();
        scope = outputParam.getScope();
        type = outputParam.getType();

        // Scope 2 is OUT, type 22 is xml.node
        if (!"result".equals(name) || scope != 2 || type != 22) {
            String errReason = "Second parameter has the wrong type: " + parameterToString(outputParam);
            return verboseMessage(errReason);
        }

        // Verify the event's contents.
        String xmlEvent = inputParam.getValueString();
        // An empty event is answered in the output parameter with EmFatalEmptyEvent instead of an
        // exception, so the caller still gets a BDE result.
        if (xmlEvent == null || xmlEvent.length() == 0) {
            String errDetail = "Input document is empty";
            outputParam.setValue(new BdeResult("EmFatalEmptyEvent", errDetail, getDefaultMessageSource()).toString());
            return null;
        }

        // There is an xml document as input.
        try {
            // Without concurrency, all dispatches share m_eventLock, so the listener handles one
            // event at a time.
            if (m_isConcurrencyAllowed) {
                StringListenerThread.dispatchEvent(xmlEvent, m_eventListener);
            } else {
                StringListenerThread.dispatchEvent(xmlEvent, m_eventListener, m_eventLock);
            }
        } catch (EventException e) {
            // The listener reported an error: return it as the BDE result.

            BdeResult bdeResult;
            // The implementation exception already carries a complete BDE result. Any other
            // EventException is rebuilt from its code, message and source.
            if (e instanceof EventExceptionImpl) {
                bdeResult = ((EventExceptionImpl) e).getBdeResult();

            } else {
                bdeResult = new BdeResult(e.getMessageCode(), e.getMessage(), e.getMessageSource());
            }

            // If (!) the user has set an empty message source, patch it.
            bdeResult.setMessageSourceIfNotSet(getDefaultMessageSource());
            outputParam.setValue(bdeResult.toString());
            return null;

        } catch (ThreadDeath e) {
            // ThreadDeath is rethrown so that the Throwable handler below does not swallow a
            // thread stop.
            throw e;

        } catch (Throwable e) {
            // Report any other failure with its stack trace.
            StringWriter errorWriter = new StringWriter();
            PrintWriter writer = new PrintWriter(errorWriter);
            e.printStackTrace(writer);
            writer.close();
            // The full stack trace goes into the result detail because no logging is available.
            String errDetail = "Unexpected throwable while processing event: " + errorWriter.toString();
            outputParam.setValue(new BdeResult("EmFatalUnknown", errDetail, getDefaultMessageSource()).toString());
            return null;
        }

        // Everything has happened successfully. For the time being, return an empty BDE result
        outputParam.setValue(BdeResult.EMPTY_RESULT.toString());

        return null;
    }

    /**
     * Handles the three-parameter protocol: a 'publishRequest' input element, a second parameter that must be present
     * and a 'Result' output element.
     */
    private String processElementBasedProtocol(IParameter[] params, IParameter retParam) throws ServerException {

        // Verify that the asm-parameter corresponds with the object we expect it to be.

        IParameter inputParam = params[0];
        if (inputParam == null) throw new ServerException("First parameter object is null");

        String name = inputParam.getName();
        int scope = inputParam.getScope();
        int type = inputParam.getType();

        // Scope 1 is IN, type 0 is elements
        if (!"publishRequest".equals(name) || scope != 1 || type != 0) {
            String errReason = "First parameter has the wrong type : " + parameterToString(inputParam);
            return verboseMessage(errReason);
        }

        IParameter param1 = params[1];
        // This parameter is only checked for presence; its name, scope and type are not validated.
        if (param1 == null) throw new ServerException("publishResponse Parameter parameter object is null");

        IParameter outputParam = params[2];
        if (outputParam == null) throw new ServerException("Result parameter object is null");

        name = outputParam.getName();
        scope = outputParam.getScope();
        type = outputParam.getType();

        // Scope 2 is OUT, type 0 is elements
        if (!"Result".equals(name) || scope != 2 || type != 0) {
            String errReason = "Second parameter has the wrong type: " + parameterToString(outputParam);
            return verboseMessage(errReason);
        }

        // Verify the event's contents.
        Element xmlEventElement = inputParam.getValueElement();
        // An element without child nodes counts as an empty event.
        if (xmlEventElement == null || !xmlEventElement.hasChildNodes()) {
            String errDetail = "Input document is empty";
            outputParam.setValue(new BdeResult("EmFatalEmptyEvent", errDetail, getDefaultMessageSource()).toElement());
            return null;
        }

        // There is an xml document as input.
        try {

            // !!! We assume here that the input is pure xml, without the Baan based protocol overhead.

            String xmlEvent = XMLNode.FromXmlNode2String(xmlEventElement);

            if (m_isConcurrencyAllowed) {
                StringListenerThread.dispatchEvent(xmlEvent, m_eventListener);
            } else {
                StringListenerThread.dispatchEvent(xmlEvent, m_eventListener, m_eventLock);
            }
        } catch (EventException e) {
            // The listener reported an error: return it as the BDE result.

            BdeResult bdeResult;
            if (e instanceof EventExceptionImpl) {
                bdeResult = ((EventExceptionImpl) e).getBdeResult();

            } else {
                bdeResult = new BdeResult(e.getMessageCode(), e.getMessage(), e.getMessageSource());
            }

            // If (!) the user has set an empty message source, patch it.
            bdeResult.setMessageSourceIfNotSet(getDefaultMessageSource());
            outputParam.setValue(bdeResult.toElement());
            return null;

        } catch (ThreadDeath e) {
            throw e;

        } catch (Throwable e) {
            // Report any other failure with its stack trace.
            StringWriter errorWriter = new StringWriter();
            PrintWriter writer = new PrintWriter(errorWriter);
            e.printStackTrace(writer);
            writer.close();
            String errDetail = "Unexpected throwable while processing event: " + errorWriter.toString();
            outputParam.setValue(new BdeResult("EmFatalUnknown", errDetail, getDefaultMessageSource()).toElement());
            return null;
        }

        // Everything has happened successfully. For the time being, return an empty BDE result
        outputParam.setValue(BdeResult.EMPTY_RESULT.toElement());

        return null;
    }

    private String getDefaultMessageSource() {
        // With the default license server name this gives "EventManager:EventReceiver". It is used
        // whenever a result has no message source of its own.
        return new StringBuffer().append("EventManager:").append(m_licenseServerName).toString();
    }

    // ////////// Operations for assistance ////////////

    // ////////////////////////////////////////////////////////////////////////

    private String verboseMessage(String errReason) {
        // The reason comes first, followed by a fixed description of the accepted call.
        return errReason + '\n'
                + "This service only accepts requests of type BaanDLLCall with "
                + "library name '" + LIBRARY_NAME + "' and function name '" + FUNCTION_NAME + "' with void return type and two parameters "
                + "of type 'xml.node'. The first must be an input parameter " + "and the second must be an output parameter.";
    }

    private String parameterToString(IParameter param) {
        int type = param.getType();
        String typeStr;
        switch (type) {
            case 0:
                typeStr = "elements";
                break;
            case 1:
                typeStr = "enumeration";
                break;
            case 2:
                typeStr = "string";
                break;
            case 3:
                typeStr = "number";
                break;
            case 4:
                typeStr = "int";
                break;
            case 5:
                typeStr = "boolean";
                break;
            case 6:
                typeStr = "dateTime";
                break;
            case 7:
                typeStr = "dateTime.tz";
                break;
            case 8:
                typeStr = "date";
                break;
            case 9:
                typeStr = "time";
                break;
            case 10:
                typeStr = "time.tz";
                break;

            case 11:
                typeStr = "i1";
                break;
            case 12:
                typeStr = "i2";
                break;
            case 13:
                typeStr = "i4";
                break;
            case 14:
                typeStr = "i8";
                break;
            case 15:
                typeStr = "ui1";
                break;
            case 16:
                typeStr = "ui2";
                break;
            case 17:
                typeStr = "ui4";
                break;
            case 18:
                typeStr = "ui8";
                break;
            case 19:
                typeStr = "r4";
                break;
            case 20:
                typeStr = "r8";
                break;

            case 21:
                typeStr = "bin.base64";
                break;
            case 22:
                typeStr = "xml.node";
                break;
            case 23:
                typeStr = "char";
                break;
            default:
                // Unknown type codes are shown as the bare number, e.g. 42 gives "42".
                typeStr = Integer.toString(type);
                break;
        }

        String name = param.getName();
        String val = param.getValueString();

        String scope;
        switch (param.getScope()) {
            case 1:
                scope = "IN";
                break;
            case 2:
                scope = "OUT";
                break;
            case 3:
                scope = "INOUT";
                break;
            default:
                scope = "UNKNOWN";
                break;
        }

        // For example: "scope(IN) type(xml.node) name(xmlDoc) value(<doc/>)".
        return "scope(" + scope + ") type(" + typeStr + ") name(" + name + ") value(" + val + ')';
    }

    // ////////////////////////////////////////////////////////////////////////

    private final class ServerRuntimeStopper implements Runnable {
        public void run() {
            // Cleared on every stop attempt, so a stale message is never reported for a later
            // stop.
            m_stopResult = null;

            boolean success = m_runtime.stopComponent(m_connectionId);

            if (success) {
                // As you were...
            } else {
                synchronized (m_stateLock) {
                    changeState(S_CORRUPT);

                    // The waiters woken by changeState() cannot run until this lock is released.
                    // By then m_stopResult is assigned, so they never read it as null.
                    m_stopResult = "Could not stop bus component '" + m_busComponentName + "', see the log file for details";
                    // When stopAndWait(0) runs the stopper inline, this exception reaches that
                    // caller directly. A background stopper thread dies with it, and the waiters
                    // learn of the failure from the CORRUPT state instead.
                    throw new ReceiverException(m_stopResult);
                }
            }

            // Mark the close as local, so that onClose() ignores the callback caused by stopping the runtime.
            m_localCloseFlag.set("local");
            m_runtime.stopServerRuntime();

            // Cleared so that the next PROG start fills in a fresh reference.
            m_backendReference = null;

            m_localCloseFlag.set(null);

            synchronized (m_stateLock) {
                m_runtime = null;
                m_connectionId = -1;

                // Events still in process keep the state at STOPPING. The last one to finish moves
                // it to STOPPED in onEvent, because by then m_runtime is null.
                if (m_nrEventsInProcess == 0) changeState(S_STOPPED);
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////

    private static final String LIBRARY_NAME = "com.selnedor.ta.event.EventManager";

    private static final String FUNCTION_NAME = "publish";

    private static final String RESULT_OKAY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Result/>";

}
