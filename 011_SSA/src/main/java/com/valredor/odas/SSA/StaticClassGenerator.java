/*
 * Builds a fixed set of business object definitions in memory, each from its own static factory
 * method that creates a new BusObjDef, adds verbs, application info and attributes in order, and
 * returns it. The methods keep no state and can be called in any order. Several definitions point
 * at others by name through the third BusObjAttr argument: Selection uses SelectionElement, Filter
 * uses ConditionalExpression and LogicalExpression, EventManager uses Selection, Filter and
 * FaultMessage, and MO_DataHandler_SsaDefault uses MO_DataHandler_SsaDefaultXMLConfig. These links
 * are plain strings, so renaming a definition means changing every attribute that names it.
 */
package com.valredor.odas.SSA;

import com.valredor.ODK.BusObjAttr;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.BusObjVerb;
import com.valredor.ODK.ODKException;

public class StaticClassGenerator {

   /**
    * The private constructor stops anyone from creating an instance, since every factory method is
    * static.
    */
   private StaticClassGenerator() { }


   /**
    * MessageIndex is the only key attribute. The other eight text attributes have cardinality "1"
    * and no key flag.
    */
   static BusObjDef generateFaultMessageBusObjDef() throws ODKException {
      // Create FaultMessage and add verbs and attributes.
      BusObjDef ba = new BusObjDef("FaultMessage");
      // Each consolidated definition here gets one verb, NoVerb, with an empty second argument,
      // and no default verbs.
      ba.insertVerb(new BusObjVerb("NoVerb",""));
      ba.setAppInfo("type=consolidated");

      BusObjAttr bp1 = new BusObjAttr("MessageIndex", 5);
      bp1.setComments("Index of the Error");
      bp1.setCardinality("1");
      bp1.setIsKey(true);
      ba.insertAttribute(bp1);

      BusObjAttr bp2 = new BusObjAttr("MessageCode", 5);
      bp2.setComments("Code of the Error");
      bp2.setCardinality("1");
      bp2.setIsKey(false);
      ba.insertAttribute(bp2);

      BusObjAttr bp3 = new BusObjAttr("MessageType", 5);
      bp3.setComments("Type of the Error");
      bp3.setCardinality("1");
      bp3.setIsKey(false);
      ba.insertAttribute(bp3);

      BusObjAttr bp4 = new BusObjAttr("MessageText", 5);
      bp4.setComments("Text of the Error");
      bp4.setCardinality("1");
      bp4.setIsKey(false);
      ba.insertAttribute(bp4);

      BusObjAttr bp5 = new BusObjAttr("MessageSource", 5);
      bp5.setComments("Source of the Error");
      bp5.setCardinality("1");
      bp5.setIsKey(false);
      ba.insertAttribute(bp5);

      BusObjAttr bp6 = new BusObjAttr("MessageCorrectiveAction", 5);
      bp6.setComments("Corrective Action of the Error");
      bp6.setCardinality("1");
      bp6.setIsKey(false);
      ba.insertAttribute(bp6);

      BusObjAttr bp7 = new BusObjAttr("MessageAdditionalHelpText", 5);
      bp7.setComments("Additional Help Text of the Error");
      bp7.setCardinality("1");
      bp7.setIsKey(false);
      ba.insertAttribute(bp7);

      BusObjAttr bp8 = new BusObjAttr("MessageReferenceType", 5);
      bp8.setComments("Reference Type of the Error");
      bp8.setCardinality("1");
      bp8.setIsKey(false);
      ba.insertAttribute(bp8);

      BusObjAttr bp9 = new BusObjAttr("MessageReferenceInfo", 5);
      bp9.setComments("Reference Info Action of the Error");
      bp9.setCardinality("1");
      bp9.setIsKey(false);
      ba.insertAttribute(bp9);

      // This attribute points back at FaultMessage itself with cardinality "n", so one fault can
      // carry a list of nested detail faults, each of which can carry more.
      BusObjAttr bp10 = new BusObjAttr("DetailMessages", 0, "FaultMessage");
      bp10.setComments("Additional Detailed Messages.");
      bp10.setCardinality("n"); // multiple
      ba.insertAttribute(bp10);

      return ba;
   }

