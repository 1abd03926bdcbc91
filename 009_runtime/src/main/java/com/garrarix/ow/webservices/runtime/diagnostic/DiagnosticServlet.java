/*
 * Serves the deployment report page for both GET and POST. It builds one SysCheckPageBuilder from
 * the request's context path and writes the header, logo, title and description rows. It then runs
 * five SystemCheck implementations in a fixed order, each adding its own rows, and adds the footer
 * before writing the page to the response.
 */
package com.garrarix.ow.webservices.runtime.diagnostic;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DiagnosticServlet extends HttpServlet
{
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        // GET is handled exactly like POST, so opening the URL in a browser produces the same
        // report.
        doPost(req, resp);
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        boolean allPassed = true;

        PrintWriter out = resp.getWriter();
        // The context path prefixes the stylesheet and image URLs, so they resolve under whatever
        // path the application is deployed at.
        SysCheckPageBuilder pagebuilder = new SysCheckPageBuilder(req.getContextPath());
        pagebuilder.buildPageHeader();
        pagebuilder.buildLogo();
        pagebuilder.buildTitle();
        pagebuilder.buildReportDesc();

        // ConnectorForJavaCheck

        ConnectorForJavaCheck cfjc = new ConnectorForJavaCheck();
        // A failed check only clears allPassed, and the later checks still run and add their rows
        // before the footer.
        if (!cfjc.diagonise(pagebuilder))
        {
            allPassed = false;
        }

        SOAPConnectorCheck scheck = new SOAPConnectorCheck();
        if (!scheck.diagonise(pagebuilder))
        {
            allPassed = false;
        }
        
        XMLConnectorCheck xcheck = new XMLConnectorCheck();
        if (!xcheck.diagonise(pagebuilder))
        {
            allPassed = false;
        }
        
        OWXMLCheck owxmlcheck = new OWXMLCheck();  // to check whether owxml module is properly deployed.
        if (!owxmlcheck.diagonise(pagebuilder))
        {
            allPassed = false;
        }
        
        //All checks for webservices
        //Check for SAAJ
        SAAJCheck saajcheck = new SAAJCheck();
        if (!saajcheck.diagonise(pagebuilder))
        {
            allPassed = false;
        }


        pagebuilder.buildPageFooter();
        // getSysCheckPage must come after buildPageFooter, because it closes the page with the end
        // tags. No content type is set on the response here.
        out.write(pagebuilder.getSysCheckPage());
    }

}
