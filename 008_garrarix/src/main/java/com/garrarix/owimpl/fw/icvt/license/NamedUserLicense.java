/*
 * License variant with separate limits for light and heavy users, both shown in its HTML row and
 * its string form.
 */
package com.garrarix.owimpl.fw.icvt.license;

import com.garrarix.owimpl.fw.icvt.html.IElement;

public class NamedUserLicense
		extends License
{
	private final long m_maxLightUsers;

	private final long m_maxHeavyUsers;

	public NamedUserLicense(ProductIdentifier productId, long maxLightUsers, long maxHeavyUsers)
	{
		super(productId);
		this.m_maxLightUsers = maxLightUsers;
		this.m_maxHeavyUsers = maxHeavyUsers;
	}

	public IElement toHtmlTableRow()
	{
		IElement tr = super.toHtmlTableRow();
		// The two limits are written with a br between them, so values 5 and 2 give
		// maxLightUsers=5, a line break, then maxHeavyUsers=2.
		tr.add(F.td("Named users")).add(F.td("maxLightUsers=" + m_maxLightUsers).add(F.br()).add("maxHeavyUsers=" + m_maxHeavyUsers));
		return tr;
	}

	public String toString()
	{
		return "Named user license: " + getProductId() + " maxLightUsers(" + m_maxLightUsers + ") maxHeavyUsers(" + m_maxHeavyUsers + ')';
	}
}
