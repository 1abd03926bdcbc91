package com.valredor.odas.SSA;

import com.valredor.ODK.AgentProperty;
import com.valredor.ODK.BusObjAttr;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;
import com.valredor.ODK.TreeNode;
import com.valredor.oda.xml.XMLAgent;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ODA that generates business object definitions from a BI file or
 * a repository (.rep) file.
 */
public class SSAODA extends XMLAgent {
  
     private BIDocumentHandler biDocumentHandler = null;
     private RepDocumentHandler repDocumentHandler = null;

    /**
    * Initialize the agent.
    *
    * @exception ODKException Thrown if the FileName property is neither a .bi nor a .rep file.
    */
    public void init() throws ODKException {
        ODKUtility.getODKUtility().trace(1, 4, "SSAODA.init()");

        String xmlFileName;

        // See if this is a BI repository name or a file name and process accordingly

        Hashtable allProperties = ODKUtility.getODKUtility().getAllAgentProperties();
        AgentProperty fileNameProp = (AgentProperty)allProperties.get("FileName");

        AgentProperty bRootProp = (AgentProperty)allProperties.get("Root");
        AgentProperty bTopLevelProp = (AgentProperty)allProperties.get("TopLevel");

        // Root and TopLevel are blanked on every init. Both properties must exist with at least
        // one value slot.
        bRootProp.allValues[0] = new String("");
        bTopLevelProp.allValues[0] = new String("");

        xmlFileName = fileNameProp.allValues[0].toString();

        // The extension test ignores case, so "X.REP" also counts. Exactly one handler is set and
        // the other is cleared, so a repeated init() never keeps the previous mode's handler.
        if(xmlFileName.toLowerCase().endsWith(".rep")) {
           biDocumentHandler = null;
           repDocumentHandler = new RepDocumentHandler(xmlFileName);
        }
        else if(xmlFileName.toLowerCase().endsWith(".bi")) {
           repDocumentHandler = null;
           biDocumentHandler = new BIDocumentHandler(xmlFileName);
        }
        else throw new ODKException("FileName must be .bi or .rep file.");
    }

    /**
    * Terminate the agent.
    */
    public void terminate(  ) {
    }

    /**
    * Get the application-specific properties of this agent.
    *
    * The design-time client will display this list
    * of properties and allow the user to define values for each.
    *
    * @return The list of application-specific properties for this application.
    * @exception ODKException Thrown if there is a problem getting the application-specific properties.
    */
    public AgentProperty [] getAgentProperties(  ) throws ODKException {
        AgentProperty [] xmlProps = super.getAgentProperties();

        AgentProperty fileNameProp = new AgentProperty("FileName", 5,
              true, // Required
              false, // Not Hidden
              false, // Not Read-Only
              "Repository File or BI File Path/Name",
              false,
              "1",
              null,
              new String [] { "" });

        AgentProperty bOPrefixProp = new AgentProperty("BOPrefix", 5,
              false, // Not Required
              false, // Not Hidden
              false, // Not Read-Only
              "Prefix Appied to each Business Object Name", 
              false,
              "1",
              null,
              new String [] { "" });

        AgentProperty staticDefProp = new AgentProperty("GenerateStaticDefs", 1,
              true, // Required
              false, // Not Hidden
              false, // Not Read-Only
              "Indicates if Static Business Object Definitions should be generated", 
              true,
              "1",
              new String [] { "true", "false" },
              new String [] { "true" });

        AgentProperty messageFileProp = new AgentProperty("MessageFile", 5,
              true, // Required
              false, // Not Hidden
              false, // Not Read-Only
              "XML ODA Message File (for compatability only)",
              false,
              "1",
              null,
              new String [] { "XMLODAAgent.txt" });

        AgentProperty traceLevelProp1 = new AgentProperty("TraceLevel", 5,
              true, // Required
              false, // Not Hidden
              false, // Not Read-Only
              "Trace Level (0-5)",
              true,
              "1",
              new String [] { "0", "1", "2", "3", "4", "5" },
              new String [] { "0" });

        AgentProperty traceFileNameProp1 = new AgentProperty("TraceFileName", 5,
              true, // Required
              false, // Not Hidden
              false, // Not Read-Only
              "Trace File Name",
              false,
              "1",
              null,
              new String [] { "SsaODATrace.txt" });

        // This sets the order shown to the user: this agent's file, prefix and static-definition
        // options come first, then the inherited properties, then the message file and trace
        // settings.
        Vector props = new Vector();
        props.add(fileNameProp);
        props.add(bOPrefixProp);
        props.add(staticDefProp);
        
        // FileName, BOPrefix and MessageFile from the XML agent are skipped because this class
        // defines its own. Every other inherited property is republished with a "NOT USED"
        // description, and its default values also serve as its allowed-value list.
        for (int i = 0; i < xmlProps.length; i++)
        {
            if (xmlProps[i].propName.equals("FileName"))
            {
               // skip the prop, defined by this agent
            }
            else
            if (xmlProps[i].propName.equals("BOPrefix"))
            {
               // skip the prop, defined by this agent
            }
            else
            if (xmlProps[i].propName.equals("MessageFile"))
            {
               // skip the prop, defined by this agent
            }
            else
               props.add(new AgentProperty(xmlProps[i].propName,
                 xmlProps[i].type,
                 xmlProps[i].isRequired,
                 xmlProps[i].isHidden,
                 xmlProps[i].isReadOnly,
                 "NOT USED (for compatability only)",
                 xmlProps[i].isMultiple,
                 xmlProps[i].cardinality,
                 xmlProps[i].allDefaultValues,
                 xmlProps[i].allDefaultValues));
        }

        props.add(messageFileProp);
        props.add(traceLevelProp1);
        props.add(traceFileNameProp1);

        AgentProperty [] p = new AgentProperty[props.size()];
        System.arraycopy(props.toArray(),0,p,0,props.size());

        return p;
    }

