package com.garrarix.b3.boi1;

/**
 * The session of a user: the managers in it talk to the backend for that user.
 */
public interface IUserSession
{
	/**
	 * The calls of the manager go for the user of this session; add it before initializing it.
	 */
	public void addManager(BusinessObjectManager manager);
}
