package com.installshield.product.actions;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for the installer engine's Files product action. The build takes the files of the
 * source directory; install unpacks each to $D(temp) and moves it into the destination directory,
 * then lists the installed files in an index kept as the bean's resource "&lt;beanId&gt;/installed"
 * (under $P(absoluteInstallLocation)/uninstall); uninstall removes the files the index lists.
 */
public class Files extends WizardBean
{
	/** The index of the files installed by this run, or null. */
	protected InstalledFiles installed = null;

	private String m_source = "";
	private String m_destination = "";
	private File[] m_files = new File[0];

	public String getSource()
	{
		return m_source;
	}

	public void setSource(String source)
	{
		m_source = source;
	}

	public String getDestination()
	{
		return m_destination;
	}

	public void setDestination(String destination)
	{
		m_destination = destination;
	}

	public void build(ProductBuilderSupport support)
	{
		File source = new File(resolveString(m_source));
		File[] files = source.listFiles(File::isFile);
		if (files == null)
		{
			logEvent(this, "err", "The source directory " + source + " does not exist.");
			support.setBuildCanceled(true);
			return;
		}
		Arrays.sort(files);
		m_files = files;
	}

	/**
	 * @return the build categories the action's files go to; the plain action needs none
	 */
	public Dictionary buildCategories()
	{
		return new Hashtable();
	}

	public void install(ProductActionSupport support) throws ProductException
	{
		MutableOperationState state = support.getOperationState();
		File destination = new File(resolveString(m_destination)).getAbsoluteFile().toPath().normalize().toFile();
		File unpacked = new File(resolveString("$D(temp)"), getBeanId());
		List<String> names = new ArrayList<String>();
		try
		{
			FileService fs = (FileService) getService("fileService");
			for (int i = 0; i < m_files.length; i++)
			{
				File target = new File(destination, m_files[i].getName());
				String absPath = new File(unpacked, target.getName()).getAbsolutePath();
				state.setStatusDetail(formatCaption(target.getName()));
				fs.copyFile(m_files[i].getPath(), absPath, true);
				moveFileWithFileService(absPath, target, state, fs, null, i, support);
				names.add(target.getPath());
				logEvent(this, "msg1", "Installed " + target);
			}
			File index = resourceFile(getBeanId() + "/installed");
			index.getParentFile().mkdirs();
			java.nio.file.Files.write(index.toPath(), names, StandardCharsets.UTF_8);
			installed = new InstalledFiles(new URL("file", "", -1, index.getPath()));
		}
		catch (IOException | ServiceException e)
		{
			throw new ProductException("Installing the files of " + getBeanId() + " failed: " + e);
		}
	}

	public void uninstall(ProductActionSupport support) throws ProductException
	{
		File index = resourceFile(getBeanId() + "/installed");
		if (!index.exists())
		{
			logEvent(this, "wrn", "No files of " + getBeanId() + " are recorded as installed.");
			return;
		}
		try
		{
			FileService fs = (FileService) getService("fileService");
			InstalledFiles files = new InstalledFiles(index.toURI().toURL());
			try
			{
				for (InstalledFile file = files.read(); file != null; file = files.read())
				{
					if (fs.fileExists(file.fileName))
					{
						fs.deleteFile(file.fileName);
						logEvent(this, "msg1", "Removed " + file.fileName);
					}
				}
			}
			finally
			{
				files.close();
			}
			fs.deleteFile(index.getPath());
			installed = null;
		}
		catch (IOException | ServiceException e)
		{
			throw new ProductException("Uninstalling the files of " + getBeanId() + " failed: " + e);
		}
	}

	/**
	 * Moves one unpacked file into place.
	 */
	protected void moveFileWithFileService(String absPath, File f, MutableOperationState state, FileService fs,
			ArchiveIndexAccessor archive, int fileIndex, ProductActionSupport support) throws IOException, ServiceException
	{
		fs.moveFile(absPath, f.getAbsolutePath(), true);
	}

	protected boolean isDirectory(File f)
	{
		return f.isDirectory();
	}

	protected String formatCaption(String caption)
	{
		return caption.length() == 0 ? "" : getBeanId() + ": " + caption;
	}

	/**
	 * @return the bean's resource of this name, or null when there is none
	 */
	protected URL getResource(String name)
	{
		try
		{
			File file = resourceFile(name);
			return file.exists() ? file.toURI().toURL() : null;
		}
		catch (MalformedURLException e)
		{
			return null;
		}
	}

	private File resourceFile(String name)
	{
		return new File(new File(resolveString("$P(absoluteInstallLocation)"), "uninstall"), name).getAbsoluteFile();
	}

	/**
	 * Reads an index of installed files, one file name a line.
	 */
	public static class InstalledFiles
	{
		private final URL m_url;
		private BufferedReader m_reader = null;

		public InstalledFiles(URL url)
		{
			m_url = url;
		}

		public String getIndexFileName()
		{
			return m_url.getPath();
		}

		/**
		 * @return the next file, or null after the last
		 */
		public InstalledFile read() throws IOException
		{
			if (m_reader == null)
			{
				m_reader = new BufferedReader(new InputStreamReader(m_url.openStream(), StandardCharsets.UTF_8));
			}
			String line = m_reader.readLine();
			return line == null ? null : new InstalledFile(line);
		}

		public void close() throws IOException
		{
			if (m_reader != null)
			{
				m_reader.close();
			}
		}
	}

	/**
	 * One installed file.
	 */
	public static class InstalledFile
	{
		public String fileName;

		InstalledFile(String fileName)
		{
			this.fileName = fileName;
		}
	}
}
