/*
 * Tests client connections to a bus component against a peer started once for the class. startPeer
 * rewrites a sample directory to point at a free loopback port and resets the cached contexts so
 * they read the copy. It then starts a server-side Middleware, which shares a MessagePool with a
 * ParserThread that was built with Answerer. Each test takes connections from the
 * ConnectionFactory, builds Connection objects directly, or drives a pool policy over a
 * PooledConnection. The echoed "type:parameter@user" text shows which session and request an
 * answer belongs to. The static peer, session and directory are shared by every test, so the tests
 * rely on startPeer running before them and stopPeer closing the peer after them.
 */
package com.garrarix.b3impl.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3impl.boi1.UserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentConfiguration;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.LoggingContext;
import com.valmeren.co.Action;
import com.valmeren.co.BusDoc;
import com.valmeren.co.Control;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.connection.Message;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.parse.BusDocListener;
import com.valmeren.parse.MessagePool;
import com.valmeren.parse.ParserThread;
import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.xml.util.DOMWriter;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client connection layer over the bus, against a peer on loopback that answers
 * control messages with the same middleware (server side): "&lt;type&gt;:&lt;parameter&gt;@&lt;user&gt;".
 * The peer sleeps the parameter's milliseconds for "sleep", answers nothing for "silent" and
 * sends an answer whose text does not fit its digest for "corrupt".
 */
public class ConnectionJobTest
{
	/**
	 * Server side of the bus; Answerer sends its replies through it, and stopPeer closes it.
	 */
	private static Middleware s_peer;
	private static UserSession s_session;
	private static Directory s_directory;

	@BeforeClass
	public static void startPeer() throws Exception
	{
		int port;
		// Port 0 lets the system pick a free loopback port; the try block closes this probe socket
		// so the peer can bind the same port.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			port = free.getLocalPort();
		}
		File copy = File.createTempFile("owdirectory", ".xml");
		copy.deleteOnExit();
		String sample = new String(Files.readAllBytes(Paths.get(ConnectionJobTest.class.getResource("/owdirectory/sample.xml").toURI())), StandardCharsets.UTF_8);
		// Only the sample's connection point on port 7912 is moved to the free port; replace
		// leaves the text unchanged if that exact string is absent.
		Files.write(copy.toPath(), sample.replace("bidisocket://localhost:7912", "bidisocket://localhost:" + port).getBytes(StandardCharsets.UTF_8));
		ConfigurationContext.overrideDefaultDirectoryURL("file:" + copy.getPath());
		// The resets come after the URL override, so these contexts start again from the copied
		// directory rather than from state set up before.
		BusComponentContext.reset();
		AdapterClientContext.reset();
		LoggingContext.reset();

		s_directory = new DirectoryServiceProvider().getDirectoryService();
		MessagePool pool = new MessagePool();
		new ParserThread(new Answerer(), pool).start();
		// The peer is built from the same TestBC component the clients connect to, so both sides
		// use the rewritten connection point.
		s_peer = new Middleware(s_directory.retrieveBusComponent("TestBC"), pool);
		s_peer.listen();

