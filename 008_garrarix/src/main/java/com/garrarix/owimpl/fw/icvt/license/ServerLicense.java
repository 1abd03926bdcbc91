/*
 * License variant that records a maximum server count and adds it after the product details, e.g.
 * "Server license: Studio (7072) maxServers(3)".
 */
package com.garrarix.owimpl.fw.icvt.license;

import com.garrarix.owimpl.fw.icvt.html.IElement;

public class ServerLicense
		extends License
{
	private final long m_maxServers;

	public ServerLicense(ProductIdentifier productId, long maxServers)
	{
		super(productId);
		this.m_maxServers = maxServers;
	}

	public IElement toHtmlTableRow()
	{
		IElement tr = super.toHtmlTableRow();
		tr.add(F.td("Servers")).add(F.td("maxServers=" + m_maxServers));
		return tr;
	}

	public String toString()
	{
		return "Server license: " + getProductId() + " maxServers(" + m_maxServers + ')';
	}
}
