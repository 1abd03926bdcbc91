package com.garrarix.owimpl.fw.icvt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runs a main class in a child JVM on the test class path, as a user starts it.
 */
public final class ChildJvm
{
    public static final String JAVA =
        System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";

    public final int m_exitCode;
    public final String m_output;

    private ChildJvm(int exitCode, String output)
    {
        m_exitCode = exitCode;
        m_output = output;
    }

    /** Runs the class with stdout and stderr merged; env entries are added to the inherited environment. */
    public static ChildJvm run(Map<String, String> env, String mainClass, String... args) throws Exception
    {
        List<String> command = new ArrayList<>(Arrays.asList(JAVA, mainClass));
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().put("CLASSPATH", System.getProperty("java.class.path"));
        builder.environment().putAll(env);
        Process process = builder.start();
        process.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream())
        {
            in.transferTo(out);
        }
        return new ChildJvm(process.waitFor(), out.toString());
    }
}
