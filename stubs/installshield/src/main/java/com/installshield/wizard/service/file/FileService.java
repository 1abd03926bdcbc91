package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Stand-in for the installer engine's file service, on the local file system. Names may be Windows
 * names: a backslash is a separator, and a name rooted at the drive ("\dir\file") lies under the
 * directory that stands for the drive.
 */
public class FileService
{
	private final File m_driveRoot;

	public FileService(File driveRoot)
	{
		m_driveRoot = driveRoot;
	}

	public boolean fileExists(String name) throws ServiceException
	{
		return toFile(name).exists();
	}

	public void copyFile(String source, String target, boolean overwrite) throws ServiceException
	{
		try
		{
			Path to = prepareTarget(target);
			if (overwrite)
			{
				Files.copy(toFile(source).toPath(), to, StandardCopyOption.REPLACE_EXISTING);
			}
			else
			{
				Files.copy(toFile(source).toPath(), to);
			}
		}
		catch (IOException e)
		{
			throw new ServiceException("Cannot copy " + source + " to " + target + ": " + e);
		}
	}

	/**
	 * @return 0: moved now; (1, a move left for the next restart because the target is in use,
	 *         never happens here, as nothing holds a file locked)
	 */
	public int moveFile(String source, String target, boolean overwrite) throws ServiceException
	{
		try
		{
			Path to = prepareTarget(target);
			if (overwrite)
			{
				Files.move(toFile(source).toPath(), to, StandardCopyOption.REPLACE_EXISTING);
			}
			else
			{
				Files.move(toFile(source).toPath(), to);
			}
			return 0;
		}
		catch (IOException e)
		{
			throw new ServiceException("Cannot move " + source + " to " + target + ": " + e);
		}
	}

	public void deleteFile(String name) throws ServiceException
	{
		try
		{
			Files.delete(toFile(name).toPath());
		}
		catch (IOException e)
		{
			throw new ServiceException("Cannot delete " + name + ": " + e);
		}
	}

	public String[] readAsciiFile(String name) throws ServiceException
	{
		try
		{
			List<String> lines = Files.readAllLines(toFile(name).toPath(), StandardCharsets.ISO_8859_1);
			return lines.toArray(new String[lines.size()]);
		}
		catch (IOException e)
		{
			throw new ServiceException("Cannot read " + name + ": " + e);
		}
	}

	private Path prepareTarget(String target) throws IOException
	{
		Path to = toFile(target).toPath().toAbsolutePath();
		Files.createDirectories(to.getParent());
		return to;
	}

	private File toFile(String name)
	{
		String path = name.replace('\\', File.separatorChar);
		return name.startsWith("\\") ? new File(m_driveRoot, path) : new File(path);
	}
}
