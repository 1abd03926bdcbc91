package com.garrarix.baanvm;

/**
 * Example for the ERP VM bridge stand-in, playing the VM's part: it starts the VM with two queues,
 * calls a listener starter of the Java side by name with them, as the VM does, and then puts each
 * request on the Java side's queue and prints the reply that comes back on its own queue.
 * <pre>
 * StandInShell &lt;class&gt; &lt;static method(int jvmQueue, int callQueue)&gt; [header=text | text] ...
 * </pre>
 * A request without '=' is a bucket without header. A request that gets no reply within two
 * seconds prints "no reply".
 */
public class StandInShell
{
	private static final long REPLY_TIMEOUT = 2000;

	public static void main(String[] args)
		throws Exception
	{
		if (args.length < 2)
		{
			System.out.println("Syntax: StandInShell <class> <method> [header=text | text] ...");
			System.exit(2);
		}
		BaanVM vm = BaanVM.start();
		int jvmQueue = vm.createQueue();
		int callQueue = vm.createQueue();
		Class.forName(args[0]).getMethod(args[1], int.class, int.class).invoke(null, jvmQueue, callQueue);
		System.out.println(args[1] + "(" + jvmQueue + ", " + callQueue + ") -> " + reply(vm, callQueue));
		for (int i = 2; i < args.length; i++)
		{
			int eq = args[i].indexOf('=');
			String header = eq < 0 ? null : args[i].substring(0, eq);
			vm.putBucket(jvmQueue, vm.createBucket(args[i].substring(eq + 1), header));
			System.out.println(args[i] + " -> " + reply(vm, callQueue));
		}
	}

	private static String reply(BaanVM vm, int queue)
		throws InterruptedException
	{
		IBucket bucket = vm.takeBucket(queue, REPLY_TIMEOUT);
		return bucket == null ? "no reply" : bucket.getHeader() + ": " + bucket;
	}
}
