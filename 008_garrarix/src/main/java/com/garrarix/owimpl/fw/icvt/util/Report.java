/*
 * Builds the HTML verification report in memory and writes it to disk. Sections are created on
 * demand by getSection, which appends a headed div to the document and records it in a map and an
 * order list, so sections appear in the order first requested. The constructor's initialise step
 * registers the default sections in a fixed order and fills in tool version, environment and
 * system property tables. Callers then add content to any section, and writeOut rebuilds the
 * Contents list from the recorded order before saving to a fixed file or a new timestamped file in
 * a directory.
 */
package com.garrarix.owimpl.fw.icvt.util;

import com.garrarix.owimpl.fw.icvt.about.IcvtInfo;
import com.garrarix.owimpl.fw.icvt.html.HtmlDocument;
import com.garrarix.owimpl.fw.icvt.html.IElement;
import com.garrarix.owimpl.fw.icvt.html.NodeFactory;
import com.garrarix.owimpl.fw.icvt.pal.IPlatformAbstraction;
import com.garrarix.owimpl.fw.icvt.pal.PlatformAbstractor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Provides a facility to manage the output HTML report file.
 *
 */
public class Report {
    // -----------------
    // PRIVATE CONSTANTS
    // -----------------
    private static final String DEFAULT_ICVT_DIRNAME    =   "icvt";
    private static final String DEFAULT_REPORT_FILENAME =   DEFAULT_ICVT_DIRNAME + "/" + "Report";
    private static final String EXTENSION_HTML          =   ".html";
    private static final String DOCUMENT_TITLE          =   "SSA Technology Architecture Installation and Configuration Verification Report";
    // List of sections in report
    private static final String SECTION_CONTENTS        =   "Contents";
    private static final String SECTION_SUMMARY         =   "Summary";
    /**
     * Public so other code can fetch these pre-created sections through getSection and add its own
     * content to them.
     */
    public static final String SECTION_INVOCATION      =   "Invocation Details";
    public static final String SECTION_TOOLVERSION      =   "Tool Version";
    private static final String SECTION_ENVIRONMENT     =   "Environment Variables";
    private static final String SECTION_SYSPROPS        =   "System Properties";



    /**
     * Created once when the class loads; initialise uses it only to obtain the environment
     * variables shown in the report.
     */
    private static final IPlatformAbstraction PLATFORM  =   PlatformAbstractor.createPlatformAbstraction();

    // ------------------
    // PRIVATE VARIABLES
    // ------------------

    private static final NodeFactory   F           =   new NodeFactory();

    private HtmlDocument       m_document      =   new HtmlDocument("SSA Technology Architecture Adapter ICV Report");
    /**
     * Exactly one of the file and directory fields is non-null, depending on which factory method
     * built the report; writeOut checks the file first.
     */
    private final File              m_reportFile        ;
    private final File              m_reportDirectory   ;
    /**
     * Handed unchanged to the document's writeOut when the report is saved.
     */
    private final boolean           m_isEscapeOn        ;
    // Map of "section headings" (Strings) -> Sections (typically a DIV element)
    private final Hashtable         m_sections          =   new Hashtable();
    /**
     * Hashtable keeps no order, so headings are also kept here in creation order; buildContents
     * relies on index 0 being the Contents section.
     */
    private final Vector            m_sectionOrder      =   new Vector();


    //-------------
    // CONSTRUCTORS
    //-------------
    private Report(File reportFile, File reportDirectory, boolean isEscapeOn) {
        m_reportFile        =   reportFile;
        m_reportDirectory   =   reportDirectory;
        m_isEscapeOn        =   isEscapeOn;

        // Safe to call here because field initialisers for the document and both collections run
        // before the constructor body.
        initialise();
    }


    public static Report createReportAsFile(File reportFileName, boolean isEscapeOn) {
        return new Report(reportFileName, null, isEscapeOn);
    }

    public static Report createReportInDirectory(File directory, boolean isEscapeOn) {
        return new Report(null, directory , isEscapeOn);
    }
    // -------------
    // PRIVATE METHODS
    // -------------


