/*
 * Runs string events on worker threads and blocks the caller until the handler acknowledges the
 * event or returns. dispatchEvent hands a string and listener to a worker through fields guarded
 * by the worker's monitor, then rethrows any handler failure in the calling thread. Events sharing
 * a concurrency lock go to one mapped worker, so they run one at a time; a reference count keeps
 * that worker until its last event ends, after which it is stopped.
 */
package com.selnedor.taimpl.event;

import com.selnedor.ta.event.EventException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StringListenerThread implements Runnable
{
	private static final List s_freeThreads = new ArrayList();
	private static final List s_busyThreads = new ArrayList();
	private static final Map s_threadMap = new HashMap();

	private boolean m_isBusy = false;
	private boolean m_isStopping = false;

	private IStringEventListener m_listener = null;
	private String m_string = null;

	private Throwable m_throwable = null;

	/**
	 * True when no handoff is pending; a dispatch sets it false, and acknowledge() or the end of
	 * the handler sets it back.
	 */
	private boolean m_isAcknowledged = true;

	private Object m_concurrencyLock = null;
	/**
	 * Number of dispatches routed to this worker through its concurrency lock that have not
	 * finished; changed only while holding that lock.
	 */
	private int m_mapRefCount = 0;

	static void dispatchEvent
	(
		final String string,
		final IStringEventListener listener
	) throws EventException
	{
		getFreeThread().dispatchEventImpl(string, listener);
	}
	static void dispatchEvent
	(
		final String string,
		final IStringEventListener listener,
		final Object concurrencyLock
	) throws EventException
	{
		StringListenerThread thread;
		// Lookup and addRef happen under the same lock run() holds when it decrements, so a found
		// worker cannot be freed before it is counted. Example: two dispatches on one lock raise
		// the count to 2; after the first event it drops to 1 and the worker stays mapped, after
		// the second it reaches 0 and the worker is unmapped and stopped.
		synchronized(concurrencyLock)
		{
			thread = (StringListenerThread)s_threadMap.get(concurrencyLock);
			if (thread == null)
			{
				thread = getFreeThread();
				s_threadMap.put(concurrencyLock, thread);
				thread.setConcurrencyLock(concurrencyLock);
			}
			thread.addRef();
		}
		thread.dispatchEventImpl(string, listener);
	}

	private static synchronized StringListenerThread getFreeThread()
	{
		final int l = s_freeThreads.size();
		final StringListenerThread thread;
		// With an empty free list a new worker is created and its thread started; it waits in
		// run() for work.
		if (l == 0)
		{
			thread = new StringListenerThread();
			new Thread(thread).start();
		}
		else
		{
			thread = (StringListenerThread)s_freeThreads.remove(l - 1);
		}
		s_busyThreads.add(thread);
		return thread;
	}

	private static synchronized void freeThread
	(
		final StringListenerThread thread
	)
	{
		s_busyThreads.remove(thread);
		thread.stop();
	}

	private static synchronized void freeThread
	(
		final StringListenerThread thread,
		final Object concurrencyLock
	)
	{
		s_threadMap.remove(concurrencyLock);
		freeThread(thread);
	}

	private void setConcurrencyLock(final Object concurrencyLock)
	{
		m_concurrencyLock = concurrencyLock;
	}

	private void addRef()
	{
		m_mapRefCount++;
	}

	private synchronized void dispatchEventImpl
	(
		final String string,
		final IStringEventListener listener
	) throws EventException
	{
		// Waits until the previous event on this worker is fully done.
		while(m_isBusy)
		{
			try
			{
				wait();
			}
			catch(final InterruptedException ignored)
			{
			}
		}
		m_isBusy = true;
		m_string = string;
		m_listener = listener;
		m_throwable = null;
		m_isAcknowledged = false;
		notifyAll();
		while(!m_isAcknowledged)
		{
			try
			{
				wait();
			}
			catch(final InterruptedException ignored)
			{
			}
		}
		try
		{
			if (m_throwable != null)
			{
				final Throwable t = m_throwable;
				if (t instanceof EventException)
				{
					throw (EventException)t;
				}
				if (t instanceof RuntimeException)
				{
					throw (RuntimeException)t;
				}
				if (t instanceof Error)
				{
					throw (Error)t;
				}
				throw new RuntimeException(
					"Non-runtime subclass of java.lang.Exception " +
					"thrown in StringEvent handling code; " +
					"this should never happen", t);
			}
		}
		finally
		{
			// A null listener means the handler already returned, so this side clears the busy
			// flag; otherwise the acknowledgement came early and run() clears it when the handler
			// ends.
			if (m_listener == null)
			{
				m_isBusy = false;
				notifyAll();
			}
		}
	}

	private synchronized void stop()
	{
		while(m_isBusy)
		{
			try
			{
				wait();
			}
			catch(final InterruptedException ignored)
			{
			}
		}
		// Marks the worker busy and stopping so run() wakes and leaves its loop.
		m_isBusy = true;
		m_isStopping = true;
		notifyAll();
	}

	public void run()
	{
		while(true)
		{
			synchronized(this)
			{
				while(!m_isBusy)
				{
					try
					{
						wait();
					}
					catch(final InterruptedException ignored)
					{
					}
				}
			}
			if (m_isStopping)
			{
				break;
			}
			final IStringEvent e = new StringEvent(m_string);
			try
			{
				// ThreadDeath is rethrown so the thread can end; every other failure is stored for
				// the waiting caller.
				m_listener.onEvent(e);
			}
			catch(final EventException ex)
			{
				m_throwable = ex;
			}
			catch(final ThreadDeath death)
			{
				throw death;
			}
			catch(final Throwable ex)
			{
				m_throwable = ex;
			}
			synchronized(this)
			{
				// After an early acknowledgement the caller has already left, so the worker clears
				// the busy flag itself.
				if (m_isAcknowledged)
				{
					m_isBusy = false;
				}
				m_string = null;
				m_listener = null;
				m_isAcknowledged = true;
				notifyAll();
			}
			if (m_concurrencyLock != null)
			{
				synchronized(m_concurrencyLock)
				{
					--m_mapRefCount;
					// The last outstanding event on this lock unmaps and stops the worker;
					// continue skips the plain freeThread below.
					if (m_mapRefCount < 1)
					{
						final Object concurrencyLock = m_concurrencyLock;
						m_concurrencyLock = null;
						freeThread(this, concurrencyLock);
					}
					continue;
				}
			}
			// A worker without a concurrency lock is stopped after a single event.
			freeThread(this);
		}
	}

	private class StringEvent implements IStringEvent
	{
		private final String m_string;
		private StringEvent(final String string)
		{
			m_string = string;
		}

		public String getString()
		{
			return m_string;
		}

		public void acknowledge()
		{
			// Lets the handler release the waiting caller before onEvent returns.
			synchronized(StringListenerThread.this)
			{
				m_isAcknowledged = true;
				StringListenerThread.this.notifyAll();
			}
		}
	}
}
