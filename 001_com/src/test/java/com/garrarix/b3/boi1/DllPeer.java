package com.garrarix.b3.boi1;

import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.LoggingContext;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.CommunicationObject;
import com.valmeren.co.DataSet;
import com.valmeren.co.Tuple;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.connection.Middleware;
import com.valmeren.parse.BusDocListener;
import com.valmeren.parse.MessagePool;
import com.valmeren.parse.ParserThread;
import com.valmeren.services.directory.DirectoryServiceProvider;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A peer on the bus for the tests, in the place of the ERP stand-in: the bus components of a copy
 * of the sample directory all point at a free loopback port where it listens, and it answers each
 * DLL call with what its answerer makes of it; an answerer that gives null leaves the call
 * unanswered.
 */
public class DllPeer implements BusDocListener
{
	public interface Answerer
	{
		public CommunicationObject answer(BaanDLLCall call) throws Exception;
	}

	public static final BusDocFactoryImpl FACTORY = new BusDocFactoryImpl();

	private Middleware m_middleware;
	private Answerer m_answerer;

	public DllPeer(String busComponent, Answerer answerer) throws Exception
	{
		int port;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			port = free.getLocalPort();
		}
		File copy = File.createTempFile("owdirectory", ".xml");
		copy.deleteOnExit();
		String sample = new String(Files.readAllBytes(Paths.get(DllPeer.class.getResource("/owdirectory/sample.xml").toURI())), StandardCharsets.UTF_8);
		Files.write(copy.toPath(), sample.replaceAll("bidisocket://localhost:79\\d\\d", "bidisocket://localhost:" + port).getBytes(StandardCharsets.UTF_8));
		ConfigurationContext.overrideDefaultDirectoryURL("file:" + copy.getPath());
		BusComponentContext.reset();
		AdapterClientContext.reset();
		LoggingContext.reset();

		m_answerer = answerer;
		MessagePool pool = new MessagePool();
		new ParserThread(this, pool).start();
		m_middleware = new Middleware(new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent(busComponent), pool);
		m_middleware.listen();
	}

	public void close() throws Exception
	{
		m_middleware.close();
	}

	/**
	 * @return the data of an answer: one tuple whose original is the result element
	 */
	public static DataSet result(BusinessElement result)
	{
		DataSet data = FACTORY.createDataSet();
		Tuple tuple = FACTORY.createTuple();
		tuple.setOriginal(result);
		data.addTuple(tuple);
		return data;
	}

	public void onReceive(BusDoc request)
	{
		try
		{
			CommunicationObject answer = m_answerer.answer((BaanDLLCall) request.getConstructor());
			if (answer == null)
				return;
			BusDoc reply = request.createReply();
			reply.addCO(answer);
			m_middleware.getConnected(reply.getHeader().getReceiver().getSentTo()).send(reply.toMessage());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onError(String messageID, String errorMessage)
	{
	}
}
