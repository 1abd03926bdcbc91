package com.inprise.vbroker.CORBA;

/**
 * Stand-in for the VisiBroker bind options. The connector names this type only to find the
 * generated VisiBroker bind method, and passes no options; the helpers generated here have no such
 * bind, so only stringified references are bound.
 */
public class BindOptions
{
}
