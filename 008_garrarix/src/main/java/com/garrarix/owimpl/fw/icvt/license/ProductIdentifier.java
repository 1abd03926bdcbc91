/*
 * Fixed set of known products, each pairing a numeric id with a display description. The private
 * constructor keeps construction inside this class, so callers choose from the constants declared
 * here. Every license row and license string starts from these values through addHtmlTableRowData
 * and toString.
 */
package com.garrarix.owimpl.fw.icvt.license;

import com.garrarix.owimpl.fw.icvt.html.IElement;
import com.garrarix.owimpl.fw.icvt.html.NodeFactory;

import java.io.Serializable;

public class ProductIdentifier
		implements Serializable
{
	private static final NodeFactory F = new NodeFactory();

	public static final ProductIdentifier PRODUCTID_JAVA_CONNECTOR = new ProductIdentifier(7062, "Connector for Java");

	public static final ProductIdentifier PRODUCTID_XML_CONNECTOR = new ProductIdentifier(7065, "Connector for XML");

	public static final ProductIdentifier PRODUCTID_CORBA_CONNECTOR = new ProductIdentifier(7071, "Connector for CORBA");

	public static final ProductIdentifier PRODUCTID_DOTNET_CONNECTOR = new ProductIdentifier(7064, "Connector for .NET");

	public static final ProductIdentifier PRODUCTID_COM_CONNECTOR = new ProductIdentifier(7063, "Connector for COM");

	public static final ProductIdentifier PRODUCTID_OLEDB_CONNECTOR = new ProductIdentifier(7069, "Connector for OLE-DB");

	public static final ProductIdentifier PRODUCTID_STUDIO = new ProductIdentifier(7072, "Studio");

	public static final ProductIdentifier PRODUCTID_JDBC_CONNECTOR = new ProductIdentifier(7068, "Connector for JDBC");

	/**
	 * Holds all eight constants in an order that differs from declaration order, with JDBC placed
	 * before COM; getProductIdentifiers hands out a clone so callers cannot replace or reorder
	 * entries in this shared array.
	 */
	private static final ProductIdentifier[] PRODUCTIDS = {
			PRODUCTID_JAVA_CONNECTOR, PRODUCTID_XML_CONNECTOR, PRODUCTID_CORBA_CONNECTOR, PRODUCTID_DOTNET_CONNECTOR, PRODUCTID_JDBC_CONNECTOR, PRODUCTID_COM_CONNECTOR, PRODUCTID_OLEDB_CONNECTOR, PRODUCTID_STUDIO
	};

	private final int m_productId;

	private final String m_description;

	private ProductIdentifier(int productId, String description)
	{
		this.m_productId = productId;
		this.m_description = description;
	}

	public static ProductIdentifier[] getProductIdentifiers()
	{
		return ((ProductIdentifier[])PRODUCTIDS.clone());
	}

	public String getDescription()
	{
		return m_description;
	}

	public int getProductId()
	{
		return m_productId;
	}

	/**
	 * Writes the description, then the numeric id, e.g. Studio then 7072; License.toHtmlTableRow
	 * calls this first, so every license row begins with these two values.
	 */
	public void addHtmlTableRowData(IElement tr)
	{
		tr.add(F.td(this.m_description)).add(F.td(String.valueOf(this.m_productId)));
	}

	@Override
	public String toString()
	{
		// Gives e.g. "Connector for COM (7063)", the form embedded by every license toString
		// through getProductId.
		return m_description + " (" + m_productId + ')';
	}
}
