package IE.Iona.OrbixWeb;

/**
 * Stand-in for the OrbixWeb CORBA statics. {@link #Orbix} is the ORB of the process: the OrbixWeb
 * ORB sets it when it is initialized.
 */
public class _CORBA
{
	public static IE.Iona.OrbixWeb.CORBA.ORB Orbix = null;
}
