package com.valmeren.co;

/**
 * A part of the body of a business document: a constructor (a request), a control message, a
 * data set (a reply) or an error.
 */
public interface CommunicationObject extends BusinessElement
{
}
