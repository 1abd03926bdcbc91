/*
 * Extends the Files product action so that, on Windows, each existing non-directory file it
 * installs is registered with regsvr32 after installation and unregistered before uninstallation.
 * install and uninstall reopen the installed-files index and pass it to processInstalledFiles,
 * which reads the entries one at a time and calls processDLL for each file. processDLL either runs
 * regsvr32 silently and waits for its exit code, or queues the same command to run at system
 * startup. The deferRegistration flag is shared state: moveFileWithFileService sets it while
 * super.install runs, so install reads it only after super.install returns.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.actions.Files;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Dictionary;

public class Win32SelfRegisteringFiles2 extends com.installshield.product.actions.Files {

    /**
     * Once true, it stays true for the life of this instance, because no shown code resets it.
     */
    private boolean deferRegistration = false;

    /**
     * Puts the <code>Files</code> action class into the build and builds the files.
     *
     * @param support An instance of <code>ProductBuilderSupport</code>.
     */
    public void build(ProductBuilderSupport support) {
        try {
            // Adds the superclass this action extends to the build. An IOException from putClass
            // or from the parent build is only logged, so the build carries on.
            support.putClass("com.installshield.product.actions.Files");

            super.build(support);
        } catch (IOException e) {
            logEvent(this, "err", e);
        }
    }

    public Dictionary buildCategories() {
        Dictionary categories = super.buildCategories();

        // Adds the category key to the parent's categories, with an empty string as its value.
        categories.put("win32ppk", "");

        return categories;
    }

    /**
     * @return true if the state is non-null and canceled, false otherwise.
     */
    private boolean checkCanceled(MutableOperationState state) {
        // A null state counts as not canceled, which lets uninstall run the loop over every entry.
        return state != null && state.isCanceled();
    }

    /**
     * Installs the files, then registers each installed file with regsvr32.
     *
     * @param support The ProductActionSupport object.
     *
     * @exception ProductException
     */
    public void install(ProductActionSupport support) throws ProductException {
        // Runs first so the files exist on disk and any deferred move has already set
        // deferRegistration before it is read below.
        super.install(support);

        // On other systems only the parent install runs.
        if (System.getProperty("os.name").startsWith("Windows")) {
            com.installshield.product.actions.Files.InstalledFiles installed = null;
            int registrationFailures = 0;
            boolean bFailures = false;
            MutableOperationState state = support.getOperationState();

            try {
                // If the parent recorded no installed index, installed stays null and
                // processInstalledFiles registers nothing.
                if (super.installed != null) {
                    // Builds a file: URL with an empty host and the default port (-1) from the
                    // index file name, so a separate reader walks the same index.
                    URL indexURL = new URL("file", "",
                            -1, super.installed.getIndexFileName());
                    installed = new com.installshield.product.actions.Files.InstalledFiles(indexURL);
                }

                state.setStatusDetail(formatCaption("Registering files"));
                bFailures = processInstalledFiles(installed, state, true, deferRegistration, support);
            } catch (Exception e) {
                // Any exception, such as a malformed URL or a read error, becomes a logged failure
                // instead of a ProductException.
                bFailures = true;
                logEvent(this, "wrn", e);
            } finally {
                // Clears the caption in finally so the "Registering files" detail never stays on
                // screen after an error.
                support.getOperationState().setStatusDetail(formatCaption(""));
                if (installed != null) {
                    try {
                        installed.close();
                    } catch (IOException ignore) {
                    }
                }
            }

            if (bFailures) {
                support.logEvent(this, "wrn",
                        LocalizedStringResolver.resolve("com.installshield.wizard.platform.win32.i18n.Win32Resources",
                        "Win32SelfRegisteringFiles.installError",
                        new String[]{getBeanId()}));
            }
        }
    }

    protected void moveFileWithFileService(String absPath, File f,
            MutableOperationState state, FileService fs,
            ArchiveIndexAccessor archive, int fileIndex,
            ProductActionSupport support)
            throws IOException, ServiceException {
        // a return code of 1 defers registration until after the files are moved
        if (fs.moveFile(absPath, f.getAbsolutePath(), true) == 1) {
            // deferRegistration is read later by install, so any single deferred move makes
            // registration of all files go through the startup queue.
            deferRegistration = true;
        }
    }

    private int processDLL(String dllPath, boolean bInstall,
            boolean bDeferred) {
        // Stays -1 if exec or the service call throws, so the caller treats the file as failed.
        int iReturnValue = -1;
        // Wraps the path in quotes, so C:\Program Files\a.dll becomes "C:\Program Files\a.dll" and
        // the space does not split the argument.
        String quotedPath = new StringBuffer("\"").append(dllPath).append("\"").toString();

        try {
            if (bDeferred == false) {
                String[] cmdArray = null;

                if (bInstall) {
                    cmdArray = new String[]{"regsvr32.exe", "/s", quotedPath};
                } else {
                    cmdArray = new String[]{"regsvr32.exe", "/u", "/s", quotedPath};
                }

                Process process = Runtime.getRuntime().exec(cmdArray);
                // Blocks until regsvr32 ends, so exitValue returns its real code, where 0 means
                // success.
                process.waitFor();
                iReturnValue = process.exitValue();
            } else {
                // schedule regsvr32 at next startup
                String command = null;
                if (bInstall) {
                    command = new StringBuffer("regsvr32.exe /s ").append(quotedPath).toString();
                } else {
                    command = new StringBuffer("regsvr32.exe /u /s ").append(quotedPath).toString();
                }

                SystemUtilService sus = (SystemUtilService) getService("systemUtilService");

                sus.addSystemStartupCommand(command);
                // Reports success because the command is only queued, and any failure shows up
                // only when it runs at startup.
                iReturnValue = 0;
            }
        } catch (Exception e) {
            logEvent(this, "wrn", e);
        }

        return iReturnValue;
    }

    private boolean processInstalledFiles(com.installshield.product.actions.Files.InstalledFiles installed,
            MutableOperationState state, boolean bInstall, boolean bDeferred, ProductActionSupport support)
            throws IOException {
        com.installshield.product.actions.Files.InstalledFile targetFile = null;
        boolean bHadFailures = false;

        if (installed != null) {
            // read returns null at the end of the index, which ends the loop.
            targetFile = installed.read();

            // Cancellation is checked before each entry, and entries skipped by it are not counted
            // as failures.
            while ((targetFile != null) && !checkCanceled(state)) {
                File f = new File(targetFile.fileName);

                if (f.exists() && !isDirectory(f)) {
                    int result = processDLL(f.getAbsolutePath(), bInstall, bDeferred);
                    
                    // A code of -1 from a thrown exception, for example, logs the canonical path
                    // together with "-1".
                    if (result != 0) {
                        bHadFailures = true;
                        logEvent(this, "wrn",
                                LocalizedStringResolver.resolve("com.installshield.wizard.platform.win32.i18n.Win32Resources",
                                "Win32SelfRegisteringFiles.errorRegistering",
                                new String[]{f.getCanonicalPath(),
                            new Integer(result).toString()}));
                    }
                }

                targetFile = installed.read();
            }
        }

        return bHadFailures;
    }

    /**
     * Unregisters each installed file with regsvr32, then uninstalls the files.
     *
     * @param support The ProductActionSupport object.
     *
     * @exception ProductException
     */
    public void uninstall(ProductActionSupport support) throws ProductException {
        if (System.getProperty("os.name").startsWith("Windows")) {
            com.installshield.product.actions.Files.InstalledFiles installed = null;
            boolean bFailures = false;

            try {
                // Prefers the index recorded by the parent during this session.
                if (super.installed != null) {
                    URL indexURL = new URL("file", "",
                            -1, super.installed.getIndexFileName());
                    installed = new com.installshield.product.actions.Files.InstalledFiles(indexURL);
                } else {
                    // Otherwise it falls back to the bean's resource, so a bean id of files1 reads
                    // "files1/installed".
                    installed = new com.installshield.product.actions.Files.InstalledFiles(
                            getResource(new StringBuffer(String.valueOf(getBeanId())).append("/installed").toString()));
                }

                // Passes a null state and no deferral, so unregistration always runs at once and
                // cannot be canceled.
                bFailures = processInstalledFiles(installed, null, false, false, support);
            } catch (Exception e) {
                logEvent(this, "wrn", e);
                // A failure only adds a warning, and super.uninstall below still runs.
                bFailures = true;
            } finally {
                if (installed != null) {
                    try {
                        installed.close();
                    } catch (IOException ignore) {
                    }
                }
            }

            if (bFailures) {
                support.logEvent(this, "wrn",
                        LocalizedStringResolver.resolve("com.installshield.wizard.platform.win32.i18n.Win32Resources",
                        "Win32SelfRegisteringFiles.uninstallError",
                        new String[]{getBeanId()}));
            }
        }

        // Runs after unregistration so the files still exist when regsvr32 /u runs, and it runs on
        // every operating system.
        super.uninstall(support);
    }
}
