package com.garrarix.owimpl.fw.ccf.dt;

/**
 * The logging categories. Each category covers the packages of one area of the product, see
 * com.garrarix.owimpl.fw.log.control.Categories.
 */
public enum LogCategoriesEnum
{
	ACTIVATION, ADAPTERCORE, ADAPTERS_CONNECTORS, CONFIG_ADMIN, DEVELOPMENT, LICENSING, PROFILING,
	TRANSPORTS, OTHER;

	/**
	 * Gives the category of a name as written by LogCategories.toString, ignoring case and
	 * surrounding blanks; null for a name that is no category.
	 */
	public static LogCategoriesEnum fromString(String name)
	{
		LogCategoriesEnum[] categories = values();

		for (int i = 0; i < categories.length; i++)
		{
			if (categories[i].name().equalsIgnoreCase(name.trim()))
			{
				return categories[i];
			}
		}

		return null;
	}
}
