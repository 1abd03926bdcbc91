package com.garrarix.owimpl.fw.icvt.util;

import com.garrarix.owimpl.fw.icvt.path.IFileHandle;
import com.garrarix.owimpl.fw.icvt.path.Path;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * A class loader that uses a {@link Path} to retrieve classes and resources.
 * Classes in the java. namespace or matching one of the filter prefixes are
 * first looked up in the system classpath. Otherwise, the classfile is loaded
 * from the class path.
 * 
 */
public class PathClassLoader extends ClassLoader {
    private final Path m_classpath;
    private final String[] m_classFilters;
    private final String[] m_resourceFilters;
    
    public PathClassLoader(Path classpath, String[] classNameFilterPrefixes) {
        m_classpath = classpath;
        m_classFilters = classNameFilterPrefixes;
        // A null filter array throws NullPointerException here.
        int len = m_classFilters.length;
        m_resourceFilters = new String[len];
        for (int index = 0; index < len; index++) {
            // Resource names use slashes, so "org.xml." becomes "org/xml/".
            m_resourceFilters[index] =
                m_classFilters[index].replace('.', '/');

        }
    }

    private byte[] loadClassData(String name) throws IOException {
        // Class files are found through getResource, so the same filter rules apply to them as to
        // resources.
        URL resourceURL = getResource(name.replace('.', '/') + ".class");
        if (resourceURL == null) {
            return null;
        }
        URLConnection connection = resourceURL.openConnection();
        int classLength = connection.getContentLength();
        // The buffer is sized by the reported content length, and readFully reads exactly that
        // many bytes.
        byte[] data = new byte[classLength];
        DataInputStream in =
            new DataInputStream(connection.getInputStream());
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return data;
    }

    /**
     * Synchronized so two threads cannot both define the same class here; defining a name twice in
     * one loader throws LinkageError.
     */
    public synchronized Class loadClass(String name, boolean resolve)
            throws ClassNotFoundException {
        log("loadClass("+name+", "+resolve+")");
        
        // system classes are _always_ loaded in the java. namespace
        if (name.startsWith("java.")) {
            // There is no fallback: a java. class the system cannot find fails here.
            return findSystemClass(name);
        }

        Class loadedClass;
        boolean isSystemClass = false;
        for (int index = 0; index < m_classFilters.length; index++) {
            // This is a plain prefix test, so a filter "com.x" also matches "com.xyz.A".
            if (name.startsWith(m_classFilters[index])) {
                isSystemClass = true;
                break;
            }
        }

        // Filtered names try the system classpath first and fall back to this loader's path on
        // either failure.
        if (isSystemClass) {
            try {
                return findSystemClass(name);
                
            } catch (ClassNotFoundException cnfe) {
                log("Could not find class "+name+" in system classpath."+
                    " Attempting to load from normal classpath"+
                    ": "+cnfe.getMessage());
            } catch (NoClassDefFoundError ncdfe) {
                log("Could not find class "+name+" in system classpath."+
                    " Attempting to load from normal classpath"+
                    ": "+ncdfe.getMessage());
            }
        }
        // A class this loader defined earlier is reused, which also keeps defineClass from being
        // called twice for one name.
        loadedClass = findLoadedClass(name);
        if (loadedClass == null) {
            // obviously there was no cached class.
            try {
                log("Attempting to load class "+name);
                byte[] classData = loadClassData(name);
                if (classData != null) {
                    loadedClass = defineClass(name, classData, 0, 
                        classData.length);
                } else {
                    throw new ClassNotFoundException(
                        "Could not find class "+name+" in path "+m_classpath);
                }
            } catch (IOException ioe) {
                throw new ClassNotFoundException(
                    "Found class file for class "+name+
                    " but could not load it: "+ioe.getMessage());
            }
        }
        if (resolve) {
            resolveClass(loadedClass);
        }
        return loadedClass;
    }
    
    /**
     * First checks if the resource is accessible from the system classpath if
     * the resource is either in the java. namespace or one of the filtered
     * classpackages.  Otherwise we try it at the class loader's classpath.
     */
    public InputStream getResourceAsStream(String name) {
        if (name.startsWith("java/")) {
            // java/ resources come only from the system classpath; null is returned without trying
            // the path.
            return ClassLoader.getSystemResourceAsStream(name);
        }
        for (int index = 0; index < m_resourceFilters.length; index++) {
            if (name.startsWith(m_resourceFilters[index])) {
                // so the resource is retrieved from the system classpath.
                InputStream in = ClassLoader.getSystemResourceAsStream(name);
                if (in != null) {
                    return in;
                } // else try the normal classpath
                // Only the first matching filter counts. When the system lookup fails, the path
                // below is used instead.
                break;
            }
        }
        URL resourceURL = getResource(name);
        if (resourceURL == null) {
            return null;
        }
        try {
            return resourceURL.openStream();
        } catch (IOException e) {
            // OK, we cannot open the resource.
            log("Could not open resource "+name+" from URL: "+resourceURL, e);
        }
        return null;
    }
    
    /**
     * First checks if the resource is accessible from the system classpath if
     * the resource is either in the java. namespace or one of the filtered
     * classpackages.  Otherwise we try it at the class loader's classpath.
     */
    public URL getResource(String name) {
        if (name.startsWith("java/")) {
            return ClassLoader.getSystemResource(name);
        }
        IFileHandle fileHandle = null;
        for (int index = 0; index < m_resourceFilters.length; index++) {
            if (name.startsWith(m_resourceFilters[index])) {
                // so the resource is retrieved from the system classpath.
                URL systemURL = ClassLoader.getSystemResource(name);
                if (systemURL != null) {
                    return systemURL;
                }
                // else try the normal classpath
                break;
            }
        }
        // The Path lookup decides the rest and returns null when it has no such file.
        fileHandle = m_classpath.getNormalFile(name);
        if (fileHandle == null) {
            return null;
        }
        return fileHandle.getUrl();
    }
    
    /**
     * Creates an object, but hides the various exceptions that could occur
     * in <code>uncheckedNewObject</code> which is never recoverable.
     * Just throws a ClassInstantiationException.
     * @throws ClassInstantiationException.
     */
    public Object uncheckedNewObject(String className) {
        try {
            // Needs an accessible no-argument constructor. Exceptions thrown by that constructor
            // are not caught here.
            return loadClass(className).newInstance();
        } catch (ClassNotFoundException e) {
            log(e);
            throw new ClassInstantiationException(e.getMessage());
        } catch (IllegalAccessException e) {
            log(e);
            throw new ClassInstantiationException(e.getMessage());
        } catch (InstantiationException e) {
            log(e);
            throw new ClassInstantiationException(e.getMessage());
        }        
    }
    
    private void log(String message) {
        log(message, null);
    }
    
    private void log(Throwable t) {
        log(null, t);
    }
    
    private void log(String message, Throwable t) {
        // The property is read on every call, so logging can be switched on and off at run time;
        // only the exact value "true" enables it.
        String loggingFlag = 
            System.getProperty("com.garrarix.owimpl.fw.icvt.util.PathClassLoader.loggingEnabled");
        if (! "true".equals(loggingFlag)) {
            return;    
        }
        System.err.print("LOG: ");
        if (message != null) {
            System.err.println(message);
        }
        if (t != null) {
            t.printStackTrace();
        }
    }
    
    /**
     * Unchecked, so callers of uncheckedNewObject need no throws clause; only this package can
     * create it.
     */
    public static class ClassInstantiationException extends RuntimeException {
        ClassInstantiationException(String message) {
            super(message);
        }
    }
}
