/*
 * License variant that records a maximum number of concurrent users; its HTML row and its string
 * form append that limit to the product details that the License base class supplies.
 */
package com.garrarix.owimpl.fw.icvt.license;

import com.garrarix.owimpl.fw.icvt.html.IElement;

public class ConcurrentUserLicense
		extends License
{
	private final long m_maxConcurrentUsers;

	public ConcurrentUserLicense(ProductIdentifier productId, long maxConcurrentUsers)
	{
		super(productId);
		this.m_maxConcurrentUsers = maxConcurrentUsers;
	}

	public IElement toHtmlTableRow()
	{
		IElement tr = super.toHtmlTableRow();
		tr.add(F.td("Concurrent users")).add(F.td("maxConcurrentUsers=" + m_maxConcurrentUsers));
		return tr;
	}

	public String toString()
	{
		return "Concurrent user license: " + getProductId() + " maxUsers(" + m_maxConcurrentUsers + ')';
	}
}
