package com.garrarix.owimpl.fw.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends log entries to the log file, one line per entry (more for a stack trace or an event):
 * <pre>2006-05-10 11:30:45.123 ERROR [main] com.garrarix.b3.aps.ActivationPoolingService: text</pre>
 * Per process, the file is opened once and kept open by this process. Otherwise several processes
 * share it, so it is opened and closed for each entry. The directory of the file is made when
 * missing. When the file cannot be written the entries go to System.err.
 */
public class FileLogger implements IFileLogger
{
	private String m_fileName = null;

	private boolean m_perProcess = true;

	private PrintWriter m_writer = null; // kept open when logging per process

	private SimpleDateFormat m_dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	public FileLogger(String fileName, boolean perProcess)
	{
		m_fileName = fileName;
		m_perProcess = perProcess;
	}

	public synchronized void write(LogEntry entry)
	{
		String line = m_dateFormat.format(new Date(entry.getTime())) + " "
				+ entry.getLogLevel() + " [" + entry.getThreadName() + "] " + entry.getText();

		PrintWriter writer = m_writer;

		try
		{
			if (writer == null)
			{
				File file = new File(m_fileName);

				if (file.getParentFile() != null)
				{
					file.getParentFile().mkdirs();
				}

				writer = new PrintWriter(new FileWriter(file, true));
			}

			writer.println(line);

			if (m_perProcess)
			{
				writer.flush();

				if (writer.checkError())
				{
					writer.close();
					m_writer = null;
					throw new IOException("write failed");
				}

				m_writer = writer;
			}
			else
			{
				writer.close();

				if (writer.checkError())
				{
					throw new IOException("write failed");
				}
			}
		}
		catch (IOException exception)
		{
			System.err.println("Cannot write log file " + m_fileName + ": " + exception);

			System.err.println(line);
		}
	}
}
