/*
 * Answers each GET with an HTML page of installation checks: doGet makes five new ICheck
 * instances, calls check() on each in array order and writes one table row per check with the
 * class's short name, OK or FAILED, and the message that check left.
 */
package com.calravio.soap.http.diagnostics;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * GET runs the installation checks and shows each one's result and message in an HTML table.
 */
public class DiagnosticsServlet extends HttpServlet
{
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    // A new instance of each check per request, so every page shows the current state.
    ICheck[] checks = { new SoapCheck(), new SLMCheck(), new SOAPConnectorVersionCheck(),
        new ConnectorForJavaVersionCheck(), new WSDLDirectoryCheck() };

    response.setContentType("text/html");
    PrintWriter writer = response.getWriter();
    writer.println("<html>");
    writer.println("\t<head>");
    writer.println("\t\t<title>Connector for SOAP installation checks</title>");
    writer.println("\t\t<link href='" + request.getContextPath() + "/images/wwwstyle.css' TYPE='text/css' REL='stylesheet' />");
    writer.println("\t</head>");
    writer.println("\t<body>");
    writer.println("\t\t<table>");
    writer.println("\t\t\t<tr><th>Check</th><th>Result</th><th>Message</th></tr>");
    for (int i = 0; i < checks.length; i++)
    {
      // check() must run before getMessage() for the same instance, because the message reports
      // what the last check found.
      boolean passed = checks[i].check();
      // Only the text after the last dot is shown, so com.calravio.soap.http.diagnostics.SoapCheck
      // appears as SoapCheck; with no dot, lastIndexOf gives -1 and substring(0) keeps the whole
      // name.
      String name = checks[i].getClass().getName();
      writer.println("\t\t\t<tr><td>" + name.substring(name.lastIndexOf('.') + 1) + "</td><td>" + (passed ? "OK" : "FAILED")
          + "</td><td>" + checks[i].getMessage() + "</td></tr>");
    }
    writer.println("\t\t</table>");
    writer.println("\t</body>");
    writer.println("</html>");
    writer.flush();
  }
}
