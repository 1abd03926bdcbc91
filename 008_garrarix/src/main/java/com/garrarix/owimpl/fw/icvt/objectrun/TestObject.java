/*
 * Runnable object that prints its counter to stderr, increments it and returns itself, so each
 * round trip through a sub-process shows the count rising by one.
 */
package com.garrarix.owimpl.fw.icvt.objectrun;

import java.io.Serializable;

/**
 * Used for testing object transport
 */
class TestObject implements IRunnableObject
{
    private int m_count = 0;

    public TestObject()
    {
        // No-op
    }

    public Serializable run()
    {
        System.err.println("TestObject.m_count=" + m_count);
        m_count++;
        return this;
    }

    @Override
    public String toString()
    {
        return "TestObject with m_count=" + m_count;
    }
}
