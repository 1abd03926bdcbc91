/*
 * Assembles the report page as HTML text in a fixed call order. The constructor opens a full-width
 * layout table and buildPageHeader starts the page string. Each build method then adds rows to the
 * shared HtmlTableBuilder, and getSysCheckPage joins the header, the table and the closing tags.
 * The context path given to the constructor prefixes the stylesheet and image URLs. Rows appear in
 * the order their methods are called, so the caller decides the page layout.
 */
package com.garrarix.ow.webservices.runtime.diagnostic;

import java.util.Hashtable;

public class SysCheckPageBuilder
{


    /**
     * Style class names written into the class attributes of rows and cells.
     */
    private String LOGO = "logobox";
    private String TITLE = "topnavbox";
    private String DETAIL = "detail";
    private String PRODUCT = "productname";
    private String ENDTABLE = "endtable";
    private String FEEDER = "feeder";
    private String FOOTERBOX = "footerbox";
    private String FOOTERTEXT = "footertext";
    private String CSS;
    private final String PRODUCTNAME = "Connector for SOAP";
    private String TRANSFILE;
    private String LOGOFILE;


    private String m_htmlPage = null;
    /**
     * One table builder serves the whole page, and every build method writes into it, so one page
     * builder instance belongs to one report.
     */
    private HtmlTableBuilder m_htBuilder = new HtmlTableBuilder();


    /**
     * The table is opened here, so the row methods can append straight away. Example: with context
     * path "/ws", the stylesheet URL becomes "/ws/images/wwwstyle.css".
     */
    public SysCheckPageBuilder(String contextPath)
    {
        Hashtable attrs = new Hashtable();
        attrs.put("cellSpacing", "0");
        attrs.put("cellPadding", "0");
        attrs.put("width", "100%");
        attrs.put("border", "0");

        m_htBuilder.beginTable(attrs);
        
        CSS = contextPath + "/images/wwwstyle.css";
        TRANSFILE = contextPath + "/images/1ptrans.gif";
        LOGOFILE = contextPath + "/images/CalraVio_Baan_SM.jpg";

    }



    public void buildPageHeader()
    {
        // This overwrites m_htmlPage, so it must run before getSysCheckPage. If it is skipped, the
        // page starts with the text null.
        m_htmlPage = "<HTML><HEAD><TITLE>" + PRODUCTNAME + "</TITLE>" +
                "<LINK href=\"" + CSS + "\" type=text/css rel=stylesheet>" +
                "<BODY leftMargin=0 topMargin=0 marginwidth=\"0\" marginheight=\"0\">";
    }

    public void buildLogo()
    {
        Hashtable attrs = new Hashtable();
        attrs.put("class", LOGO);//"class=logobox;
        m_htBuilder.beginRow(attrs);

        // Reusing the map is possible because beginRow has already turned the row attributes into
        // text before the map is cleared for the cell attributes.
        attrs.clear();
        attrs.put("vAlign", "top");//vAlign=top
        attrs.put("align", "left");//align=left
        attrs.put("width", "100%");//width=100%


        String logo = "<IMG height=20 src=\"" + TRANSFILE +
                "\" width=100 border=0>" +
                "<IMG src=\"" + LOGOFILE + "\" border=0>";

        m_htBuilder.writeColumn(attrs, logo);
        m_htBuilder.endRow();

    }


    public void buildTitle()
    {
        Hashtable attrs = new Hashtable();
        attrs.put("class", TITLE);//class="topnavbox"
        m_htBuilder.beginRow(attrs);

        attrs.clear();
        attrs.put("noWrap", "true");//noWrap=true
        attrs.put("align", "center");//align=center
        attrs.put("width", "100%");//width="100%"

        String title = "<IMG height=1 src=\"" + TRANSFILE +
                "\" width=100" + " border=0><BR>" + "SSA Technology Architecture " + PRODUCTNAME + "\\HTTP 1.0";

        m_htBuilder.writeColumn(attrs, title);

        m_htBuilder.endRow();
    }

    public void buildReportDesc()
    {
        Hashtable attrs = new Hashtable();
        // An empty map gives a bare "<TR >" row.
        m_htBuilder.beginRow(attrs);

        attrs.clear();
        attrs.put("vAlign", "top");//vAlign=top
        attrs.put("width", "100%");//width=100%



        m_htBuilder.writeColumn(attrs, "<P class=feeder><B><BR>SSA Technology Architecture Webservices deployment report:</B> <BR>");

        m_htBuilder.endRow();

    }



    /**
     * Called by each SystemCheck, possibly more than once per check. Each call adds a new row with
     * the heading above the details HTML, which is inserted unescaped.
     */
    public void buildProductDetails(String productDetails, String details)
    {
        Hashtable attrs = new Hashtable();

        m_htBuilder.beginRow(attrs);

        attrs.clear();
        attrs.put("class", DETAIL);//class=detail
        attrs.put("vAlign", "top");//vAlign=top
        attrs.put("width", "100%");//width=100%

        String heading = "<DIV class=" + PRODUCT + ">" + productDetails + "</DIV><BR>" + details;


        m_htBuilder.writeColumn(attrs, heading);

        m_htBuilder.endRow();
    }

    public void buildPageFooter()
    {

        Hashtable attrs = new Hashtable();
        attrs.put("class", FOOTERBOX);//class="footerbox"
        m_htBuilder.beginRow(attrs);

        attrs.clear();
        attrs.put("class", FOOTERTEXT);//class=footertext
        attrs.put("noWrap", "true");//noWrap=true
        attrs.put("width", "50%");//width="50%"

        // The footer row has two cells: this text cell at half width and a narrow spacer image
        // cell.
        m_htBuilder.writeColumn(attrs, "Copyright 2003 SSA Global Technologies, Inc. all rights reserved.");

        attrs.clear();
        attrs.put("width", "20");//width=20

        String imgcol = "<IMG height=1 src=\"" + TRANSFILE + "\"" +
                " width=10 border=0>";

        m_htBuilder.writeColumn(attrs, imgcol);

        m_htBuilder.endRow();

        ///FOOTER end

    }


    public String getSysCheckPage()
    {
        // Call this once, after buildPageFooter. The result is stored back into m_htmlPage, so a
        // second call would repeat the table and end tags.
        m_htmlPage = m_htmlPage + m_htBuilder.getTable() + buildEndTags();
        return m_htmlPage;
    }


    private String buildEndTags()
    {
        return "</BODY></HTML>";
    }


}
