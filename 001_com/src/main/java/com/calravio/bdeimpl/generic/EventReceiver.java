/*
 * Adapts a FilterReceiver to the IEventListener callback. The constructor installs a delegate
 * receiver from the shared ObjectFactory that feeds raw DOM events to the inner Listener. Listener
 * wraps each event in an Event and forwards it to the stored listener. The listener is set only
 * while the receiver is paused or stopped, under the state lock.
 */
package com.calravio.bdeimpl.generic;

import com.selnedor.ta.event.EventException;
import com.selnedor.taimpl.event.FilterReceiver;
import com.selnedor.taimpl.event.IBaanDomEvent;
import com.selnedor.taimpl.event.IBaanDomEventListener;
import com.selnedor.taimpl.event.ObjectFactory;

public class EventReceiver extends FilterReceiver {
    
    final static ObjectFactory OBJ_FACTORY = ObjectFactory.getInstanceEx();
    
    IEventListener m_eventListener;
    
    public EventReceiver(IEventListener eventListener) {
        IBaanDomEventListener listener = new Listener();
        
        // The delegate is installed before setListener runs; if the receiver is not paused or
        // stopped at that point, the constructor throws IllegalStateException.
        setDelegate(OBJ_FACTORY.createBaanDomReceiver(listener));
        setListener(eventListener);
    }

    private void setListener (IEventListener eventListener) {
        // A null listener is rejected before the state lock is taken.
        if (eventListener == null) {
            throw new IllegalArgumentException(
                "Event Listener must not be null");
        }
        synchronized (getStateLock()) {
            if (!(isPaused() || isStopped())) {
                throw new IllegalStateException(
                    "IReceiver object was not in 'paused' or 'stopped' state");
            }
            m_eventListener = eventListener;
        }
    }

    private class Listener implements IBaanDomEventListener {
        public void onEvent(IBaanDomEvent event) throws EventException {
            try {
                // Wrapping reads the DataArea and ControlArea components, so a BdeImplException
                // here is turned into a fatal parse-error exception.
                Event eventProxy = new Event(event);
                m_eventListener.onEvent(eventProxy);
            } catch (BdeImplException e) {
                /*
                 * It is unlikely that the internal parse of the DOM Node fails,
                 * so this is indeed a fatal error/exception
                 */
                throw OBJ_FACTORY.newFatalParseErrorException(e.getMessage());
            }
        }
    }
}
