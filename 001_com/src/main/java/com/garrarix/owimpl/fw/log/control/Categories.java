/*
 * Decides per package whether the configured level applies. A fixed static table maps package
 * prefixes to categories, and the configuration's LogCategories is asked about the category found.
 * An instance keeps the configuration it was built with, so a changed configuration needs a new
 * instance.
 */
package com.garrarix.owimpl.fw.log.control;

import com.garrarix.owimpl.fw.ccf.dt.LogCategories;
import com.garrarix.owimpl.fw.ccf.dt.LogCategoriesEnum;

/**
 * Tells whether a package is logged at the configured level: its category must be one of the
 * configured logging categories. A package belongs to the category of the longest package prefix
 * below that matches it, to OTHER when none does.
 */
public class Categories
{
	/**
	 * Table order does not decide the result, the longest match does: "com.calravio.bdetest.x"
	 * matches both "com.calravio" (ADAPTERS_CONNECTORS) and "com.calravio.bdetest", and gets
	 * DEVELOPMENT. Of two equal prefixes, the first would keep its category.
	 */
	private static final Object[][] PACKAGES = {
		{ "com.garrarix.b3.aps", LogCategoriesEnum.ACTIVATION },
		{ "com.valmeren.services.activation", LogCategoriesEnum.ACTIVATION },
		{ "com.garrarix.b3impl", LogCategoriesEnum.ADAPTERCORE },
		{ "com.garrarix.b3.server", LogCategoriesEnum.ADAPTERCORE },
		{ "com.garrarix.owimpl.b3.database", LogCategoriesEnum.ADAPTERCORE },
		{ "com.garrarix.erp", LogCategoriesEnum.ADAPTERCORE },
		{ "com.valmeren.bdf", LogCategoriesEnum.ADAPTERCORE },
		{ "com.valmeren.co", LogCategoriesEnum.ADAPTERCORE },
		{ "com.valmeren.baanC", LogCategoriesEnum.ADAPTERCORE },
		{ "com.calravio", LogCategoriesEnum.ADAPTERS_CONNECTORS },
		{ "com.selnedor", LogCategoriesEnum.ADAPTERS_CONNECTORS },
		{ "com.garrarix.jdbc", LogCategoriesEnum.ADAPTERS_CONNECTORS },
		{ "com.garrarix.owimpl.b3.corbaconnector", LogCategoriesEnum.ADAPTERS_CONNECTORS },
		{ "com.garrarix.owimpl.xmlconnector", LogCategoriesEnum.ADAPTERS_CONNECTORS },
		{ "com.garrarix.ow.webservices", LogCategoriesEnum.ADAPTERS_CONNECTORS },
		{ "com.garrarix.owimpl.fw.ccf", LogCategoriesEnum.CONFIG_ADMIN },
		{ "com.garrarix.owtools", LogCategoriesEnum.CONFIG_ADMIN },
		{ "com.garrarix.b3tools", LogCategoriesEnum.CONFIG_ADMIN },
		{ "com.calravio.bdetest", LogCategoriesEnum.DEVELOPMENT },
		{ "com.garrarix.ow.webservices.wstk", LogCategoriesEnum.DEVELOPMENT },
		{ "com.valmeren.services.licensing", LogCategoriesEnum.LICENSING },
		{ "com.valmeren.services.profiling", LogCategoriesEnum.PROFILING },
		{ "com.garrarix.b3.server.connection", LogCategoriesEnum.TRANSPORTS },
		{ "com.garrarix.b3impl.connection", LogCategoriesEnum.TRANSPORTS },
		{ "com.garrarix.owimpl.b3.jms", LogCategoriesEnum.TRANSPORTS },
		{ "com.valmeren.connection", LogCategoriesEnum.TRANSPORTS },
		{ "com.valmeren.parse", LogCategoriesEnum.TRANSPORTS } };

	private LogCategories m_logCategories = null;

	public Categories(LogCategories logCategories)
	{
		m_logCategories = logCategories;
	}

	public boolean logPackage(String packageName)
	{
		// Starting from OTHER with length 0 means a name that matches no prefix, the empty name
		// included, falls back to OTHER.
		LogCategoriesEnum category = LogCategoriesEnum.OTHER;

		int length = 0;

		for (int i = 0; i < PACKAGES.length; i++)
		{
			String prefix = (String) PACKAGES[i][0];

			// A match needs the whole prefix followed by a dot or the end of the name, so
			// "com.garrarix.jdbcx" does not match "com.garrarix.jdbc". Only a strictly longer
			// match replaces the current one.
			if (prefix.length() > length
					&& (packageName.equals(prefix) || packageName.startsWith(prefix + ".")))
			{
				category = (LogCategoriesEnum) PACKAGES[i][1];

				length = prefix.length();
			}
		}

		return m_logCategories.isSet(category);
	}
}
