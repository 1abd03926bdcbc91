package com.garrarix.install.beans;

import static org.junit.Assert.assertEquals;

import com.installshield.wizard.StandInWizard;
import com.installshield.wizardx.panels.TextDisplayPanel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The condition, as the installer stand-in's example checks it before each panel: only the
 * panels whose comparison holds are shown.
 */
public class IntComparisionWizardBeanConditionTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void comparisonDecidesWhichPanelsRun() throws Exception
	{
		String panel = """
				%s = com.installshield.wizardx.panels.TextDisplayPanel
				    condition = com.garrarix.install.beans.IntComparisionWizardBeanCondition
				        source = $W(beanPatch.text)
				        compareInt = 2
				        comparision = %s
				""";
		File description = m_folder.newFile("wizard.txt");
		Files.write(description.toPath(), ("beanPatch = com.installshield.wizardx.panels.TextDisplayPanel\n    text = 3\n"
				+ String.format(panel, "beanLess", "Less Than") + String.format(panel, "beanGreaterOrEqual", "greater than equal to")
				+ String.format(panel, "beanNotEqual", "Not Equal To").replace("beanPatch.text", "beanLess.text")).getBytes(StandardCharsets.UTF_8));
		StandInWizard wizard = new StandInWizard(description, null);
		wizard.build();
		StringBuilder met = new StringBuilder();
		for (String id : new String[] { "beanLess", "beanGreaterOrEqual", "beanNotEqual" })
		{
			met.append(wizard.getWizard().getWizardTree().getBean(id).conditionsMet()).append(' ');
		}
		// a source that is no number fails every comparison, Not Equal To included
		assertEquals("true false false ", met.toString());
		// the source is resolved anew at each evaluation
		((TextDisplayPanel) wizard.getWizard().getWizardTree().getBean("beanPatch")).setText("1");
		assertEquals(false, wizard.getWizard().getWizardTree().getBean("beanLess").conditionsMet());
	}
}
