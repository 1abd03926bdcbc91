package com.valmeren.co;

/**
 * The content licence a request needs on the server.
 */
public interface ContentInfoCo extends BusinessElement
{
}
