/*
 * Tests the logging control layer by writing through a FileLogger into a temporary file for each
 * test. actualLogger injects that file logger into a new LogController by reflection and asks it
 * for the logger of a given level. The tests cover which messages each level lets through, package
 * categories chosen by the longest matching prefix, entries buffered by InitLogger before
 * configuration and replayed afterwards, and log events kept by correlation id. A child JVM also
 * runs LogTest with no reachable configuration. The log method reads the whole file back, or an
 * empty string while nothing has been written.
 */
package com.garrarix.owimpl.fw.log.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garrarix.owimpl.fw.ccf.dt.LogCategories;
import com.garrarix.owimpl.fw.ccf.dt.LogCategoriesEnum;
import com.garrarix.owimpl.fw.ccf.dt.LogLevelEnum;
import com.garrarix.owimpl.fw.log.FileLogger;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LogEvent;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.garrarix.owimpl.fw.log.NullLogger;
import com.garrarix.owimpl.fw.log.SourceLogger;
import com.garrarix.owimpl.fw.log.init.ActualInitLogger;
import com.garrarix.owimpl.fw.log.init.ErrorLevelInitLogger;
import com.garrarix.owimpl.fw.log.init.InfoLevelInitLogger;
import com.garrarix.owimpl.fw.log.init.InitLogger;
import com.valmeren.services.guid.Guid;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggingTest
{
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	private File m_file;

	private FileLogger m_fileLogger;

	/**
	 * Every log line carries the writing thread's name in brackets; this value is taken when the
	 * test instance is built.
	 */
	private final String m_thread = "[" + Thread.currentThread().getName() + "] ";

	@Before
	public void setUp() throws Exception
	{
		m_file = new File(m_tmp.getRoot(), "test.log");
		// A fresh file logger for each test, writing to a file that does not exist yet.
		m_fileLogger = new FileLogger(m_file.getPath(), true);
	}

	/** The logger that LogController builds for a level, writing to the test file. */
	private ILogger actualLogger(LogLevelEnum level) throws Exception
	{
		LogController controller = new LogController();
		// The controller's own file logger is replaced by reflection with the test's logger before
		// getNewActualLogger builds on it.
		Field field = LogController.class.getDeclaredField("m_fileLogger");
		field.setAccessible(true);
		field.set(controller, m_fileLogger);
		return controller.getNewActualLogger(level);
	}

	private String log() throws Exception
	{
		return m_file.exists() ? new String(Files.readAllBytes(m_file.toPath())) : "";
	}

	/** Without a reachable configuration LogTest logs at level ERROR into ~/.owlog/<user>.log. */
	@Test
	public void testLogTestJob() throws Exception
	{
		// Uses the same java binary and class path as this JVM. user.home and user.name are
		// overridden so that the log lands at .owlog/tester.log under the temporary folder.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"-Duser.home=" + m_tmp.getRoot(), "-Duser.name=tester", LogTest.class.getName())
				.redirectErrorStream(true).redirectOutput(new File(m_tmp.getRoot(), "out.txt")).start();
		// Waits up to 60 seconds; exit code 0 means LogTest finished even without a configuration.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue());

		m_file = new File(m_tmp.getRoot(), ".owlog" + File.separator + "tester.log");
		String log = log();
		assertTrue(log, log.contains("ERROR [LogInitThread] com.garrarix.owimpl.fw.log.control.LogController: "
				+ "Logging Initialization code cannot access logging configuration"));
		assertTrue(log, log.contains("com.garrarix.owimpl.fw.ccf.OWConfigurationException"));
		assertTrue(log, log.contains("LogController: Initializing Logging to Level Error"));
		// At level ERROR, neither LogTest's own messages nor any INFO entry is written.
		assertFalse(log, log.contains("test 0") || log.contains(" INFO "));
	}

	@Test
	public void testLevels() throws Exception
	{
		LogLevelEnum[] levels = LogLevelEnum.values();
		for (int i = 0; i < levels.length; i++)
		{
			ILogger logger = new SourceLogger(actualLogger(levels[i]), "Cls", "com.p");
			logger.errorMessage("error at " + levels[i]);
			logger.message("info at " + levels[i]);
			logger.flowEntry("flowAt" + levels[i]);
			// Info is enabled at every level except ERROR, and flow only at FLOW.
			assertEquals(levels[i] != LogLevelEnum.ERROR, logger.isInfoEnabled());
			assertEquals(levels[i] == LogLevelEnum.FLOW, logger.isFlowEnabled());
		}
		String log = log();
		// A line holds the level, the thread in brackets, package.class, then the text; errors
		// pass at every level.
		assertTrue(log.contains(" ERROR " + m_thread + "com.p.Cls: error at ERROR"));
		assertTrue(log.contains("com.p.Cls: error at INFO") && log.contains("com.p.Cls: error at FLOW"));
		assertFalse(log.contains("info at ERROR"));
		assertTrue(log.contains(" INFO " + m_thread + "com.p.Cls: info at INFO") && log.contains("info at FLOW"));
		// A flow entry is written as "-> " followed by package.class.method.
		assertTrue(log.contains(" FLOW " + m_thread + "-> com.p.Cls.flowAtFLOW"));
		assertFalse(log.contains("flowAtINFO") || log.contains("flowAtERROR"));
	}

	@Test
	public void testCategories() throws Exception
	{
		LogCategories logCategories = new LogCategories(0);
		// fromString trims and ignores case: " transports" gives TRANSPORTS, while the singular
		// "transport" gives null.
		logCategories.set(LogCategoriesEnum.fromString(" transports"));
		assertEquals(null, LogCategoriesEnum.fromString("transport"));
		assertEquals("TRANSPORTS", logCategories.toString());

		Categories categories = new Categories(logCategories);
		assertTrue(categories.logPackage("com.valmeren.connection"));
		// the longest prefix decides: b3.server is ADAPTERCORE, b3.server.connection TRANSPORTS
		assertTrue(categories.logPackage("com.garrarix.b3.server.connection"));
		assertFalse(categories.logPackage("com.garrarix.b3.server"));
		// Prefixes match whole package segments, so connectionx does not fall under connection.
		assertFalse(categories.logPackage("com.valmeren.connectionx"));
		// An empty category set logs no package.
		assertFalse(new Categories(new LogCategories(0)).logPackage("com.valmeren.connection"));

		// a new configuration: a package outside the categories keeps its errors only
		LoggerList list = new LoggerList(new NullLogger());
		SourceLogger inside = new SourceLogger(new NullLogger(), "In", "com.valmeren.connection");
		SourceLogger outside = new SourceLogger(new NullLogger(), "Out", "com.garrarix.b3.server");
		list.addSourceLogger(inside);
		list.addSourceLogger(outside);
		// After this call, a source logger whose package is in the categories logs at INFO, and
		// one outside them writes its errors only.
		list.reinitializeSourceLoggers(categories, actualLogger(LogLevelEnum.INFO));
		inside.message("inside info");
		outside.message("outside info");
		outside.errorMessage("outside error");
		String log = log();
		assertTrue(log.contains("In: inside info") && log.contains("Out: outside error"));
		assertFalse(log.contains("outside info"));
	}

	/** Entries buffered at start-up are replayed at the configured level, as made and in order. */
	@Test
	public void testStartupBuffering() throws Exception
	{
		// While logging is unconfigured, InitLogger buffers entries and writes nothing to the
		// file.
		final SourceLogger logger = new SourceLogger(new InitLogger("com.p"), "Cls", "com.p");
		// The entries are made on a thread named early, so the replay can be seen to keep the name
		// of the thread that made each one.
		Thread early = new Thread("early")
		{
			public void run()
			{
				logger.errorMessage("early error");
				logger.message("early info");
				logger.flowMessage("early flow");
			}
		};
		early.start();
		early.join();
		assertEquals("", log());

		// The buffered entries are replayed through the init loggers given here; early flow never
		// reaches the file, as asserted below.
		logger.setActualLogger(actualLogger(LogLevelEnum.INFO), new ActualInitLogger(
				new ErrorLevelInitLogger(m_fileLogger), new InfoLevelInitLogger(m_fileLogger), new NullLogger()));
		logger.message("late info");
		String log = log();
		assertTrue(log.contains(" ERROR [early] com.p.Cls: early error"));
		// The replayed early info comes before the info written after configuration.
		assertTrue(log.indexOf(" INFO [early] com.p.Cls: early info") < log.indexOf(" INFO " + m_thread + "com.p.Cls: late info"));
		assertFalse(log.contains("early flow"));

		// the buffer is empty after the replay
		logger.setActualLogger(new NullLogger(), new ErrorLevelInitLogger(m_fileLogger));
		new InitLogger("x").flush(new ErrorLevelInitLogger(m_fileLogger));
		assertEquals(log, log());
	}

	/** A request's log event is kept by correlation id until removed and written whole on error. */
	@Test
	public void testLogEvent() throws Exception
	{
		Guid id = Guid.createGuid();
		LogEvent event = LoggerFactory.createLogEvent(id);
		// Lookup goes by id value: a Guid rebuilt from its string form finds the same event.
		assertSame(event, LoggerFactory.getLogEvent(new Guid(id.toString())));
		event.storeMessage("sending request");
		event.storeBytes("<doc/>".getBytes());
		new SourceLogger(actualLogger(LogLevelEnum.ERROR), "Cls", "com.p").errorEvent(event);
		LoggerFactory.removeLogEvent(event);
		// After removal, the id no longer yields this event.
		assertNotSame(event, LoggerFactory.getLogEvent(id));

		String log = log();
		assertTrue(log, log.contains(" ERROR " + m_thread + "Log event " + id));
		// The stored message and bytes each appear indented by two spaces under the "Log event
		// <id>" line.
		assertTrue(log.contains("  sending request") && log.contains("  <doc/>"));
	}
}