    private void initialise() {
        // Header of HTML
        m_document.add(F.h1(DOCUMENT_TITLE));

        // Create some default sections in the desired order

        // Map - but intentionally ignore the result
        getSection(SECTION_CONTENTS);
        // Each call appends an empty section now, fixing its position; content added later by
        // callers still lands in that slot rather than at the end.
        getSection(SECTION_SUMMARY);

        // Add invocation details section to report
        getSection(SECTION_INVOCATION);

        // Report build information.
        IElement            toolVersionSection  =   getSection(SECTION_TOOLVERSION);
        IElement            toolVersionTable    =   F.table();
        IcvtInfo info = new IcvtInfo();
        toolVersionTable.add(F.tr().add(F.td("Component name")).add(F.td(info.getComponentName())));
        toolVersionTable.add(F.tr().add(F.td("Copyright")).add(F.td(info.getCopyrightMessage())));
        toolVersionTable.add(F.tr().add(F.td("Version")).add(F.td(IcvtInfo.filter(info.getVersion()))));
        toolVersionTable.add(F.tr().add(F.td("Patch level")).add(F.td(IcvtInfo.filter(info.getPatchLevel()))));
        toolVersionTable.add(F.tr().add(F.td("Build number")).add(F.td(IcvtInfo.filter(info.getBuildNumber()))));
        toolVersionTable.add(F.tr().add(F.td("Build GUID")).add(F.td(IcvtInfo.filter(info.getBuildGuid()))));
        toolVersionTable.add(F.tr().add(F.td("Build date")).add(F.td(IcvtInfo.filter(info.getBuildDateString()))));
        toolVersionTable.add(F.tr().add(F.td("Source control configuration"))
                                .add(F.td(F.pre(IcvtInfo.filter(info.getSourceControlConfiguration())))));

        toolVersionSection.add(toolVersionTable);

        // Report environment variables
        IElement            environmentSection  =   getSection(SECTION_ENVIRONMENT);
        // The platform abstraction supplies the variables as Properties, which F.table turns into
        // a table in the same way as the system properties below.
        Properties          environment         =   PLATFORM.getEnvironment();
        environmentSection.add(F.table(environment));


        // Report system properties
        getSection(SECTION_SYSPROPS).add(F.table(System.getProperties()));
    }

    /**
     * Repeated calls with the same heading return the same div, so content accumulates. A new
     * heading creates a div holding an h2, appends it to the end of the document and records it in
     * both collections. A null heading throws NullPointerException from Hashtable.get.
     */
    public IElement getSection(String sectionHeading) {
        IElement        section =   (IElement)m_sections.get(sectionHeading);
        if (section == null) {
            section = F.div().add(F.h2(sectionHeading));
            m_document.add(section);
            m_sections.put(sectionHeading, section);
            m_sectionOrder.addElement(sectionHeading);
        }
        return section;
    }

    public IElement getSummary() {
        return getSection(SECTION_SUMMARY);
    }

    private void buildContents() {
        // Get the "Contents" section.
        IElement            contentsDiv     =   getSection(SECTION_CONTENTS);
        // Clearing removes the heading too, so it is added back; this lets buildContents run on
        // every writeOut without duplicating links.
        contentsDiv.removeChildren();
        contentsDiv.add(F.h2(SECTION_CONTENTS));
        IElement            contentsList    =   F.ul();
        contentsDiv.add(contentsList);
        // Add a list item link to all other sections
        int numSections =   m_sectionOrder.size();
        // Starts at 1 to skip the Contents section itself. With only the defaults, the order is
        // Contents, Summary, Invocation Details, Tool Version, Environment Variables, System
        // Properties, giving five links, plus one per section added later.
        for (int ix = 1; ix < numSections; ++ix) {
            String  heading =   (String)m_sectionOrder.elementAt(ix);
            IElement    div     =   (IElement)m_sections.get(heading);
            contentsList.add(F.li(F.a(div, heading)));
        }
    }



    // -------------
    // PUBLIC METHODS
    // -------------

    public File writeOut() {
        // Contents are rebuilt at write time so that sections created after construction are
        // listed.
        buildContents();
        try {
            File        f           =   null;
            // Calculate the actual file name.
            if (m_reportFile != null) {
                f = m_reportFile;
            } else if (m_reportDirectory.isDirectory() || m_reportDirectory.mkdirs()) {
                // The name uses the current millisecond, and the loop retries until it finds a
                // file that does not exist, so an earlier report in the same directory is never
                // overwritten.
                do {
                    f = new File(m_reportDirectory, "Report" + System.currentTimeMillis() + EXTENSION_HTML);
                } while (f.exists());
            } else {
                // Reached when the directory neither exists nor could be created.
                throw new RuntimeException("TODO: cannot create report directory " + m_reportDirectory);
            }
            // Open the stream, write the report to it.
            FileWriter          fw  =   new FileWriter(f);
            PrintWriter         pw  =   new PrintWriter(fw);
            m_document.writeOut(pw, m_isEscapeOn);
            return f;
        } catch (IOException e) {
            // Any I/O failure while opening or writing the file is rethrown unchecked with the
            // original message.
            throw new RuntimeException("TODO: " + e.getMessage());
        }
    }
}
