/*
 * Runs custom installer beans through StandInWizard and checks what each one leaves behind in
 * files, environment variables or bean properties. The run helper writes the description and
 * registry text into the temporary folder, builds the wizard, fails the test when building fails,
 * and then runs the wizard for install or uninstall. Tests then read the results through exists,
 * by looking up a bean by its id, or through the systemUtilService.
 */
package com.garrarix.install.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.StandInWizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the beans of this part, each run by the installer stand-in's example on a
 * wizard description; "@" in a description stands for the test's folder.
 */
public class InstallerJobsTest
{
	/**
	 * JUnit gives each test a new empty folder, so files written by one test never reach another.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/** Holds the product version that beanCustomProperties gives the detections. */
	public static class Version extends WizardBean
	{
		private String m_productVersion = "";

		public String getProductVersion()
		{
			return m_productVersion;
		}

		public void setProductVersion(String productVersion)
		{
			m_productVersion = productVersion;
		}
	}

	private StandInWizard run(boolean uninstall, String description, String registry) throws Exception
	{
		File dir = m_folder.getRoot();
		// The replacement happens before writing, so every path in the file is an absolute path
		// inside the folder.
		write("wizard.txt", description.replace("@", dir.getPath()));
		// Written even when the text is empty, because run always hands StandInWizard a registry
		// file.
		write("registry.reg", registry);
		StandInWizard wizard = new StandInWizard(new File(dir, "wizard.txt"), new File(dir, "registry.reg"));
		assertTrue(wizard.build());
		wizard.run(uninstall);
		return wizard;
	}

