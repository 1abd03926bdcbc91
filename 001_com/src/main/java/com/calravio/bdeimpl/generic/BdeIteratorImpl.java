/*
 * Walks the entity elements that a BDE manager returns, fetching further batches from the server
 * as they are needed. Constructors that take a manager send the first request right away, by
 * default with method "List". The reply's elements and control area are wrapped in a Batch. While
 * a reply's control area carries an "iteratorID" tag, the next batch is requested by sending that
 * control area back with the current fetch size. Callers alternate hasMoreElements and
 * nextElement.
 */
package com.calravio.bdeimpl.generic;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.NodeList;
import com.calravio.bdeimpl.generic.impl.BdeReply;
import com.calravio.bdeimpl.generic.impl.BdeRequest;
import com.calravio.bdeimpl.generic.impl.ControlArea;

import java.util.Vector;

public class BdeIteratorImpl
{
	private final static String STD_MTD_LIST  = "List";
	private final static String CONTROL_TAG_MAXNUMBER_OBJECTS = "maxNumberOfObjects";
	
	private BdeManager m_impl ;
	/**
	 * Replaced by each fetch. nextElement only reads from the current batch.
	 */
	private IBatch m_currentBatch;

	private String m_BdeName;
	private String m_methodName;
	private BdeSelectionImpl m_selection;
	private BdeFilterImpl m_filter;
	private int m_iteratorFetchSize;
	

	public BdeIteratorImpl(BdeProxyManager manager, int maxObjects, String BdeName) throws BdeImplCommunicationException, BdeImplResultException
	{
		this(manager, maxObjects, BdeName, STD_MTD_LIST);
	}
	
	/**
	 * Selection and filter come from the proxy manager. Communication and result errors from the
	 * first request surface at construction. A negative maxObjects sends no limit tag.
	 */
	public BdeIteratorImpl(BdeProxyManager manager, int maxObjects, String BdeName, String methodName) throws BdeImplCommunicationException, BdeImplResultException
	{
		m_impl = manager;
		m_selection = manager.getSelection();
		m_filter = manager.getFilter();
		m_BdeName = BdeName;
		m_methodName = methodName;
		m_currentBatch = doFirstRequest(maxObjects);
	}

	/**
	 * No manager is set. BatchSimple always reports itself as the last batch, so no fetch is ever
	 * attempted.
	 */
	public BdeIteratorImpl(NodeList nodes)
	{
		m_currentBatch = new BatchSimple(nodes);
	}
	
    /**
     * Sends a single request with an optional entity root. The batch has a null control area, so
     * isLastBatch is true and no further fetch happens.
     */
    public BdeIteratorImpl(BdeManager manager, BdeSelectionImpl selection, BusinessDataEntityImpl bde, String BdeName, String methodName) throws BdeImplCommunicationException, BdeImplResultException
    {
    	m_impl = manager;
    	m_BdeName = BdeName;
    	m_methodName = methodName;
		m_iteratorFetchSize = m_impl.getIteratorFetchSize();
		
		BdeRequest request = new BdeRequest(m_BdeName, m_methodName);
		request.setSelection(selection);
		if(bde!=null)
			request.setBde(bde.getRoot());
		BdeReply reply = m_impl.executeBdeRequest(request);
   		Vector v = reply.getBdes();

	   	m_currentBatch = new Batch(null ,v);
    }


	/**
	 * Returns true while the current batch has elements or a later batch may follow. After a fetch
	 * that comes back empty and final, nextElement can still return null.
	 */
	public boolean hasMoreElements()
	{
		// check for actual Bdes in m_currBatch :
		
		boolean hasMoreBdes = m_currentBatch.hasMoreBdes();
		boolean isLastBatch = m_currentBatch.isLastBatch();
		
		if (!hasMoreBdes && isLastBatch)
		{
			// we are done with this iteration
			return false;
		}
		return true;
	}

	/**
	 * Calls itself again after each fetch, so an empty batch that is not last triggers another
	 * fetch before returning.
	 */
	public Element nextElement() throws BdeImplException, BdeImplCommunicationException, BdeImplResultException
	{
		if (m_currentBatch.hasMoreBdes())  // there is a Bde in the current batch
			return m_currentBatch.getNextBde();
		else
		{
			if (m_currentBatch.isLastBatch())
				return null;
			else   // ok, we need to do another fetch
			{
				// Only a Batch can get here, because BatchSimple always reports itself as the last
				// batch.
				m_currentBatch = doNextRequest((Batch)m_currentBatch);
				return nextElement();  // revert to default processing (first step in this method)
			}
		}
	}

