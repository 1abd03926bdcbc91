package com.garrarix.owimpl.fw.ccf;

import com.garrarix.owimpl.fw.ccf.dt.LogCategories;
import com.garrarix.owimpl.fw.ccf.dt.LogCategoriesEnum;
import com.garrarix.owimpl.fw.ccf.dt.LogLevelEnum;

import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Configuration of the logging
 * <p/>
 * The level is kept by its name; the categories as "&lt;all&gt;", "&lt;none&gt;" or their
 * names separated by ';', the text form of the console.
 */
public class LoggingConfiguration extends SmartConfiguration {
    /**
     * Version of the configuration data
     */
    static final int VERSION = 1;

    private static final String LEVEL = "Level";
    private static final String CATEGORIES = "Categories";
    private static final String PER_PROCESS = "PerProcess";
    private static final String FILE_NAME = "FileName";

    public LoggingConfiguration(LoggingContext parent, String machine, String user,
        String application, boolean smart)
        throws OWConfigurationException {
        super(parent, machine, user, application, smart);
    }

    /**
     * Get the log level, ERROR when none or an unknown one is set
     */
    public LogLevelEnum getLevel() {
        String level = (String) getValue(LEVEL, "");
        if (level.equalsIgnoreCase(LogLevelEnum.FLOW.toString())) {
            return LogLevelEnum.FLOW;
        } else if (level.equalsIgnoreCase(LogLevelEnum.INFO.toString())) {
            return LogLevelEnum.INFO;
        }
        return LogLevelEnum.ERROR;
    }

    public void setLevel(LogLevelEnum level) {
        setValue(LEVEL, level.toString());
    }

    /**
     * Get the categories that log above the error level, none when not set
     */
    public LogCategories getCategories() {
        String names = (String) getValue(CATEGORIES, "<none>");
        LogCategories categories = new LogCategories(0);
        if (names.equals("<all>")) {
            categories.set(LogCategoriesEnum.ACTIVATION);
            categories.set(LogCategoriesEnum.ADAPTERCORE);
            categories.set(LogCategoriesEnum.ADAPTERS_CONNECTORS);
            categories.set(LogCategoriesEnum.CONFIG_ADMIN);
            categories.set(LogCategoriesEnum.DEVELOPMENT);
            categories.set(LogCategoriesEnum.LICENSING);
            categories.set(LogCategoriesEnum.PROFILING);
            categories.set(LogCategoriesEnum.TRANSPORTS);
            categories.set(LogCategoriesEnum.OTHER);
        } else if (!names.equals("<none>")) {
            StringTokenizer tokens = new StringTokenizer(names, ";");
            while (tokens.hasMoreTokens()) {
                LogCategoriesEnum category = LogCategoriesEnum.fromString(tokens.nextToken().trim());
                if (category != null) {
                    categories.set(category);
                }
            }
        }
        return categories;
    }

    public void setCategories(LogCategories categories) {
        String names = categories.toString().replaceAll(", ", ";");
        setValue(CATEGORIES, names.length() == 0 ? "<none>" : names);
    }

    /**
     * Determine if each process writes its own log file
     */
    public boolean getPerProcess() {
        return ((Boolean) getValue(PER_PROCESS, Boolean.TRUE)).booleanValue();
    }

    public void setPerProcess(boolean perProcess) {
        setValue(PER_PROCESS, Boolean.valueOf(perProcess));
    }

    /**
     * Get the log file name, empty for the default file
     */
    public String getFileName() {
        return (String) getValue(FILE_NAME, "");
    }

    public void setFileName(String fileName) {
        setValue(FILE_NAME, fileName);
    }

    public void print(PrintStream out) {
        super.print(out);
        printProperty(out, "Level", getLevel().toString());
        printProperty(out, "Categories", getCategories().toString());
        printProperty(out, "Per process", String.valueOf(getPerProcess()));
        printProperty(out, "File name", getFileName());
    }
}
