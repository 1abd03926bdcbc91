package com.calravio.bdeimpl.generic;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.NodeList;

/**
 * Iterates over Business Data Entities as BdeProxy objects: the result of a List, or nodes
 * already in memory (components, information messages).
 */
public class BdeProxyIterator extends BdeIteratorImpl {

    public BdeProxyIterator(BdeProxyManager manager, int maxObjects, String bdeName) throws BdeImplCommunicationException, BdeImplResultException {
        super(manager, maxObjects, bdeName);
    }

    public BdeProxyIterator(NodeList nodes) {
        super(nodes);
    }

    /**
     * @return the next entity; it shares its element with the list it comes from
     * @exception BdeImplException there are no more entities
     */
    public BdeProxy nextProxyElement() throws BdeImplException, BdeImplCommunicationException, BdeImplResultException {
        Element element = nextElement();
        if (element == null)
            throw new BdeImplException("no more elements");
        return new BdeProxy(element);
    }
}
