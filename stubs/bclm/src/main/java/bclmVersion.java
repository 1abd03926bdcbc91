/**
 * Stand-in for the SLM client's version tool (a default-package class that icvt runs): prints the
 * version of the Java client it belongs to, in the "name: version" form icvt reads.
 */
public class bclmVersion
{
	static final String VERSION = "2.0";

	public static void main(String[] args)
	{
		System.out.println("SLM Java client version: " + VERSION);
	}
}
