/*
 * Copies one named file from a source directory to a destination after resolving wizard variables
 * in both paths. If the source file is missing or the file service fails, it appends an error to
 * the finish panel and deactivates the beans after this one up to beanFinish. The file name and
 * the two locations must be set before execute runs. execute stores the file service in a field
 * that copyFile then reads, so copyFile relies on execute having fetched the service first.
 */
package com.garrarix.install.beans;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.TextDisplayPanel;

public class CustomCopyFile extends WizardAction {

	private String m_fileSeparator = "";
	private String m_fromFile = "";
	private String m_toFile = "";
	private String actionType = "Backup";
	private String m_sourceLocation = "";
	private String m_destinationLocation = "";
	private FileService m_fileService = null;
	private String m_FileName = "";

	public CustomCopyFile() {
	}

	public String getFileName() {
		return m_FileName;
	}

	public void setFileName(String fileName) {
		this.m_FileName = fileName;
	}

	public String getSourceLocation() {
		return m_sourceLocation;
	}

	public void setSourceLocation(String location) {
		this.m_sourceLocation = location;
	}

	public String getDestinationLocation() {
		return m_destinationLocation;
	}

	public void setDestinationLocation(String location) {
		this.m_destinationLocation = location;
	}

	public void build(WizardBuilderSupport support) {
		super.build(support);
	}

	public void execute(WizardBeanEvent event) {

		logEvent(this, "msg1", "Method: execute() - Entered");

		// The separator comes from the file.separator property, so the joined paths use the
		// platform's separator.
		m_fileSeparator = resolveString("$J(file.separator)");

		logEvent(this, "msg1", "Source Location = " + resolveString(m_sourceLocation));
		logEvent(this, "msg1", "Destination Location = " + resolveString(m_destinationLocation));
		logEvent(this, "msg1", "File Name = " + resolveString(m_FileName));

		try {
			m_fileService = (FileService) getService("fileService");

			m_fromFile = resolveString(m_sourceLocation);
			m_toFile = resolveString(m_destinationLocation);

			// The file name is appended only when the location does not already end with it: a
			// source of C:\app with name a.ini becomes C:\app\a.ini, while C:\app\a.ini is kept as
			// it is.
			if (!m_fromFile.endsWith(m_fileSeparator + m_FileName)) {
				m_fromFile = resolveString(m_sourceLocation + m_fileSeparator + m_FileName);
			}

			if (!m_toFile.endsWith(m_fileSeparator + m_FileName)) {
				m_toFile = resolveString(m_destinationLocation + m_fileSeparator + m_FileName);
			}

			copyFile(m_fromFile, m_toFile);
		} catch (ServiceException e) {
			disableFollowingBeans("Error: Service Exception: " + e.toString());
		}
	}

	public void copyFile(String m_fromFile, String m_toFile) throws ServiceException {
		logEvent(this, "msg1", "Checking if the file " + m_fromFile + " exists!");

		if (m_fileService.fileExists(m_fromFile)) {

			m_fileService.copyFile(m_fromFile, m_toFile, true);

			logEvent(this, "msg1", "File Exists. Copying " + m_fromFile + " to " + m_toFile);
		} else {
			logEvent(this, "msg1", "The " + m_fromFile + " file does not exist.");

			disableFollowingBeans("The " + m_fromFile + " file does not exist.");
		}
	}

	private void disableFollowingBeans(String message) {
		String errorText = "The Following error(s) were detected: <BR><BR>" + "<BR>" + "Error Source: " + getClass().getName() + ". <BR>" + "Error: " + message;

		TextDisplayPanel bean = (TextDisplayPanel) getWizard().getWizardTree().findWizardBean("beanFinish");

		// The error is appended to the panel's existing text instead of replacing it, so several
		// failures pile up on the finish screen.
		bean.setText(bean.getText() + "<BR><BR>" + errorText);

		logEvent(this, "err", message);

		WizardTree tree = getWizardTree();
		String start = getBeanId();
		String end = "beanFinish";

		logEvent(this, "msg1", "Disabling the wizard tree between the beans " + start + " and " + end);

		// The walk starts after this bean's own id and stops at a null sibling as well as at
		// beanFinish. If the finish bean is missing, the walk runs to the end of the tree.
		WizardBean bean2 = tree.getNextSibling(tree.getBean(start));

		while (bean2 != null && !bean2.getBeanId().equalsIgnoreCase(end)) {
			bean2.setActive(false);
			bean2 = tree.getNextSibling(bean2);
		}
	}
}
