/*
 * Writes a wizard description, a registry file and a version header into a fresh folder, builds a
 * StandInWizard from them and runs it, then reads the beans' state. Each test covers one job: the
 * admin gate, the detection of registry keys, versions and class path files, failOnError, file
 * copying, the webapps directory validators and the version header read at build. A failed
 * detection shows as an inactive bean, with its message in the text of the beanFinish panel.
 */
package com.garrarix.install.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.StandInWizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizardx.panels.GenericUserInputPanel;
import com.installshield.wizardx.panels.TextDisplayPanel;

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
	 * Class name plus newline, so it can follow "beanX = " when a description is built by
	 * concatenation.
	 */
	private static final String PANEL = "com.installshield.wizardx.panels.TextDisplayPanel\n";
	/**
	 * Registry text in .reg format, whose string values escape each backslash as two; after the
	 * Java text block the file holds C:\\j2re1.4, which the detection reads as C:\j2re1.4.
	 */
	private static final String REGISTRY = """
			[HKEY_LOCAL_MACHINE\\SOFTWARE\\Baan\\Baan OpenWorld Adapter\\2.5]
			[HKEY_LOCAL_MACHINE\\SOFTWARE\\Baan\\iBaan OpenWorldX Connector for XML]
			"Version"="2.5.1"
			[HKEY_LOCAL_MACHINE\\SOFTWARE\\JavaSoft\\Java Runtime Environment]
			"CurrentVersion"="1.4"
			[HKEY_LOCAL_MACHINE\\SOFTWARE\\JavaSoft\\Java Runtime Environment\\1.4]
			"RuntimeLib"="C:\\\\j2re1.4\\\\bin\\\\client\\\\jvm.dll"
			"JavaHome"="C:\\\\j2re1.4"
			""";
	/**
	 * Indented lines set properties of the bean above them; BAANHOME is set empty, and CLASSPATH
	 * lists @/lib first and then the jar under @/inst.
	 */
	private static final String DETECTIONS = """
			$D(install) = @/inst
			env.system.BAANHOME =
			env.system.CLASSPATH = @/lib;@/inst/Baan/shared/java/com_garrarix_bclm.jar
			beanCustomProperties = com.garrarix.install.beans.CustomProperties
			beanCheckAdapterVersion = com.garrarix.install.beans.CustomDetectAdapter
			beanCheckXMLConnector = com.garrarix.install.beans.CustomDetectXMLConnector
			beanCheckMSJVMVersion = com.garrarix.install.beans.CustomDetectSunJava
			beanDetectBCLM = com.garrarix.install.beans.CustomDetectBCLM
			beanFindJar = com.garrarix.install.beans.CustomDetectFileInClassPath
			    file = a.jar
			beanFindMissing = com.garrarix.install.beans.CustomDetectFileInClassPath
			    file = missing.jar
			    failOnError = true
			    errorText = missing.jar is not in the CLASSPATH.
			beanFinish = com.installshield.wizardx.panels.TextDisplayPanel
			""";

	/**
	 * The rule gives every test a new folder and deletes it afterwards, so the files of one test
	 * never reach another.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private StandInWizard create(String description, String registry) throws Exception
	{
		File dir = m_folder.getRoot();
		// Every "@" becomes the folder's path, e.g. "@/lib" becomes <folder>/lib.
		write("wizard.txt", description.replace("@", dir.getPath()));
		write("registry.reg", registry);
		// The header defines product version 2.5 and patch level 3, which
		// buildReadsTheVersionHeaderAndNamesTheServices expects back as "2.5/3".
		write("middleware/b3/misc/version/cpp/b3version.h", "#define VERSION_B3PRODUCTVERSION \"2.5\"\n#define VERSION_B3PATCHLEVEL \"3\"\n");
		return new StandInWizard(new File(dir, "wizard.txt"), new File(dir, "registry.reg"));
	}

	private StandInWizard run(StandInWizard wizard) throws Exception
	{
		// run is only called after build has succeeded; a failed build fails the test here.
		assertTrue(wizard.build());
		wizard.run(false);
		return wizard;
	}

	private void write(String name, String text) throws Exception
	{
		File file = new File(m_folder.getRoot(), name);
		// mkdirs creates the parent directories of nested names such as
		// middleware/b3/misc/version/cpp.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static WizardBean bean(StandInWizard wizard, String id)
	{
		return wizard.getWizard().getWizardTree().getBean(id);
	}

	private static String finishText(StandInWizard wizard)
	{
		return ((TextDisplayPanel) bean(wizard, "beanFinish")).getText();
	}

	@Test
	public void adminGateStopsNonAdministrators() throws Exception
	{
		StandInWizard wizard = create("beanCustomAdminCheck = com.garrarix.install.beans.CustomAdminCheck\nbeanInstall = " + PANEL + "beanFinish = " + PANEL, "");
		// The security service is replaced before run, so the admin check finds a
		// non-administrator.
		wizard.getWizard().getServices().putService("securityService", new SecurityService()
		{
			public boolean isCurrentUserAdmin()
			{
				return false;
			}
		});
		run(wizard);
		assertFalse(bean(wizard, "beanInstall").isActive());
		assertTrue(finishText(wizard).contains("You do not have sufficient privileges"));
	}

	@Test
	public void detectionsFindKeysVersionsAndFiles() throws Exception
	{
		write("lib/a.jar", "");
		write("inst/Baan/shared/java/com_garrarix_bclm.jar", "");
		StandInWizard wizard = run(create(DETECTIONS, REGISTRY));
		CustomDetectSunJava java = (CustomDetectSunJava) bean(wizard, "beanCheckMSJVMVersion");
		// Traced from REGISTRY: CurrentVersion 1.4 gives major 1 and minor 4, RuntimeLib loses its
		// jvm.dll to give C:\j2re1.4\bin\client, and JavaHome C:\j2re1.4 gains \bin.
		assertEquals("1.4 C:\\j2re1.4\\bin\\client C:\\j2re1.4\\bin", java.getMajorVersion() + "." + java.getMinorVersion() + " " + java.getRuntimeLib() + " " + java.getJavaHomeDir());
		// the jar at the default location and in CLASSPATH: the client is installed, BAANHOME or not
		assertEquals("false", ((CustomDetectBCLM) bean(wizard, "beanDetectBCLM")).getInstallBCLMClient());
		// a.jar is found under @/lib, the first entry of CLASSPATH, and reported with its full
		// path.
		assertEquals(new File(m_folder.getRoot(), "lib/a.jar").getPath(), ((CustomDetectFileInClassPath) bean(wizard, "beanFindJar")).getFullFileName());
		assertFalse(bean(wizard, "beanFindMissing").isActive());
		// With failOnError the bean is made inactive, and its errorText reaches the end of the
		// finish text after a <BR>.
		assertTrue(finishText(wizard).endsWith("<BR>missing.jar is not in the CLASSPATH."));

		// An XML connector at 2.4.1 is named in the finish text and stops the detection after it.
		wizard = run(create(DETECTIONS, REGISTRY.replace("2.5.1", "2.4.1")));
		assertTrue(finishText(wizard).contains("XML Connector Version: '2.4.1'"));
		assertFalse(bean(wizard, "beanCheckMSJVMVersion").isActive());

		// With the adapter key at 2.4 instead of 2.5, the prerequisite message appears and the XML
		// connector detection is made inactive.
		wizard = run(create(DETECTIONS, REGISTRY.replace("Adapter\\2.5]", "Adapter\\2.4]")));
		assertTrue(finishText(wizard).contains("Connector 2.5 for Java is a pre-requisite"));
		assertFalse(bean(wizard, "beanCheckXMLConnector").isActive());
	}

	@Test
	public void failOnErrorWithoutAFinishBeanDisablesTheRest() throws Exception
	{
		// No beanFinish here, so failOnError instead makes every later bean, beanNext included,
		// inactive.
		StandInWizard wizard = run(create("""
				env.system.CLASSPATH = @
				beanFind = com.garrarix.install.beans.CustomDetectFileInClassPath
				    file = missing.jar
				    failOnError = true
				beanNext = com.installshield.wizardx.panels.TextDisplayPanel
				""", ""));
		assertFalse(bean(wizard, "beanNext").isActive());
	}

	@Test
	public void copyFileCopiesOrTurnsToTheFinishPanel() throws Exception
	{
		write("src/x.properties", "a=1");
		StandInWizard wizard = run(create("""
				beanCopy = com.garrarix.install.beans.CustomCopyFile
				    fileName = x.properties
				    sourceLocation = @/src
				    destinationLocation = @/dest
				beanCopyMissing = com.garrarix.install.beans.CustomCopyFile
				    fileName = y.properties
				    sourceLocation = @/src
				    destinationLocation = @/dest
				beanNext = com.installshield.wizardx.panels.TextDisplayPanel
				beanFinish = com.installshield.wizardx.panels.TextDisplayPanel
				    text = Done.
				""", ""));
		// x.properties exists and is copied into @/dest with its content unchanged.
		assertEquals("a=1", new String(Files.readAllBytes(new File(m_folder.getRoot(), "dest/x.properties").toPath()), StandardCharsets.UTF_8));
		assertFalse(bean(wizard, "beanNext").isActive());
		// y.properties does not exist, so beanNext is made inactive and the finish panel's own
		// text is followed by <BR><BR> and the message naming src/y.properties.
		assertTrue(finishText(wizard).startsWith("Done.<BR><BR>") && finishText(wizard).endsWith("src/y.properties file does not exist."));
	}

	@Test
	public void inputValidatorsCheckTheWebappsDirectory() throws Exception
	{
		// Template of bean id, installSoapServlet value and webappsdir value; webappsdir has a
		// directory-exists validator and the panel has a webapps directory validator.
		String panel = """
				%s = com.installshield.wizardx.panels.GenericUserInputPanel
				    field installSoapServlet = %s
				    field webappsdir = %s
				        validator = com.garrarix.install.beans.CustomDirectoryExistsValidator
				    validator = com.garrarix.install.beans.CustomWebappsDirValidator
				""";
		StandInWizard wizard = create(String.format(panel, "beanGood", "yes", "@") + String.format(panel, "beanBlank", "yes", "")
				+ String.format(panel, "beanMissing", "no", "@/missing"), "");
		// The folder exists, so beanGood passes; an empty directory fails even with
		// installSoapServlet yes, and a missing directory fails with no.
		assertTrue(((GenericUserInputPanel) bean(wizard, "beanGood")).validateInput());
		assertFalse(((GenericUserInputPanel) bean(wizard, "beanBlank")).validateInput());
		assertFalse(((GenericUserInputPanel) bean(wizard, "beanMissing")).validateInput());
	}

	@Test
	public void buildReadsTheVersionHeaderAndNamesTheServices() throws Exception
	{
		StandInWizard wizard = run(create("beanCustomProperties = com.garrarix.install.beans.CustomProperties\n", ""));
		CustomProperties properties = (CustomProperties) bean(wizard, "beanCustomProperties");
		assertEquals("2.5/3", properties.getProductVersion() + "/" + properties.getPatchLevel());

		WizardBuilderSupport support = new WizardBuilderSupport();
		// CustomBuilder must declare the file, registry, system utility and security services as
		// required.
		new CustomBuilder().build(support);
		assertTrue(support.getRequiredServices().containsAll(java.util.Arrays.asList("fileService", "win32RegistryService", "systemUtilService", "securityService")));
	}
}
