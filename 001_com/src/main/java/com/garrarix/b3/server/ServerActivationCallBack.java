package com.garrarix.b3.server;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.xml.util.DOMWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Tells the one who activated a server how the start of its bus component went.
 * <ul>
 * <li>ASM: the activation service manager that started the server process waits at a port of
 * this host; the server connects to it and writes the backend reference of the started component,
 * or the text of the error, and closes the connection. A backend reference is the XML form of the
 * component and starts with '&lt;', so an error text is told apart from it.
 * <li>PROG: the program that started the component in its own process reads the backend
 * reference afterwards.
 * </ul>
 */
public class ServerActivationCallBack
{
    private static final ILogger s_logger = LoggerFactory.createLogger(
            "com.garrarix.b3.server",
            "ServerActivationCallBack");

    public static final String ACTIVATION_ASM  = "ASM";
    public static final String ACTIVATION_PROG = "PROG";

    private String m_activationType;
    private int    m_ASMPortNr = -1;
    private String m_backendReference = null;

    private ServerActivationCallBack(String activationType)
    {
        m_activationType = activationType;
    }

    public static ServerActivationCallBack getActivationCallBackASM()
    {
        return new ServerActivationCallBack(ACTIVATION_ASM);
    }

    public static ServerActivationCallBack getActivationCallBackPROG()
    {
        return new ServerActivationCallBack(ACTIVATION_PROG);
    }

    /**
     * @param portNr the port at which the ASM waits for the outcome
     */
    public void setASMPortNr(int portNr)
    {
        m_ASMPortNr = portNr;
    }

    /**
     * @return ACTIVATION_ASM or ACTIVATION_PROG
     */
    public String getActivationType()
    {
        return m_activationType;
    }

    /**
     * @return the XML form of the started bus component, null when none was started
     */
    public String getBackendReference()
    {
        return m_backendReference;
    }

    /**
     * The component could not be started.
     */
    public void setActivationError(String error)
    {
        s_logger.errorMessage("Activation(" + m_activationType + ") failed: " + error);
        report(error);
    }

    /**
     * The component is started and serves at its connection point.
     */
    void setStartedComponent(BusComponent started)
    {
        m_backendReference = new DOMWriter(started.toDOM()).toString();
        s_logger.message("Activation(" + m_activationType + ") of '" + started.getIdentifier() + "' done");
        report(m_backendReference);
    }

    /**
     * Writes the text to the ASM; a PROG activation has no one to write to.
     */
    private void report(String text)
    {
        if (!m_activationType.equals(ACTIVATION_ASM))
            return;
        try
        {
            Socket socket = new Socket(InetAddress.getByName("localhost"), m_ASMPortNr);
            try
            {
                OutputStream out = socket.getOutputStream();
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            finally
            {
                socket.close();
            }
        }
        catch (IOException e)
        {
            s_logger.errorMessage("Cannot report to the ASM at port " + m_ASMPortNr + ": " + e);
        }
    }
}
