/*
 * Stops the install when the current user lacks administrator rights. execute asks the security
 * service, and a non-admin result or a service failure goes to disableFollowingBeans. That method
 * puts an HTML message on the finish panel and deactivates the beans between this action and that
 * panel, so the wizard moves on to the finish screen. An admin user leaves the wizard tree
 * untouched.
 */
package com.garrarix.install.beans;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizardx.panels.TextDisplayPanel;

import java.util.Date;

public class CustomAdminCheck extends WizardAction {

	private SecurityService m_securityService = null;

	public CustomAdminCheck() {
	}

	public void execute(WizardBeanEvent event) {
		try {
			logEvent(this, "msg1", "Method: execute() - Entered");

			m_securityService = (SecurityService) getService("securityService");

			if (!m_securityService.isCurrentUserAdmin()) {
				disableFollowingBeans("<B>" + "You do not have sufficient privileges to complete this installation for all users of the machine.  " + "Log on as an administrator and then retry this installation.</B>");
			} else {
				logEvent(this, "msg1", "The user has Administrator privileges, continuing the install...");
			}
		} catch (ServiceException e) {
			disableFollowingBeans("Error: Service Exception: " + e.toString());
		}
	}

	private void disableFollowingBeans(String message) {
		String errorHeader = "The Following error(s) were detected: <BR><BR>";

		logEvent(this, "err", errorHeader + (new Date()).toString() + "<BR>" + "Error Source: " + getClass().getName() + ". <BR>" + "Error: " + message);

		String finishText = errorHeader + "<BR>" + message;
		// The finish panel gets only the header and the message; the timestamp and class name go
		// to the log alone.
		TextDisplayPanel finishBean = (TextDisplayPanel) getWizard().getWizardTree().findWizardBean("beanFinish");

		finishBean.setText(finishText);

		WizardTree tree = getWizardTree();
		// The walk starts after the bean with id beanCustomAdminCheck, so that id must be this
		// action's id in the tree for the right beans to be skipped.
		WizardBean bean = tree.getNextSibling(getWizardTree().getBean("beanCustomAdminCheck"));

		while (!bean.getBeanId().equalsIgnoreCase("beanFinish")) {
			bean.setActive(false);
			bean = tree.getNextSibling(bean);
		}
	}
}