    public TreeNode [] getTreeNodes(String parentNodeName) throws ODKException {
      try {
        ODKUtility.getODKUtility().trace(1, 4, "SSAODA.getTreeNodes("+parentNodeName+")");
        if (parentNodeName == null || parentNodeName.length() == 0) {
           // A null biDocumentHandler means init() chose a .rep file. Every method branches on
           // this test.
           if (biDocumentHandler == null) {
              Hashtable allProperties = ODKUtility.getODKUtility().getAllAgentProperties();
              AgentProperty fileNameProp = (AgentProperty)allProperties.get("FileName");
              Vector vNodes = new Vector();
              // using file list from temp directory for repository objects
              File tempDir = new File("temp");
              String[] tempFiles = tempDir.list();
              for (int i = 0; i < tempFiles.length; i++) {
                 // Each file in the temp directory is loaded in turn by pointing FileName at it
                 // before super.init(). The nodes of all files are joined in directory-listing
                 // order, and FileName keeps the last file's path afterwards.
                 fileNameProp.allValues[0] = new String("temp"+File.separator+tempFiles[i]);
                 super.init();
                 TreeNode [] myNodes = super.getTreeNodes(parentNodeName);
                 for(int j=0; j<myNodes.length; j++) {
                    vNodes.add(myNodes[j]);
                 }
              }
              TreeNode [] allNodes = new TreeNode[vNodes.size()];
              System.arraycopy(vNodes.toArray(),0,allNodes,0,vNodes.size());
              return allNodes;
           } else {
              // Use all BOs defined in the biDocumentHandler
              Hashtable allProperties = ODKUtility.getODKUtility().getAllAgentProperties();
              AgentProperty bOPrefixProp = (AgentProperty)allProperties.get("BOPrefix");
              String bOPrefix = new String("");
              // A non-null, non-empty prefix gets "_" appended before it reaches the handler, so
              // node names come out as prefix_name.
              if(bOPrefixProp.allValues[0] != null && bOPrefixProp.allValues[0].toString().length() > 0)
                 bOPrefix = bOPrefixProp.allValues[0].toString() + "_";
              return biDocumentHandler.getTreeNodes(bOPrefix);
           }
        }
        if (biDocumentHandler == null) {
           // Assume we really want to list the top-level elements from the xsd file
           Hashtable allProperties = ODKUtility.getODKUtility().getAllAgentProperties();
           AgentProperty fileNameProp = (AgentProperty)allProperties.get("FileName");
           AgentProperty bOPrefixProp = (AgentProperty)allProperties.get("BOPrefix");
           // The prefix length plus one also skips the "_" separator. Prefix "SSA" gives 4, so
           // node "SSA_Order" maps to temp/Order.xsd. A null or empty prefix strips nothing.
           int bOPrefixLen = 0;
           if(bOPrefixProp.allValues[0] != null) {
              bOPrefixLen = bOPrefixProp.allValues[0].toString().length();
              if (bOPrefixLen > 0) bOPrefixLen++;
           }
           // if prefix is used then the parentnodename will be prefix included
           if (parentNodeName.indexOf(":") > -1) {
              fileNameProp.allValues[0] = new String("temp"+File.separator+parentNodeName.substring(bOPrefixLen,parentNodeName.indexOf(":"))+".xsd");
           } else {
              fileNameProp.allValues[0] = new String("temp"+File.separator+parentNodeName.substring(bOPrefixLen)+".xsd");
           }
           super.init();
        }
        // With a .bi file, child nodes come from the XML agent in whatever state it is already in,
        // and no file switch happens.
        TreeNode [] myNodes = super.getTreeNodes(parentNodeName);
        return myNodes;
        }
      catch (Exception e) {
          // Every failure, runtime ones included, surfaces as an ODKException that carries only
          // the original's toString text.
          throw new ODKException(e.toString());
        }
    }

