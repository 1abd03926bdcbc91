package corbasample;

import org.apache.yoko.orb.OB.ObjectKey;
import org.apache.yoko.orb.OB.ObjectKeyData;
import org.omg.CORBA.ORB;

/**
 * A CORBA client of the inbound server: calls echo on an object that the server serves, found by
 * its host, port, server (POA) name and object id, as a bind to the object's name does.
 * Usage: OrderClient host port server object text
 */
public class OrderClient
{
	public static void main(String[] args)
	{
		System.out.println(echo(args[0], Integer.parseInt(args[1]), args[2], args[3], args[4]));
	}

	public static String echo(String host, int port, String server, String object, String text)
	{
		ORB orb = ORB.init((String[]) null, null);
		try
		{
			byte[] key = ObjectKey.CreateObjectKey(new ObjectKeyData("_RootPOA", new String[] { server }, object.getBytes(), true, 0));
			StringBuilder url = new StringBuilder("corbaloc::" + host + ":" + port + "/");
			for (int i = 0; i < key.length; i++)
				url.append(String.format("%%%02x", key[i] & 0xff));
			return OrderHelper.narrow(orb.string_to_object(url.toString())).echo(text);
		}
		finally
		{
			orb.destroy();
		}
	}
}
