package IE.Iona.OrbixWeb;

/**
 * Stand-in for the OrbixWeb ORB accessor: gives the OrbixWeb view of an ORB that
 * {@link org.omg.CORBA.ORB#init} created from the OrbixWeb ORB class.
 */
public class _OrbixWeb
{
	/**
	 * @throws ClassCastException when the ORB is not the OrbixWeb one
	 */
	public static IE.Iona.OrbixWeb.CORBA.ORB ORB(org.omg.CORBA.ORB orb)
	{
		return (IE.Iona.OrbixWeb.CORBA.ORB) orb;
	}
}
