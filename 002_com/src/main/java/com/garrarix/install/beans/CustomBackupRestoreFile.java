package com.garrarix.install.beans;

import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.TextDisplayPanel;

import javax.swing.JOptionPane;

/**
 * Used for backing up or restoring a property file. The name of the file and a specific location are passed in.
 */
public class CustomBackupRestoreFile extends WizardAction
{
    /**
     * The separator is resolved on each execute and used to join every path built below.
     */
    private String m_fileSeparator = "";
    private String m_fromFile = "";
    private String m_toFile = "";

    private String actionType = "Backup";
    private String specificLocation = "";

    // Init Services
    private FileService m_fileService = null;

    /**
     * The name is trimmed at every use, so spaces around the configured value are ignored.
     */
    private String propertyFileName = "";

    public CustomBackupRestoreFile()
    {
    }

    /**
     * @return Returns the propertyFileName.
     */
    public String getPropertyFileName()
    {
        return propertyFileName;
    }

    /**
     * @param propertyFileName The propertyFileName to set.
     */
    public void setPropertyFileName(String propertyFileName)
    {
        this.propertyFileName = propertyFileName;
    }

    /**
     * @return Returns the specificLocation.
     */
    public String getSpecificLocation()
    {
        return specificLocation;
    }

    /**
     * @param specificLocation The specificLocation to set.
     */
    public void setSpecificLocation(String specificLocation)
    {
        this.specificLocation = specificLocation;
    }

    /**
     * @return Returns the actionType.
     */
    public String getActionType()
    {
        return actionType;
    }

    /**
     * @param actionType The actionType to set.
     */
    public void setActionType(String actionType)
    {
        this.actionType = actionType;
    }

    /** Overrides the default build method. */
    public void build(WizardBuilderSupport support)
    {
        // Runs at build time. Any action type other than Backup or Restore, in any letter case,
        // cancels the build, but super.build is still called.
        if ((!(actionType.equalsIgnoreCase("Backup"))) && (!(actionType.equalsIgnoreCase("Restore"))))
        {
            // Action Type can be Backup or Restore
            // Default Value is Backup
            JOptionPane.showMessageDialog(null, "Invalid Action Type. Can be 'Backup' or 'Restore'");
            support.setBuildCanceled(true);
        }

        super.build(support);
    }

    public void execute(WizardBeanEvent event)
    {
        logEvent(this, "msg1", "Method: execute() - Entered");

        // All paths below are plain string joins of directory, this separator and the file name.
        m_fileSeparator = resolveString("$J(file.separator)");

        logEvent(this, "msg1", "Specific Location = " + resolveString(specificLocation));

        try
        {
            m_fileService = (FileService) getService("fileService");

            // Matched case-insensitively. Any other value does nothing at run time, since build
            // rejects it.
            if (actionType.equalsIgnoreCase("Backup"))
            {
                // Backup in the parent of the lib directory
                m_fromFile = FileUtils.getParent(resolveString("$D(lib)")) + m_fileSeparator + propertyFileName.trim();
                m_toFile = FileUtils.getParent(resolveString("$D(lib)")) + m_fileSeparator + propertyFileName.trim()
                        + ".bak";
                // copyFile moves rather than copies, so after Backup the originals exist only as
                // the .bak files.
                copyFile(m_fromFile, m_toFile);

                // Backup in the home directory
                m_fromFile = resolveString("$D(home)") + m_fileSeparator + propertyFileName.trim();
                m_toFile = resolveString("$D(home)") + m_fileSeparator + propertyFileName.trim() + ".bak";
                copyFile(m_fromFile, m_toFile);

                // Backup from the specific location to the temp directory
                m_fromFile = resolveString(specificLocation) + m_fileSeparator + propertyFileName.trim();
                // The third backup goes to the temp directory, not beside its source. Restore
                // reads it back from temp and writes it to the install location's java directory,
                // not to specificLocation.
                m_toFile = resolveString("$D(temp)") + m_fileSeparator + propertyFileName.trim() + ".bak";
                copyFile(m_fromFile, m_toFile);
            }
            else
            // Action Type = "Restore"
            if (actionType.equalsIgnoreCase("Restore"))
            {
                // Restore in the parent of the lib directory
                m_fromFile = FileUtils.getParent(resolveString("$D(lib)")) + m_fileSeparator + propertyFileName.trim()
                        + ".bak";
                m_toFile = FileUtils.getParent(resolveString("$D(lib)")) + m_fileSeparator + propertyFileName.trim();
                copyFile(m_fromFile, m_toFile);

                // Restore in the home directory
                m_fromFile = resolveString("$D(home)") + m_fileSeparator + propertyFileName.trim() + ".bak";
                m_toFile = resolveString("$D(home)") + m_fileSeparator + propertyFileName.trim();
                copyFile(m_fromFile, m_toFile);

                // Restore from the temp directory into the java directory of the install location
                m_fromFile = resolveString("$D(temp)") + m_fileSeparator + propertyFileName.trim() + ".bak";
                // This restores to the backup source only when specificLocation resolves to the
                // install location plus java.
                m_toFile = resolveString("$P(absoluteInstallLocation)") + m_fileSeparator + "java" + m_fileSeparator
                        + propertyFileName.trim();
                copyFile(m_fromFile, m_toFile);
            }

        }
        catch (ServiceException e)
        {
            // The remaining copies are skipped, and moves already done are not undone.
            disableFollowingBeans("Error: Service Exception: " + e.toString());
        }
    }

    /**
     * Copies with overwrite on, then deletes the source. A missing source is only logged and is
     * not an error. For example, "x.properties" becomes "x.properties.bak" on Backup and back
     * again on Restore.
     */
    public void copyFile(String fromPath, String toPath) throws ServiceException
    {
        logEvent(this, "msg1", "Checking if the file " + fromPath + " exists!");

        if (m_fileService.fileExists(fromPath))
        {
            // Copy the file to the target path
            m_fileService.copyFile(fromPath, toPath, true);

            logEvent(this, "msg1", "File Exists. Backing " + fromPath + " to " + toPath);

            // Delete the Original File
            m_fileService.deleteFile(fromPath);
            logEvent(this, "msg1", "Deleting " + fromPath);

        }
        else
        {
            // the file does not exist. Log it
            logEvent(this, "msg1", "The " + fromPath + " file does not exist.");
        }
    }

    private void disableFollowingBeans(String str)
    {
        /*
         * Reports the error on the finish panel and disables the beans between this one and the finish bean
         */
        String errorStr = "The Following error(s) were detected: <BR><BR>" + "<BR>Error Source: " + getClass().getName()
                + ". <BR>Error: " + str;

        // Requires a bean with id beanFinish that is a TextDisplayPanel. The error is appended, so
        // earlier messages on the panel are kept.
        TextDisplayPanel tdp = (TextDisplayPanel) getWizard().getWizardTree().findWizardBean("beanFinish");
        tdp.setText(tdp.getText() + "<BR><BR>" + errorStr);

        logEvent(this, "err", str);
        WizardTree tree = this.getWizardTree();
        String from = this.getBeanId();
        String to = "beanFinish";
        String msgString = "Disabling the wizard tree between the beans " + from + " and " + to;
        logEvent(this, "msg1", msgString);
        // Deactivates the siblings after this bean up to beanFinish (matched case-insensitively)
        // or up to the last sibling. beanFinish itself stays active.
        for (WizardBean bean = tree.getNextSibling(tree.getBean(from)); bean != null && !bean.getBeanId().equalsIgnoreCase(to); bean = tree.getNextSibling(bean))
        {
            bean.setActive(false);
        }
    } //  disableFollowingBeans method
}