    /**
     * Has a single attribute, which is also its key.
     */
    static BusObjDef generateSelectionElementBusObjDef() throws ODKException {
      // Create SelectionElement and add verbs and attributes.
      BusObjDef ba = new BusObjDef("SelectionElement");
      ba.insertVerb(new BusObjVerb("NoVerb",""));
      ba.setAppInfo("type=consolidated");

      BusObjAttr bp1 = new BusObjAttr("AttributeName", 5);
      bp1.setComments("Name of the Attribute in the Selection");
      bp1.setCardinality("1");
      bp1.setIsKey(true);
      ba.insertAttribute(bp1);

      return ba;
   }

     /**
      * The only data here is the SelectionElements list. DummyKey, with default "1", gives the
      * definition a key, because the list attribute is not marked as one.
      */
     static BusObjDef generateSelectionBusObjDef() throws ODKException {
      // Create Selection and add attributes.
      BusObjDef ba = new BusObjDef("Selection");
      ba.insertVerb(new BusObjVerb("NoVerb",""));
      ba.setAppInfo("type=consolidated");

      BusObjAttr bp1 = new BusObjAttr("DummyKey", 5);
      bp1.setComments("Dummy Key");
      bp1.setCardinality("1");
      bp1.setIsKey(true);
      bp1.setDefault("1");
      ba.insertAttribute(bp1);

      // Cardinality "n" makes this a list of child objects, named by the SelectionElement
      // definition.
      BusObjAttr bp2 = new BusObjAttr("SelectionElements", 0, "SelectionElement");
      bp2.setComments("Collection of SelectionElements in the Selection");
      bp2.setCardinality("n"); // multiple
      ba.insertAttribute(bp2);


      return ba;
   }

     /**
      * Builds a recursive expression tree. Each side can hold a ConditionalExpression or another
      * LogicalExpression, the latter naming this same definition. Operator is the only key
      * attribute.
      */
     static BusObjDef generateLogicalExpressionBusObjDef() throws ODKException {
      // Create LogicalExpression and add attributes.
      BusObjDef ba = new BusObjDef("LogicalExpression");
      ba.insertVerb(new BusObjVerb("NoVerb",""));
      ba.setAppInfo("type=consolidated");

      BusObjAttr bp1 = new BusObjAttr("LeftConditionalExpression", 0, "ConditionalExpression");
      bp1.setComments("Left Conditional Expression");
      bp1.setCardinality("1"); // one
      ba.insertAttribute(bp1);

      BusObjAttr bp2 = new BusObjAttr("LeftLogicalExpression", 0, "LogicalExpression");
      bp2.setComments("Left Logical Expression");
      bp2.setCardinality("1"); // one
      ba.insertAttribute(bp2);

      BusObjAttr bp3 = new BusObjAttr("Operator", 5);
      bp3.setComments("Operator");
      bp3.setCardinality("1");
      bp3.setIsKey(true);
      bp3.setIsRequiredKey(true); 
      // The default "AND" is exactly three characters, which fills the whole maximum length set
      // here.
      bp3.setMaxLength(3);
      bp3.setDefault("AND"); 
      ba.insertAttribute(bp3);
      
      BusObjAttr bp4 = new BusObjAttr("RightConditionalExpression", 0, "ConditionalExpression");
      bp4.setComments("Right Conditional Expression");
      bp4.setCardinality("1"); // one
      ba.insertAttribute(bp4);

      BusObjAttr bp5 = new BusObjAttr("RightLogicalExpression", 0, "LogicalExpression");
      bp5.setComments("Right Logical Expression");
      bp5.setCardinality("1"); // one
      ba.insertAttribute(bp5);

      return ba;
   }

