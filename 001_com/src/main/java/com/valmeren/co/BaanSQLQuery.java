package com.valmeren.co;

/**
 * An SQL query on the backend.
 */
public interface BaanSQLQuery extends Constructor
{
	public void setQuery(String query);

	public String getQuery();
}
