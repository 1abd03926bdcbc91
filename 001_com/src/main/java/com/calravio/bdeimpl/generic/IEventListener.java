package com.calravio.bdeimpl.generic;

import com.selnedor.ta.event.EventException;

/**
 * An EventException thrown here propagates out of the receiver's delivery callback.
 */
public interface IEventListener {
    
    /**
     * Called for each received event, converted into a Bde Event.
     */
    void onEvent(Event event) throws EventException;
}