	/**
	 * The server can change the fetch size through the reply's "iteratorFetchSize" tag. A
	 * non-numeric value throws NumberFormatException.
	 */
	private Batch getBatch(BdeRequest request) throws BdeImplCommunicationException, BdeImplResultException
	{
		BdeReply reply = m_impl.executeBdeRequest(request);
		ControlArea controlArea = reply.getControlArea();
		if (controlArea !=null)
		{
			String iteratorFetchSize = controlArea.getControlAreaTagValue("iteratorFetchSize");
			if (iteratorFetchSize != null)
				m_iteratorFetchSize = Integer.parseInt(iteratorFetchSize);
		}
		
   		Vector v = reply.getBdes();

	   	return new Batch(controlArea ,v);
		
	}


	interface IBatch
	{
		public Element getNextBde();
		
		public boolean isLastBatch();
		
		public boolean hasMoreBdes();
	}
	
	
	/**
	 * The fetch size starts from the manager's default and is sent with the first request. A
	 * maxObjects of 0 is sent as "0".
	 */
	private Batch doFirstRequest(int maxObjects) throws BdeImplCommunicationException, BdeImplResultException
	{
		m_iteratorFetchSize = m_impl.getIteratorFetchSize();

		BdeRequest request = new BdeRequest(m_BdeName, m_methodName);
		request.setSelection(m_selection);
		request.setFilter(m_filter);
		if(maxObjects>=0)
			request.setControlAreaTag(CONTROL_TAG_MAXNUMBER_OBJECTS, "" + maxObjects);
		request.setControlAreaTag("iteratorFetchSize", "" + m_iteratorFetchSize);
		
		return getBatch(request);
	}
	
	
	/**
	 * Reuses the previous reply's control area, so its iteratorID goes back to the server. This
	 * area is never null here, because a null area makes isLastBatch return true.
	 */
	private IBatch doNextRequest(Batch batch) throws BdeImplCommunicationException, BdeImplResultException
	{
		ControlArea aContArea = batch.m_controlArea;
		aContArea.setControlAreaTag("iteratorFetchSize", "" + m_iteratorFetchSize);
		return getBatch(new BdeRequest(m_BdeName, m_methodName, aContArea) );
	}

	
	private class Batch implements IBatch
	{
		public ControlArea m_controlArea;
		private Vector     m_Bdes;
		
		Batch(ControlArea aContArea, Vector aVect)
		{
			m_controlArea = aContArea;
			m_Bdes = aVect;
		}
		
		/**
		 * Vector.get(0) throws on an empty batch, so call this only after hasMoreBdes returns
		 * true.
		 */
		public Element getNextBde()
		{
			// take the first Bde off the batch
			Element e = (Element) m_Bdes.get(0);
			m_Bdes.remove(0);
			return e;
		}

		/**
		 * Returns false only when the control area has tags and one of them is "iteratorID". A
		 * null or tagless area means the batch is the last.
		 */
		public boolean isLastBatch()
		{
			if(m_controlArea!=null && m_controlArea.hasTags())
			{
				if(m_controlArea.getControlAreaTagValue("iteratorID")==null) 
				  	return true;
				else
				  	return false;
			}
			return true;
		}

		public boolean hasMoreBdes()
		{
			if (m_Bdes.size() == 0)
				return false;
			else
				return true;
		}
	}

	/**
	 * Walks the NodeList with an index instead of removing items, and returns null once past the
	 * end.
	 */
	private class BatchSimple implements IBatch
	{
		private NodeList m_Data;
		private int counter = 0;
		
		BatchSimple(NodeList data)
		{
			this.m_Data = data;
		}
		
		public Element getNextBde()
		{
			if(counter<m_Data.getLength())
			{
				counter++;
				return (Element)m_Data.item(counter-1);
			}
			else
				return null;
		}

		public boolean isLastBatch()
		{
			return true;
		}

		public boolean hasMoreBdes()
		{
			if(counter<m_Data.getLength())
				return true;
			else
				return false;
		}
	}
}