    /**
     * Has three text attributes, all marked as required keys. Only Operator is also marked as a
     * key.
     */
    static BusObjDef generateConditionalExpressionBusObjDef() throws ODKException {
      // Create ConditionalExpression and add attributes.
      BusObjDef ba = new BusObjDef("ConditionalExpression");
      ba.insertVerb(new BusObjVerb("NoVerb",""));
      ba.setAppInfo("type=consolidated");

      BusObjAttr bp1 = new BusObjAttr("LeftOperand", 5);
      bp1.setComments("Left Operand");
      bp1.setCardinality("1");
      bp1.setIsRequiredKey(true);
      ba.insertAttribute(bp1);

      BusObjAttr bp2 = new BusObjAttr("Operator", 5);
      bp2.setComments("Operator");
      bp2.setCardinality("1");
      bp2.setIsKey(true);
      bp2.setIsRequiredKey(true); 
      // The maximum length of 2 is one character longer than the default "=".
      bp2.setMaxLength(2);
      bp2.setDefault("="); 
      ba.insertAttribute(bp2);
      
      BusObjAttr bp3 = new BusObjAttr("RightOperand", 5);
      bp3.setComments("Right Operand");
      bp3.setCardinality("1");
      bp3.setIsRequiredKey(true);
      ba.insertAttribute(bp3);

      return ba;
   }

    /**
     * Like Selection, uses DummyKey with default "1" as its only key. It holds one conditional and
     * one logical expression child, each with cardinality "1".
     */
    static BusObjDef generateFilterBusObjDef() throws ODKException {
      // Create Filter and add attributes.
      BusObjDef ba = new BusObjDef("Filter");
      ba.insertVerb(new BusObjVerb("NoVerb",""));
      ba.setAppInfo("type=consolidated");

      BusObjAttr bp1 = new BusObjAttr("DummyKey", 5);
      bp1.setComments("Dummy Key");
      bp1.setCardinality("1");
      bp1.setIsKey(true);
      bp1.setDefault("1"); 
      ba.insertAttribute(bp1);

      BusObjAttr bp2 = new BusObjAttr("ConditionalExpression", 0, "ConditionalExpression");
      bp2.setComments("Conditional Expression");
      bp2.setCardinality("1"); 
      ba.insertAttribute(bp2);

      BusObjAttr bp3 = new BusObjAttr("LogicalExpression", 0, "LogicalExpression");
      bp3.setComments("Logical Expression");
      bp3.setCardinality("1");
      ba.insertAttribute(bp3);

      return ba;
   }


    /**
     * Unlike the consolidated definitions, this one uses addDefaultVerbs, sets no application
     * info, and sets no comments or cardinality on its attributes. Most attributes carry a default
     * that is written out as a string, boolean values included.
     */
    static BusObjDef generateMO_DataHandler_SsaDefaultXMLConfigObjDef() throws ODKException {
      // Create MO_DataHandler_SsaDefaultXMLConfig and add verbs and attributes.
      BusObjDef ba = new BusObjDef("MO_DataHandler_SsaDefaultXMLConfig");
      ba.addDefaultVerbs();


      ba.insertAttribute(new BusObjAttr("BOPrefix", 5));
      ba.insertAttribute(new BusObjAttr("EntityResolver", 5));
      ba.insertAttribute(new BusObjAttr("DTDPath", 5));

      BusObjAttr bp4 = new BusObjAttr("NameHandlerClass", 5);
      bp4.setDefault("com.valredor.DataHandlers.xml.TopElementNameHandler");
      ba.insertAttribute(bp4);

      ba.insertAttribute(new BusObjAttr("Parser", 5));

      BusObjAttr bp6 = new BusObjAttr("Validation", 5);
      bp6.setDefault("false"); 
      ba.insertAttribute(bp6);

      BusObjAttr bp7 = new BusObjAttr("ClassName", 5);
      bp7.setDefault("com.valredor.DataHandlers.text.xml"); 
      ba.insertAttribute(bp7);


      BusObjAttr bp11 = new BusObjAttr("UseNewLine", 5);
      bp11.setDefault("false"); 
      ba.insertAttribute(bp11);

      BusObjAttr bp12 = new BusObjAttr("InitialBufferSize", 5);
      // 2097152 is 2 × 1024 × 1024. It is stored as a string default, like the other values here.
      bp12.setDefault("2097152"); 
      ba.insertAttribute(bp12);


      BusObjAttr bp15 = new BusObjAttr("DefaultEscapeBehavior", 5);
      bp15.setDefault("true"); 
      ba.insertAttribute(bp15);

      BusObjAttr bp16 = new BusObjAttr("IgnoreUndefinedElements", 5);
      bp16.setDefault("false"); 
      ba.insertAttribute(bp16);

      BusObjAttr bp17 = new BusObjAttr("IgnoreUndefinedAttributes", 5);
      bp17.setDefault("false"); 
      ba.insertAttribute(bp17);

      // This key attribute is inserted last, after every configuration attribute. It is the only
      // attribute in this definition marked as a key.
      BusObjAttr bp18 = new BusObjAttr("DummyKey", 5);
      bp18.setDefault("1"); 
      bp18.setIsKey(true); 
      ba.insertAttribute(bp18);

      return ba;
   }

