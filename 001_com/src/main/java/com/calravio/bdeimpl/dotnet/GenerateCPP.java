/*
 * Declares one no-argument factory method for each generic implementation type. These include
 * filters, selections, the exceptions, proxy iterators, managers, proxies, events and event
 * receivers, listeners, the toolkit and the user session. Each method returns a single instance of
 * its type, so a caller can obtain any of these through one interface.
 */
package com.calravio.bdeimpl.dotnet;

import com.calravio.bdeimpl.generic.BdeFilterImpl;
import com.calravio.bdeimpl.generic.BdeImplCommunicationException;
import com.calravio.bdeimpl.generic.BdeImplException;
import com.calravio.bdeimpl.generic.BdeImplResultException;
import com.calravio.bdeimpl.generic.BdeManager;
import com.calravio.bdeimpl.generic.BdeProxy;
import com.calravio.bdeimpl.generic.BdeProxyIterator;
import com.calravio.bdeimpl.generic.BdeProxyManager;
import com.calravio.bdeimpl.generic.BdeSelectionImpl;
import com.calravio.bdeimpl.generic.Event;
import com.calravio.bdeimpl.generic.EventReceiver;
import com.calravio.bdeimpl.generic.IEventListener;
import com.calravio.bdeimpl.generic.Toolkit;
import com.calravio.bdeimpl.generic.UserSession;

public interface GenerateCPP
{

	BdeFilterImpl createA();
	BdeImplCommunicationException createB();
	BdeImplException createC();
	BdeImplResultException createD();
	BdeProxyIterator createE();
	BdeManager createF();
	BdeSelectionImpl createJ();
	BdeProxy createK();
	Event createL();
	EventReceiver createM();
	IEventListener createN();
	Toolkit createO();

	UserSession createP();
	BdeProxyManager createQ();
}
