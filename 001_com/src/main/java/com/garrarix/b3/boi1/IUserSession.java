package com.garrarix.b3.boi1;

/**
 * The session of a user: the managers in it talk to the backend for that user.
 */
public interface IUserSession
{
}