    /**
     * Wraps the configuration definition in one key child attribute. The attribute's type string
     * must match the name given in generateMO_DataHandler_SsaDefaultXMLConfigObjDef exactly.
     */
    static BusObjDef generateMO_DataHandler_SsaDefaultObjDef() throws ODKException {
      // Create MO_DataHandler_SsaDefault and add verbs and attributes.
      BusObjDef ba = new BusObjDef("MO_DataHandler_SsaDefault");
      ba.addDefaultVerbs();

      BusObjAttr bp1 = new BusObjAttr("text_xml", 0, "MO_DataHandler_SsaDefaultXMLConfig");
      bp1.setIsKey(true);
      ba.insertAttribute(bp1);

      return ba;
   }

    // Create EventManager and add verbs and attributes.
    static BusObjDef generateEventManagerBusObjDef() throws ODKException {
      // Unlike the other consolidated definitions, this one gets three named verbs instead of
      // NoVerb.
      BusObjDef ba = new BusObjDef("EventManager");
      ba.insertVerb(new BusObjVerb("PublishList",""));
      ba.insertVerb(new BusObjVerb("PublishChanges",""));
      ba.insertVerb(new BusObjVerb("UnPublishChanges",""));
      ba.setAppInfo("type=consolidated");

      // ObjectName is both the key and a required key. It is the only attribute here with either
      // flag.
      BusObjAttr bp1 = new BusObjAttr("ObjectName", 5);
      bp1.setComments("Object Name");
      bp1.setCardinality("1");
      bp1.setIsKey(true);
      bp1.setIsRequiredKey(true); 
      ba.insertAttribute(bp1);

      // Selection and Filter are single child objects, named by the definitions built above in
      // this class.
      BusObjAttr bp2 = new BusObjAttr("Selection", 0, "Selection");
      bp2.setComments("Attribute Selection List");
      bp2.setCardinality("1"); 
      ba.insertAttribute(bp2);

      BusObjAttr bp3 = new BusObjAttr("Filter", 0,"Filter");
      bp3.setComments("Filter");
      bp3.setCardinality("1");
      ba.insertAttribute(bp3);

      BusObjAttr bp4 = new BusObjAttr("Language", 5);
      bp4.setComments("Language"); 
      bp4.setCardinality("1");
      ba.insertAttribute(bp4);

      BusObjAttr bp5 = new BusObjAttr("EventConsumer", 5);
      bp5.setComments("Language"); 
      bp5.setCardinality("1");
      ba.insertAttribute(bp5);

      // This attribute and EventBatchSize use type code 2, while the other plain attributes in
      // this method use 5.
      BusObjAttr bp6 = new BusObjAttr("MaxNumberOfObjects", 2);
      bp6.setComments("MaxNumberOfObjects"); 
      bp6.setCardinality("1");
      ba.insertAttribute(bp6);

      BusObjAttr bp7 = new BusObjAttr("EventBatchSize", 2);
      bp7.setComments("EventBatchSize");
      bp7.setCardinality("1");
      ba.insertAttribute(bp7);

      // A list of FaultMessage children, each of which can nest further faults through its own
      // DetailMessages attribute.
      BusObjAttr bp8 = new BusObjAttr("FaultMessages", 0, "FaultMessage");
      bp8.setComments("Fault Messages");
      bp8.setCardinality("n"); // multiple
      ba.insertAttribute(bp8);

      return ba;
   }
}
