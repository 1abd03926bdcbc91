<?xml version="1.0" encoding="UTF-8"?>
<!-- Sample business interface: an order with its lines, and an item -->
<BusinessInterface>
  <Datatype>
    <name>Code</name>
    <primitiveDatatype>string</primitiveDatatype>
    <Facet><type>maxLength</type><value>9</value></Facet>
  </Datatype>
  <Datatype>
    <name>Amount</name>
    <primitiveDatatype>decimal</primitiveDatatype>
    <Facet><type>totalDigits</type><value>15</value></Facet>
  </Datatype>
  <Datatype>
    <name>Count</name>
    <primitiveDatatype>int</primitiveDatatype>
  </Datatype>
  <BusinessInterfaceDefinition>
    <name>Order</name>
    <description>Order</description>
    <Attribute>
      <name>OrderNumber</name><position>1</position><datatype>Code</datatype>
      <description>Order number</description><isIdentifier>true</isIdentifier><isMandatory>true</isMandatory>
    </Attribute>
    <Attribute>
      <name>Customer</name><position>2</position><datatype>Code</datatype><description>Customer</description>
    </Attribute>
    <Relationship>
      <name>Lines</name><type>containment</type><description>Order lines</description><multiplicity>oneToMany</multiplicity>
      <Component>
        <name>OrderLine</name>
        <description>Order line</description>
        <Attribute>
          <name>LineNumber</name><position>1</position><datatype>Count</datatype>
          <description>Line number</description><isIdentifier>true</isIdentifier>
        </Attribute>
        <Attribute>
          <name>Amount</name><position>2</position><datatype>Amount</datatype><description>Amount</description>
        </Attribute>
      </Component>
    </Relationship>
    <Method><name>Show</name></Method>
    <Method><name>List</name></Method>
    <Method><name>Create</name></Method>
  </BusinessInterfaceDefinition>
  <BusinessInterfaceDefinition>
    <name>Item</name>
    <description>Item</description>
    <Attribute>
      <name>ItemCode</name><position>1</position><datatype>Code</datatype>
      <description>Item code</description><isIdentifier>true</isIdentifier>
    </Attribute>
  </BusinessInterfaceDefinition>
</BusinessInterface>
