/*
 * Starts an ERP server inside this JVM from a temporary copy of the sample directory file, in
 * which the two fixed localhost ports are replaced by free loopback ports. The contexts are then
 * reset so that the server reads the copy.
 */
package com.garrarix.jdbc;

import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.LoggingContext;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stub.erp.ErpServer;

/**
 * The ERP stand-in in this JVM, serving the sample directory's ERP backend and default backend
 * at free loopback ports.
 */
public class ErpStandIn
{
	public static final String BACKEND = "nlbautt1_eooms_095";

	public static ErpServer start() throws Exception
	{
		// The whole sample is read as UTF-8 text so that plain string replacement can swap the
		// ports.
		String sample = new String(Files.readAllBytes(Paths.get(ErpStandIn.class.getResource("/owdirectory/sample.xml").toURI())), StandardCharsets.UTF_8);
		File copy = File.createTempFile("owdirectory", ".xml");
		copy.deleteOnExit();
		// Each freePort call returns a port that was free a moment ago; the probe socket is closed
		// before the server binds, so another process could take the port in between.
		Files.write(copy.toPath(), sample.replace("localhost:7915", "localhost:" + freePort()).replace("localhost:7912", "localhost:" + freePort()).getBytes(StandardCharsets.UTF_8));
		ConfigurationContext.overrideDefaultDirectoryURL("file:" + copy.getPath());
		BusComponentContext.reset();
		AdapterClientContext.reset();
		LoggingContext.reset();
		ErpServer server = new ErpServer();
		server.start(ErpServer.DEFAULT_COMPONENTS);
		return server;
	}

	private static int freePort() throws Exception
	{
		// Port 0 lets the system choose a free port; a backlog of 1 on the loopback address keeps
		// the probe local.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return free.getLocalPort();
		}
	}
}
