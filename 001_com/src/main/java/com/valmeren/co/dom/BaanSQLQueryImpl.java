package com.valmeren.co.dom;

import com.valmeren.co.BaanSQLQuery;

/**
 * An SQL query: &lt;Constructor language="BaanSQL"&gt; with the query text in element Query.
 */
public class BaanSQLQueryImpl extends ConstructorImpl implements BaanSQLQuery
{
	public static final String LANGUAGE = "BaanSQL";

	private static final String TAG_QUERY = "Query";

	public BaanSQLQueryImpl()
	{
		super(LANGUAGE);
	}

	public void setQuery(String query)
	{
		child(TAG_QUERY, true).setText(query);
	}

	/**
	 * @return the query, or null when none is set
	 */
	public String getQuery()
	{
		BusinessElementImpl query = child(TAG_QUERY, false);
		return query == null ? null : query.text();
	}
}
