/*
 * License variant that records a maximum desktop count; its HTML row adds a label and that limit
 * to the row the base class starts.
 */
package com.garrarix.owimpl.fw.icvt.license;

import com.garrarix.owimpl.fw.icvt.html.IElement;

public class NamedDesktopLicense
		extends License
{
	private final long m_maxDesktops;

	public NamedDesktopLicense(ProductIdentifier productId, long maxDesktops)
	{
		super(productId);
		this.m_maxDesktops = maxDesktops;
	}

	public IElement toHtmlTableRow()
	{
		IElement tr = super.toHtmlTableRow();
		tr.add(F.td("Named desktops")).add(F.td("maxDesktops=" + m_maxDesktops));
		return tr;
	}

	public String toString()
	{
		return "Named desktop license: " + getProductId() + " maxDesktops(" + m_maxDesktops + ')';
	}
}
