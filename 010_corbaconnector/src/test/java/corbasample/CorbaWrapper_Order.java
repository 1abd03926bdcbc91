package corbasample;

import com.garrarix.owimpl.b3.corbaconnector.CorbaConnector;
import com.valmeren.util.StringHolder;

/**
 * The wrapper through which the outbound dispatcher calls the sample interface Order: initialize
 * binds to the object that [outbound] names, each operation calls it with the parameters of the
 * ERP call (an out parameter in a holder).
 */
public class CorbaWrapper_Order
{
	private static Order s_order = null;

	public static void initialize(String[] objref)
	{
		s_order = OrderHelper.narrow((org.omg.CORBA.Object) CorbaConnector.getCorbaObject("corbasample.Order", objref));
	}

	public static String echo(String text)
	{
		return s_order.echo(text);
	}

	public static String split(String text, StringHolder rest)
	{
		org.omg.CORBA.StringHolder holder = new org.omg.CORBA.StringHolder();
		String first = s_order.split(text, holder);
		rest.setValue(holder.value);
		return first;
	}
}
