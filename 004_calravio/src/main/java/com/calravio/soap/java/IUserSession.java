package com.calravio.soap.java;

/**
 * The session of a user that managers join; made by ManagerFactory.createUserSession.
 */
public interface IUserSession
{
}