    public BusObjDef [] generateDefs(String [] typeNames) throws ODKException {
      try {
           ODKUtility.getODKUtility().trace(1, 4, "SSAODA.generateDefs()");
       
            Hashtable allProperties = ODKUtility.getODKUtility().getAllAgentProperties();
            Vector vRet = new Vector();
            for(int i=0; i<typeNames.length; i++) {
               if (biDocumentHandler == null) {
                  // load the type's xsd file from the temp directory
                  // and let the XML agent generate the definitions
                  AgentProperty fileNameProp = (AgentProperty)allProperties.get("FileName");
                  AgentProperty bOPrefixProp = (AgentProperty)allProperties.get("BOPrefix");
                  int bOPrefixLen = 0;
                  if(bOPrefixProp.allValues[0] != null) {
                     bOPrefixLen = bOPrefixProp.allValues[0].toString().length();
                     if (bOPrefixLen > 0) bOPrefixLen++;
                  }
                  fileNameProp.allValues[0] = "temp"+File.separator+typeNames[i].substring(bOPrefixLen)+".xsd";
                  super.init();
                  BusObjDef [] myDefs = super.generateDefs(new String[] {typeNames[i]});
                  for(int j=0; j<myDefs.length; j++) {
                     // The definition that already carries the requested name is dropped, and the
                     // envelope-based one below takes that name instead. If no envelope definition
                     // comes back, the requested name is absent from the result.
                     if(myDefs[j].getName().equals(typeNames[i])) continue;
                     // This matches a definition whose name, after the prefix, is "envelope_" plus
                     // the requested base name. With prefix "SSA", type "SSA_Order" matches
                     // "SSA_envelope_Order". Its attributes and verbs are republished under the
                     // requested name, minus ObjectEventId.
                     if(myDefs[j].getName().substring(bOPrefixLen).equals("envelope_" + typeNames[i].substring(bOPrefixLen))) {
                        // create BOD which has ODA generated envelope BOD information
                        BusObjDef vo = new BusObjDef(typeNames[i]);
                        // Empty app info yields "type=message". Otherwise the existing info
                        // follows a colon, as in "type=message:abc".
                        if (myDefs[j].getAppInfo().trim().equals("")) {
                           vo.setAppInfo("type=message");
                        } else {
                           vo.setAppInfo("type=message:" + myDefs[j].getAppInfo());
                        }
                        Vector bvl  = myDefs[j].getAttributeList();
                        BusObjAttr ba = myDefs[j].getAttribute("ObjectEventId");
                        bvl.remove(ba);
                        vo.setAttributeList(bvl);
                        vo.setVerbList(myDefs[j].getVerbList());
                        vRet.add(vo);
                     }
                     else vRet.add(myDefs[j]);
                  }
               } else {
                  AgentProperty bOPrefixProp = (AgentProperty)allProperties.get("BOPrefix");
                  String bOPrefix = new String("");
                  if(bOPrefixProp.allValues[0] != null && bOPrefixProp.allValues[0].toString().length() > 0) {
                     bOPrefix = bOPrefixProp.allValues[0].toString() + "_";
                  }
                  // The prefix carries the "_" that getTreeNodes added to the node names. The
                  // handler takes the prefix first, then the name without it.
                  vRet.addAll(biDocumentHandler.getBODefinitions(bOPrefix, typeNames[i].substring(bOPrefix.length())));
               }
            }
   
            AgentProperty genStaticP = (AgentProperty) allProperties.get("GenerateStaticDefs");
            // Static definitions are added once per call, after all requested types, when
            // GenerateStaticDefs equals "true" in any letter case. With an empty typeNames they
            // make up the whole result.
            if (genStaticP.allValues[0].toString().equalsIgnoreCase("true")) {
               vRet.add(StaticClassGenerator.generateSelectionElementBusObjDef());
               vRet.add(StaticClassGenerator.generateSelectionBusObjDef()); 
               vRet.add(StaticClassGenerator.generateLogicalExpressionBusObjDef());
               vRet.add(StaticClassGenerator.generateConditionalExpressionBusObjDef());
               vRet.add(StaticClassGenerator.generateFilterBusObjDef());
               vRet.add(StaticClassGenerator.generateFaultMessageBusObjDef());
               vRet.add(StaticClassGenerator.generateEventManagerBusObjDef());
               vRet.add(StaticClassGenerator.generateMO_DataHandler_SsaDefaultXMLConfigObjDef());
               vRet.add(StaticClassGenerator.generateMO_DataHandler_SsaDefaultObjDef());
            }
            BusObjDef [] alldefs = new BusObjDef[vRet.size()];
            System.arraycopy(vRet.toArray(),0,alldefs,0,vRet.size());
            return alldefs;
        }
        catch (Exception e) {
            throw new ODKException(e.toString());
        }
    }
}
