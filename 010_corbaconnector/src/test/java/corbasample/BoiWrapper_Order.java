package corbasample;

import com.garrarix.owimpl.b3.corbaconnector.IBoiWrapper;

/**
 * The wrapper that the inbound server serves for the sample interface Order: each echo answers
 * with the interface it was set up for and the number of calls it has served; split splits off
 * the first word.
 */
public class BoiWrapper_Order extends OrderPOA implements IBoiWrapper
{
	private String m_interface = null;

	private int m_calls = 0;

	public void initWrapper(String busObjInterface, String orbixRef)
	{
		m_interface = busObjInterface;
	}

	public void closeWrapper()
	{
		m_interface = null;
	}

	public String echo(String text)
	{
		return m_interface + " call " + (++m_calls) + ": " + text;
	}

	public String split(String text, org.omg.CORBA.StringHolder rest)
	{
		int space = text.indexOf(' ');
		rest.value = space < 0 ? "" : text.substring(space + 1);
		return space < 0 ? text : text.substring(0, space);
	}
}
