/*
 * Drives JmsConnection through an ActiveMQ broker that starts once for the class, inside this JVM,
 * with persistence, JMX and the shutdown hook turned off. Every URI ends in the same jndi section,
 * which points ActiveMQ's JNDI context at that broker by name. Each test builds a connection from
 * a connection point or a bus component, installs a Received listener and checks what arrives on
 * the listener's queue. Received gathers the delivered messages in a blocking queue, and its next
 * method waits for one of them. assertRefused expects send to throw a BusException whose message
 * contains a given phrase.
 */
package com.garrarix.owimpl.b3.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valmeren.connection.BusListener;
import com.valmeren.connection.IConnection;
import com.valmeren.connection.Message;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.URI;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JMS connection against an ActiveMQ broker embedded in this JVM (vm://), its
 * connection factory and queues looked up through ActiveMQ's JNDI provider.
 */
public class JmsConnectionTest
{
    private static final String JNDI = "jndi(java.naming.factory.initial=org.apache.activemq.jndi.ActiveMQInitialContextFactory,"
        + "java.naming.provider.url=vm://jmstest?create=false)";

    private static BrokerService s_broker;

    @BeforeClass
    public static void startBroker() throws Exception
    {
        s_broker = new BrokerService();
        s_broker.setBrokerName("jmstest");
        // The broker keeps messages only in memory, so nothing left on a queue carries over to the
        // next run.
        s_broker.setPersistent(false);
        s_broker.setUseJmx(false);
        // With no shutdown hook, the broker is stopped only by stopBroker after the last test.
        s_broker.setUseShutdownHook(false);
        s_broker.start();
        s_broker.waitUntilStarted();
    }

    @AfterClass
    public static void stopBroker() throws Exception
    {
        // Waiting for the stop makes sure the broker is fully down when the class ends.
        s_broker.stop();
        s_broker.waitUntilStopped();
    }

    /**
     * The job from a connection point: install the listener, open, send to the URI of the
     * message, receive, close; a closed connection sends nothing and reopens on its queue.
     */
    @Test
    public void testConnectionPoint() throws Exception
    {
        // ActiveMQ's JNDI context creates names under dynamicQueues/ when they are looked up, so
        // no queue needs to be set up beforehand.
        URI uri = new URI("jms:get(queue=dynamicQueues/point);" + JNDI);
        JmsConnection connection = new JmsConnection();
        connection.initialize(new ConnectionPoint(uri));
        Received received = new Received();
        connection.installBusListener(received);
        Message message = message("<BusDoc>one</BusDoc>", uri);
        // The digest travels inside the text. The comparison below cuts everything from "<?digest"
        // onward, and CheckMessageDigest verifies the digest on the received copy.
        message.addMessageDigest();
        // Before open, send is refused with a message that mentions "not opened".
        assertRefused(connection, message, "not opened");
        connection.open();
        connection.send(message);
        Message got = received.next();
        assertEquals("<BusDoc>one</BusDoc>", new String(got.getText(), StandardCharsets.UTF_8).replaceAll("<\\?digest.*", ""));
        assertTrue(got.CheckMessageDigest());
        connection.close();
        // After close, send is refused again in the same way as before the first open.
        assertRefused(connection, message, "not opened");

        // This second connection has no get section. It sends "two" to the queue named by the
        // message's URI while the first connection is closed.
        JmsConnection other = connection("jms:" + JNDI);
        other.send(message("<BusDoc>two</BusDoc>", uri));
        other.close();
        // Nothing may arrive while the listening connection is closed: poll waits 300 ms and must
        // return null.
        assertNull(received.m_messages.poll(300, TimeUnit.MILLISECONDS));
        connection.open();
        // Reopening consumes the message that waited on the queue, so the queue outlives the
        // closed consumer.
        assertEquals("<BusDoc>two</BusDoc>", new String(received.next().getText(), StandardCharsets.UTF_8));
        connection.close();
    }

    /**
     * The job from a bus component: a message goes to the queue of the put section of its URI,
     * looked up in the JNDI environment of the connection when the URI names none.
     */
    @Test
    public void testBusComponentPutSection() throws Exception
    {
        JmsConnection connection = new JmsConnection();
        connection.initialize(component("jms:get(queue=dynamicQueues/component);" + JNDI));
        Received received = new Received();
        connection.installBusListener(received);
        connection.open();
        // The get queue "nowhere" plays no part here; the put section names the target queue. This
        // URI has no jndi section, so the lookup uses the environment taken from the component's
        // connection point.
        connection.send(message("<BusDoc/>", new URI("jms:get(queue=dynamicQueues/nowhere);put(queue=dynamicQueues/component)")));
        assertEquals("<BusDoc/>", new String(received.next().getText(), StandardCharsets.UTF_8));
        connection.close();
    }

    @Test
    public void testErrors() throws Exception
    {
        try
        {
            // A component without a ConnectionPoint element cannot be initialized.
            new JmsConnection().initialize(new BusComponent("<BusComponent id=\"none\"/>"));
            fail("initialized without connection point");
        }
        catch (BusException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("no valid bus component"));
        }
        try
        {
            // Through JNDI this name resolves to a queue, so using it as the connection factory
            // fails with a BusException caused by UnexpectedClassException.
            connection("jms:get(factory=dynamicQueues/notAFactory);" + JNDI);
            fail("a queue taken for a connection factory");
        }
        catch (BusException e)
        {
            assertTrue(e.getCause() instanceof UnexpectedClassException);
        }
        // An open connection with no queues of its own, used to check each way that send refuses a
        // target.
        JmsConnection connection = connection("jms:" + JNDI);
        // The refusals, in order: no URI at all; a put section that names only a factory and no
        // queue; a URI of another scheme that cannot be parsed; a queue name outside
        // dynamicQueues/ that has no JNDI binding.
        assertRefused(connection, message("<BusDoc/>", null), "No valid receiver");
        assertRefused(connection, message("<BusDoc/>", new URI("jms:put(factory=ConnectionFactory)")), "No queue");
        assertRefused(connection, message("<BusDoc/>", new URI("bidisocket://localhost:7912")), "Could not parse");
        assertRefused(connection, message("<BusDoc/>", new URI("jms:get(queue=unbound)")), "unbound");
        connection.close();
    }

    /**
     * A message through the bus: the middleware of a client gets connected to the jms URI of a
     * listening server, whose answer comes back to the client's own queue.
     */
    @Test
    public void testMiddleware() throws Exception
    {
        // Each component has a single jms connection point with its own queue and the shared jndi
        // section.
        BusComponent server = component("jms:get(queue=dynamicQueues/server);" + JNDI);
        BusComponent client = component("jms:get(queue=dynamicQueues/client);" + JNDI);
        client.isClientComponent(true);
        Received atServer = new Received();
        Received atClient = new Received();
        Middleware serverSide = new Middleware(server, atServer);
        // Only the server calls listen. The client never does, yet the answer below must still
        // reach atClient.
        serverSide.listen();
        Middleware clientSide = new Middleware(client, atClient);
        try
        {
            // The message carries no URI. The connection returned by getConnected is already bound
            // to the server's preferred URI, unlike the plain connection in testErrors, which
            // refuses a message without a URI.
            clientSide.getConnected(server.getPreferredConnection().getURI()).send(message("<BusDoc>request</BusDoc>", null));
            assertEquals("<BusDoc>request</BusDoc>", new String(atServer.next().getText(), StandardCharsets.UTF_8));
            serverSide.getConnected(client.getPreferredConnection().getURI()).send(message("<BusDoc>answer</BusDoc>", null));
            assertEquals("<BusDoc>answer</BusDoc>", new String(atClient.next().getText(), StandardCharsets.UTF_8));
        }
        finally
        {
            // Closing both sides in finally stops their consumers even when an assertion fails, so
            // none of them linger on the shared broker.
            clientSide.close();
            serverSide.close();
        }
    }

    /**
     * Failures in initialize or open surface from this helper as a BusException, which testErrors
     * depends on.
     */
    private static JmsConnection connection(String uri) throws BusException
    {
        JmsConnection connection = new JmsConnection();
        connection.initialize(new ConnectionPoint(new URI(uri)));
        connection.installBusListener(new Received());
        connection.open();
        return connection;
    }

    private static BusComponent component(String uri)
    {
        // The URI goes into the XML attribute unchanged, so it must contain no double quote and no
        // other XML markup character.
        return new BusComponent("<BusComponent id=\"jmsBC\"><ConnectionPoint uri=\"" + uri + "\"/></BusComponent>");
    }

    private static Message message(String text, URI uri)
    {
        Message message = new Message(text.getBytes(StandardCharsets.UTF_8));
        // A null URI is kept as it is; that is how testErrors and testMiddleware send without a
        // target on the message.
        message.setURI(uri);
        return message;
    }

    /**
     * Passes only when send throws a BusException whose message contains the reason. A send that
     * succeeds fails the test and reports the target URI, and any other exception escapes.
     */
    private static void assertRefused(IConnection connection, Message message, String reason)
    {
        try
        {
            connection.send(message);
            fail("sent " + message.getURI());
        }
        catch (BusException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains(reason));
        }
    }

    /**
     * Collects the messages that the connection delivers, possibly on another thread, into a
     * blocking queue that the test thread reads.
     */
    private static class Received implements BusListener
    {
        LinkedBlockingQueue m_messages = new LinkedBlockingQueue();

        public void onReceive(Message message)
        {
            m_messages.add(message);
        }

        Message next() throws InterruptedException
        {
            // Returns null only after five seconds without a message, which fails the test.
            Message message = (Message) m_messages.poll(5, TimeUnit.SECONDS);
            if (message == null)
                fail("nothing received");
            return message;
        }
    }
}