	private void write(String name, String text) throws Exception
	{
		File file = new File(m_folder.getRoot(), name);
		// Creates missing parent folders, so nested names such as install/java/app.properties can
		// be written before any run.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private boolean exists(String name)
	{
		return new File(m_folder.getRoot(), name).exists();
	}

	private static WizardBean bean(StandInWizard wizard, String id)
	{
		// Looks the bean up in the wizard tree by the id given in the description; callers cast it
		// to the class that id was bound to.
		return wizard.getWizard().getWizardTree().getBean(id);
	}

	@Test
	public void allAdapterFindsTheGreatestPreviousVersion() throws Exception
	{
		// The registry holds two entries under different keys, 2.3 and 2.2, and the expected
		// result is the 2.3 entry with its directory. The text block's four backslashes become two
		// in the file, which the registry format reads as one.
		StandInWizard wizard = run(false, """
				beanCustomProperties = com.garrarix.install.beans.InstallerJobsTest$Version
				    productVersion = 2.6
				beanDetectAllAdapter = com.garrarix.install.beans.CustomDetectAllAdapter
				""", """
				[HKEY_LOCAL_MACHINE\\SOFTWARE\\Baan\\iBaan OpenWorld Adapter\\2.3]
				"InstallDirectory"="D:\\\\Adapter23"
				[HKEY_LOCAL_MACHINE\\SOFTWARE\\Baan\\Baan OpenWorld Adapter\\2.2]
				"InstallDirectory"="D:\\\\Adapter22"
				""");
		CustomDetectAllAdapter adapter = (CustomDetectAllAdapter) bean(wizard, "beanDetectAllAdapter");
		assertEquals("true 2.3 D:\\Adapter23", adapter.getPreviousVersionFound() + " " + adapter.getPreviousMajorVersion() + "."
				+ adapter.getPreviousMinorVersion() + " " + adapter.getUnInstallDirectory());
	}

	@Test
	public void backupThenRestoreMovesThePropertyFiles() throws Exception
	{
		String description = """
				$P(absoluteInstallLocation) = @/install
				$D(lib) = @/install/lib
				$D(home) = @/home
				$D(temp) = @/temp
				beanBackup = com.garrarix.install.beans.CustomBackupRestoreFile
				    propertyFileName = app.properties
				    specificLocation = $P(absoluteInstallLocation)/java
				    actionType = %s
				""";
		// Puts copies in the install location, in home, and in specificLocation, which resolves to
		// install/java.
		for (String name : new String[] { "install/app.properties", "home/app.properties", "install/java/app.properties" })
		{
			write(name, "x=1");
		}
		run(false, String.format(description, "Backup"), "");
		// After Backup each original is gone and a .bak exists; the copy from install/java has its
		// backup in temp instead.
		assertTrue(exists("install/app.properties.bak") && exists("home/app.properties.bak") && exists("temp/app.properties.bak"));
		assertFalse(exists("install/app.properties") || exists("home/app.properties") || exists("install/java/app.properties"));
		run(false, String.format(description, "Restore"), "");
		// Restore, run with the same description, puts all three files back, including the one
		// from temp into install/java, and removes the backups.
		assertTrue(exists("install/app.properties") && exists("home/app.properties") && exists("install/java/app.properties"));
		assertFalse(exists("install/app.properties.bak") || exists("home/app.properties.bak") || exists("temp/app.properties.bak"));
	}

	@Test
	public void cleanupDropsTheInstallEntriesAtBothLevels() throws Exception
	{
		// Each variable mixes entries to drop with entries to keep; @ resolves to the same folder
		// as the install location, so the first user CLASSPATH entry lies inside it.
		StandInWizard wizard = run(false, """
				$P(absoluteInstallLocation) = @/install
				env.user.CLASSPATH = @/install/lib/a.jar;C:\\x\\keep.jar;C:\\x\\nlsc.jar
				env.system.PATH = C:\\PROGRA~1\\Baan\\IBAANO~1\\bin;C:\\Windows
				env.system.CLASSPATH = C:\\y\\keep.jar
				beanCleanupEnv = com.garrarix.install.beans.CustomCleanupEnvVariable
				    installLocation = $P(absoluteInstallLocation)
				""", "");
		SystemUtilService service = (SystemUtilService) wizard.getWizard().getServices().getService("systemUtilService");
		// Level 2 reads the user variables and level 1 the system ones, matching env.user and
		// env.system in the description. The user CLASSPATH keeps only keep.jar, PATH loses its
		// first entry, and the system CLASSPATH is unchanged.
		assertEquals("C:\\x\\keep.jar C:\\Windows C:\\y\\keep.jar", service.getRawEnvironmentVariable("CLASSPATH", 2) + " "
				+ service.getRawEnvironmentVariable("PATH", 1) + " " + service.getRawEnvironmentVariable("CLASSPATH", 1));
	}

	@Test
	public void selfRegisteringFilesAreCopiedThenRemoved() throws Exception
	{
		write("com/a.dll", "a");
		write("com/b.dll", "b");
		String description = """
				$P(absoluteInstallLocation) = @/install
				$D(temp) = @/temp
				beanComFiles = com.installshield.wizard.platform.win32.Win32SelfRegisteringFiles2
				    source = @/com
				    destination = $P(absoluteInstallLocation)/bin
				""";
		run(false, description, "");
		assertTrue(exists("install/bin/a.dll") && exists("install/bin/b.dll"));
		// The uninstall run with the same description removes the copied files again.
		run(true, description, "");
		assertFalse(exists("install/bin/a.dll") || exists("install/bin/b.dll"));
	}

	@Test
	public void configDirUrlIsCheckedStoredAndReadBack() throws Exception
	{
		new File(m_folder.getRoot(), "install/java").mkdirs();
		String description = """
				$P(absoluteInstallLocation) = @/install
				beanConfigDir = com.installshield.wizardx.panels.GenericUserInputPanel
				    field configDir = %s
				        validator = com.garrarix.install.beans.CustomConfigDirValidator
				beanCCCConfig = com.garrarix.install.beans.CustomCCCConfig
				""";
		// The ftp value leaves no owconfig.properties behind, while the ldap value reaches
		// beanCCCConfig unchanged.
		run(false, String.format(description, "ftp://srv/o=x"), "");
		assertFalse(exists("install/java/owconfig.properties"));
		StandInWizard wizard = run(false, String.format(description, "ldap://srv/o=x"), "");
		assertEquals("ldap://srv/o=x", ((CustomCCCConfig) bean(wizard, "beanCCCConfig")).getCccDirectory());
	}
}
