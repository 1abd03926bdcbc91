/*
 * Serializable base for the license kinds, which lets ExProcLicenseChecker receive a license array
 * as a Serializable result; each subclass extends the HTML row started here.
 */
package com.garrarix.owimpl.fw.icvt.license;

import com.garrarix.owimpl.fw.icvt.html.IElement;
import com.garrarix.owimpl.fw.icvt.html.NodeFactory;

import java.io.Serializable;

public abstract class License
		implements Serializable
{
	protected static final NodeFactory F = new NodeFactory();

	private final ProductIdentifier m_productId;

	/**
	 * Package-private, so only classes in this package can subclass License.
	 */
	License(ProductIdentifier productId)
	{
		this.m_productId = productId;
	}

	ProductIdentifier getProductId()
	{
		return m_productId;
	}

	public IElement toHtmlTableRow()
	{
		IElement tr = F.tr();
		this.m_productId.addHtmlTableRowData(tr);
		return tr;
	}
}
