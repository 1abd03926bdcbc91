package IE.Iona.OrbixWeb.CORBA;

/**
 * Stand-in for the OrbixWeb singleton ORB class, which the connector names as a string: Yoko's
 * singleton ORB.
 */
public class singletonORB extends org.apache.yoko.orb.CORBA.ORBSingleton
{
}
