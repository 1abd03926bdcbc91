package com.garrarix.baanvm;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the ERP VM bridge's VM: the queues of the VM that hosts this Java VM, in memory.
 * The VM's side (the example StandInShell, tests) starts it, creates the queues, puts the requests
 * and takes the replies.
 */
public class BaanVM implements IBaanVM
{
	private static BaanVM s_vm = null;

	private final Map<Integer, BlockingQueue<IBucket>> m_queues = new HashMap<Integer, BlockingQueue<IBucket>>();

	private int m_lastQueue = 0;

	private BaanVM()
	{
	}

	/**
	 * Start the VM in this process; later calls give the same VM
	 */
	public static synchronized BaanVM start()
	{
		if (s_vm == null)
		{
			s_vm = new BaanVM();
		}
		return s_vm;
	}

	/**
	 * @return the VM that hosts this Java VM, null when none does (the bridge is not installed)
	 */
	public static synchronized IBaanVM getBaanVM()
	{
		return s_vm;
	}

	/**
	 * VM side: create a queue
	 *
	 * @return its number
	 */
	public synchronized int createQueue()
	{
		m_queues.put(Integer.valueOf(++m_lastQueue), new LinkedBlockingQueue<IBucket>());
		return m_lastQueue;
	}

	private synchronized BlockingQueue<IBucket> queue(int queue)
	{
		BlockingQueue<IBucket> q = m_queues.get(Integer.valueOf(queue));
		if (q == null)
		{
			throw new IllegalArgumentException("No queue " + queue);
		}
		return q;
	}

	public IBucket createBucket(String value, String tag)
	{
		return new Bucket(tag, value);
	}

	public int putBucket(int queue, IBucket bucket)
	{
		try
		{
			queue(queue).add(bucket);
			return 0;
		}
		catch (IllegalArgumentException e)
		{
			return -1;
		}
	}

	public void installListener(int queue, final IQueueListener listener)
	{
		final BlockingQueue<IBucket> q = queue(queue);
		Thread thread = new Thread("BaanVM queue " + queue)
		{
			public void run()
			{
				while (true)
				{
					IBucket bucket;
					try
					{
						bucket = q.take();
					}
					catch (InterruptedException e)
					{
						return;
					}
					try
					{
						listener.onReceive(bucket);
					}
					catch (RuntimeException e)
					{
						e.printStackTrace();
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * VM side: take the next bucket off a queue
	 *
	 * @param timeout the time in milliseconds to wait for one
	 * @return the bucket, null when none came in time
	 */
	public IBucket takeBucket(int queue, long timeout)
		throws InterruptedException
	{
		return queue(queue).poll(timeout, TimeUnit.MILLISECONDS);
	}

	private static class Bucket implements IBucket
	{
		private final String m_header;

		private final String m_text;

		Bucket(String header, String text)
		{
			m_header = header;
			m_text = text == null ? "" : text;
		}

		public String getHeader()
		{
			return m_header;
		}

		public byte[] getBucket()
		{
			return m_text.getBytes();
		}

		public String toString()
		{
			return m_text;
		}
	}
}