		IUserInfo user = BoiToolkit.getDefaultToolkit().createUserInfo();
		user.setUsername("jdoe");
		user.setPassword("secret");
		// The cast is needed because the factory calls below take a UserSession.
		s_session = (UserSession) BoiToolkit.getDefaultToolkit().createUserSession(user);
	}

	@AfterClass
	public static void stopPeer() throws Exception
	{
		s_peer.close();
	}

	/**
	 * The job: give a connection, send a request and get its answer, release the connection.
	 */
	@Test
	public void testGiveSendRelease() throws Exception
	{
		ConnectionFactory factory = ConnectionFactory.getInstance();
		Connection connection = factory.giveConnection("TestBC", s_session);
		// Giving again for the same component and session returns the same connection and adds a
		// reference, so it takes two releases to end it.
		assertSame(connection, factory.giveConnection("TestBC", s_session));
		assertEquals("ping:hello@jdoe", connection.sendControlMessage("ping", "hello", 5000));
		factory.releaseConnection(connection);
		// After one of the two releases the connection still answers, because the second reference
		// keeps it.
		assertEquals("ping:again@jdoe", connection.sendControlMessage("ping", "again", 5000));
		factory.releaseConnection(connection);
		Connection next = factory.giveConnection("TestBC", s_session);
		// The second release ended the pooled connection, so the next give opens a different one.
		assertNotSame(connection, next);
		assertEquals("ping:new@jdoe", next.sendControlMessage("ping", "new", 5000));
		factory.releaseConnection(next);

		// the pool without session, by component and by backend reference
		String reference = new DOMWriter(s_directory.retrieveBusComponent("TestBC").toDOM()).toString();
		assertTrue(factory.isBackendReference(reference));
		Connection anonymous = factory.giveConnectionFromBackendReference(reference, null);
		// A reference with a null user and a name with a null UserInfo reach the same pooled
		// connection, which now holds two references.
		assertSame(anonymous, factory.giveConnection("TestBC", (UserInfo) null));
		// With no user info, Answerer concatenates a null username, which gives the text "null",
		// as in "ping:ref@null".
		assertEquals("ping:ref@null", anonymous.sendControlMessage("ping", "ref", 5000));
		factory.releaseConnection(anonymous);
		factory.releaseConnection(anonymous);
		Connection fresh = factory.giveConnection("TestBC", (UserInfo) null);
		assertNotSame(anonymous, fresh);
		factory.releaseConnection(fresh);
	}

	/**
	 * Two sessions on one component: releasing the one's connection keeps the other's.
	 */
	@Test
	public void testTwoSessions() throws Exception
	{
		IUserInfo user = BoiToolkit.getDefaultToolkit().createUserInfo();
		user.setUsername("asmith");
		user.setPassword("secret");
		UserSession other = (UserSession) BoiToolkit.getDefaultToolkit().createUserSession(user);
		ConnectionFactory factory = ConnectionFactory.getInstance();
		Connection a = factory.giveConnection("TestBC", s_session);
		Connection b = factory.giveConnection("TestBC", other);
		// This ends jdoe's single reference only; b, keyed by the other session, now has two
		// references (from the gives at 136 and 138), hence the two releases below.
		factory.releaseConnection(a);
		assertSame(b, factory.giveConnection("TestBC", other));
		assertEquals("ping:b@asmith", b.sendControlMessage("ping", "b", 5000));
		factory.releaseConnection(b);
		factory.releaseConnection(b);
	}

	/**
	 * Answers that come back in another order than their requests went reach their own senders.
	 */
	@Test
	public void testConcurrentRequestsAreCorrelated() throws Exception
	{
		// Built directly rather than through the factory, so the test closes it itself at the end.
		final Connection connection = new Connection(s_directory.retrieveBusComponent("TestBC"), s_session);
		final String[] answers = new String[5];
		Thread[] threads = new Thread[answers.length];
		for (int i = 0; i < threads.length; i++)
		{
			final int n = i;
			threads[i] = new Thread()
			{
				public void run()
				{
					try
					{
						// Thread n asks the peer to sleep 500 - n*100 ms: thread 0 waits 500 ms
						// and thread 4 waits 100 ms, so the answers come back in the reverse of
						// send order.
						answers[n] = connection.sendControlMessage("sleep", "" + (500 - n * 100), 5000);
					}
					catch (BusException e)
					{
						// Storing the exception text makes the assertion below fail with it; an
						// exception thrown inside the thread would not fail the test.
						answers[n] = e.toString();
					}
				}
			};
			threads[i].start();
			// The 20 ms gap keeps the sends in order 0 to 4. The last send, at about 80 ms, is
			// answered at about 180 ms, well before thread 0's answer at about 500 ms.
			Thread.sleep(20);
		}
		for (int i = 0; i < threads.length; i++)
		{
			// Joining first guarantees the thread has finished writing answers[i] before it is
			// read.
			threads[i].join();
			assertEquals("sleep:" + (500 - i * 100) + "@jdoe", answers[i]);
		}
		connection.close();
	}

	/**
	 * No answer in time gives BusTimeOutException, and the late answer does not reach the next
	 * request; an answer that fails its digest check fails its request at once.
	 */
	@Test
	public void testTimeOutAndBrokenAnswer() throws Exception
	{
		// A null UserInfo, so the answers end in "@null".
		Connection connection = new Connection(s_directory.retrieveBusComponent("TestBC"), (UserInfo) null);
		try
		{
			// The peer never answers "silent", so only the 300 ms limit ends this call.
			connection.sendControlMessage("silent", "", 300);
			fail();
		}
		catch (BusTimeOutException e)
		{
		}
		try
		{
			// The peer answers after 400 ms but the limit is 200 ms, so this late answer arrives
			// while the next request is waiting.
			connection.sendControlMessage("sleep", "400", 200);
			fail();
		}
		catch (BusTimeOutException e)
		{
		}
		// The late "sleep:400@null" arrives during this 600 ms wait; getting "sleep:600@null"
		// shows the late answer was not handed to this request.
		assertEquals("sleep:600@null", connection.sendControlMessage("sleep", "600", 5000));
		long start = System.currentTimeMillis();
		try
		{
			// The peer changes "corrupt:" to "altered:" after building the message, so the text no
			// longer fits its digest.
			connection.sendControlMessage("corrupt", "text", 5000);
			fail();
		}
		catch (BusException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Wrong Message Digest"));
			// Ending well under the 5000 ms limit shows the digest check failed the request, not
			// the timeout.
			assertTrue(System.currentTimeMillis() - start < 4000);
		}
		connection.close();
	}

	/**
	 * The shared policy: one connection for all references, closed with the last.
	 */
	@Test
	public void testSharedPolicy() throws Exception
	{
		IPoolPolicy policy = new PoolPoliciesImpl().createSharedPolicy();
		// The policy and pool are built directly, bypassing the factory, so the policy's own
		// reference counting is what is tested.
		PooledConnection pool = new PooledConnection(s_directory.retrieveBusComponent("TestBC"), s_session, policy);
		Connection first = policy.GetReference(pool);
		assertSame(first, policy.GetReference(pool));
		assertEquals(1, pool.getNrConnectionsManaged());
		assertEquals(false, policy.ReleaseReference(pool, first, false));
		assertEquals("ping:shared@jdoe", first.sendControlMessage("ping", "shared", 5000));
		assertEquals(true, policy.ReleaseReference(pool, first, false));
		Connection second = policy.GetReference(pool);
		// The last release closed the shared connection, so the next reference opens a new one.
		assertNotSame(first, second);
		assertEquals("ping:reopened@jdoe", second.sendControlMessage("ping", "reopened", 5000));
		policy.ReleaseReference(pool, second, false);
	}

	/**
	 * The limited shared policy: at most the limit of references per connection.
	 */
	@Test
	public void testLimitedSharedPolicy() throws Exception
	{
		IPoolPolicy policy = new PoolPoliciesImpl().createLimitedSharedPolicy(2);
		PooledConnection pool = new PooledConnection(s_directory.retrieveBusComponent("TestBC"), s_session, policy);
		Connection a = policy.GetReference(pool);
		assertSame(a, policy.GetReference(pool));
		// a already holds two references, the limit, so a third reference opens a second
		// connection.
		Connection b = policy.GetReference(pool);
		assertNotSame(a, b);
		assertEquals(2, pool.getNrConnectionsManaged());
		assertEquals("ping:b@jdoe", b.sendControlMessage("ping", "b", 5000));
		assertEquals(false, policy.ReleaseReference(pool, a, false));
		// Releasing one of a's references frees a slot, and the next reference goes back to a
		// rather than opening a third connection.
		assertSame(a, policy.GetReference(pool));
		policy.ReleaseReference(pool, a, false);
		policy.ReleaseReference(pool, a, false);
		// a's two references were released just before, so b's release is the pool's last and
		// returns true.
		assertEquals(true, policy.ReleaseReference(pool, b, false));
	}

	/**
	 * The limited connection policy: at most the limit of connections; a connection without
	 * references is kept for the keep-alive time, then closed.
	 */
	@Test
	public void testLimitedConnectionPolicy() throws Exception
	{
		IPoolPolicy policy = new PoolPoliciesImpl().createLimitedConnectionPolicy(2, 1, 1);
		PooledConnection pool = new PooledConnection(s_directory.retrieveBusComponent("TestBC"), s_session, policy);
		Connection a = policy.GetReference(pool);
		Connection b = policy.GetReference(pool);
		assertNotSame(a, b);
		// With two connections open, the third reference goes back to a instead of opening
		// another.
		assertSame(a, policy.GetReference(pool));
		assertEquals(2, pool.getNrConnectionsManaged());
		policy.ReleaseReference(pool, a, false);
		policy.ReleaseReference(pool, a, false);
		// a has no references left, yet it is still open and is given again.
		assertSame(a, policy.GetReference(pool));
		assertEquals("ping:kept@jdoe", a.sendControlMessage("ping", "kept", 5000));
		policy.ReleaseReference(pool, a, false);
		assertEquals(true, policy.ReleaseReference(pool, b, false));
		// 1500 ms outlasts the keep-alive time, so the idle connections are closed; slot 0 then
		// reports -1.
		Thread.sleep(1500);
		assertEquals(-1, pool.getNrReferences(0));
		Connection c = policy.GetReference(pool);
		assertNotSame(a, c);
		assertEquals("ping:after@jdoe", c.sendControlMessage("ping", "after", 5000));
		policy.ReleaseReference(pool, c, true);
	}

	/**
	 * The directory gives activation and default user session; the activation picks the policy.
	 */
	@Test
	public void testDirectoryActivationPicksPolicy() throws Exception
	{
		BusComponentConfiguration config = BusComponentContext.getInstance().createConfiguration("PoolBC");
		config.setConnectionPoints(new String[] { "bidisocket://localhost:1" });
		config.setActivationType("execbaan");
		config.setActivationPoolingPolicy("limitedshared");
		config.setActivationMaxReferences(3);
		config.setDefaultUserSession(true);
		config.setUsername("dflt", false);
		config.setPassword("pw", false);
		// Storing the configuration lets the directory return PoolBC with this activation, pooling
		// policy and default session.
		config.store();
		BusComponent component = s_directory.retrieveBusComponent("PoolBC");
		assertEquals("dflt", component.getDefaultUserSession().getUserName());
		assertEquals("execbaan", component.getActivation().getType());
		assertEquals("Policy(limitedshared(3)): ", ((PoolPoliciesImpl.LimitedSharedPolicy) PoolPoliciesImpl.getInstance(component, false)).LOGPREFIX);
		// The boolean argument changes the limit: false gives the configured 3 and true gives 1.
		assertEquals("Policy(limitedshared(1)): ", ((PoolPoliciesImpl.LimitedSharedPolicy) PoolPoliciesImpl.getInstance(component, true)).LOGPREFIX);

		BusComponent running = s_directory.retrieveBusComponent("TestBC");
		// TestBC has no default session and no activation, so getActivation throws instead of
		// returning null.
		assertEquals(null, running.getDefaultUserSession());
		try
		{
			running.getActivation();
			fail();
		}
		catch (AttributeNotSpecifiedException e)
		{
		}
		// Repeated lookups for the same component return one policy object.
		assertSame(PoolPoliciesImpl.getInstance(running, false), PoolPoliciesImpl.getInstance(running, false));
	}

	/**
	 * The peer's answers
	 */
	private static class Answerer implements BusDocListener
	{
		public void onReceive(final BusDoc request)
		{
			// Each request gets its own thread, so a sleeping request does not hold up the parsing
			// of later ones; the concurrent test needs this to get answers out of order.
			new Thread()
			{
				public void run()
				{
					answer(request);
				}
			}.start();
		}

		public void onError(String messageID, String errorMessage)
		{
		}

		private void answer(BusDoc request)
		{
			try
			{
				String type = request.getControl().getAction().getActionType();
				String parameter = request.getControl().getAction().getActionParameter();
				if (type.equals("silent"))
					return;
				if (type.equals("sleep"))
					Thread.sleep(Long.parseLong(parameter));
				BusDocFactoryImpl factory = new BusDocFactoryImpl();
				BusDoc reply = request.createReply();
				Control control = factory.createControl();
				control.setTypeIsReplyOnAction();
				Action action = factory.createAction();
				action.setActionType(type);
				// A null username becomes the text "null" through the concatenation below.
				String user = request.getUserInfo() == null ? null : request.getUserInfo().getUsername(false);
				action.setActionParameter(type + ":" + parameter + "@" + user);
				control.setAction(action);
				reply.addCO(control);
				Message message = reply.toMessage();
				if (type.equals("corrupt"))
					message = new Message(message.toString().replace("corrupt:", "altered:").getBytes(StandardCharsets.UTF_8));
				s_peer.getConnected(reply.getHeader().getReceiver().getSentTo()).send(message);
			}
			catch (Exception e)
			{
				// Any failure is only printed; no reply is sent, so the waiting client times out.
				e.printStackTrace();
			}
		}
	}
}
