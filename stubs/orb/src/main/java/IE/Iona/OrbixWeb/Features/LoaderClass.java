package IE.Iona.OrbixWeb.Features;

import java.util.Vector;

/**
 * Stand-in for the OrbixWeb loader base class. A registered loader is asked, in the order of
 * registration, for the object of a marker that a request names and that is not connected yet;
 * the loader creates it and connects it. This base loader loads nothing.
 */
public class LoaderClass
{
	private static Vector s_loaders = new Vector();

	/**
	 * A loader that is not registered.
	 */
	public LoaderClass()
	{
		this(false);
	}

	public LoaderClass(boolean registerLoader)
	{
		if (registerLoader)
			s_loaders.addElement(this);
	}

	/**
	 * @return the object for the marker, or null when this loader has none
	 */
	public org.omg.CORBA.Object load(String interfaceName, String marker, boolean isBind)
	{
		return null;
	}

	/**
	 * @return the registered loaders, oldest first
	 */
	public static LoaderClass[] registeredLoaders()
	{
		LoaderClass[] loaders = new LoaderClass[s_loaders.size()];
		s_loaders.copyInto(loaders);
		return loaders;
	}
}
