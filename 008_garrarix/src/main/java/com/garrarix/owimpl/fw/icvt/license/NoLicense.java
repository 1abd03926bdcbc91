/*
 * Placeholder for a product where no license was found; its row holds the product details and a
 * "No license" label with no limits.
 */
package com.garrarix.owimpl.fw.icvt.license;

import com.garrarix.owimpl.fw.icvt.html.IElement;

public class NoLicense
		extends License
{
	public NoLicense(ProductIdentifier productId)
	{
		super(productId);
	}

	public IElement toHtmlTableRow()
	{
		IElement tr = super.toHtmlTableRow();
		tr.add(F.td("No license"));
		return tr;
	}

	public String toString()
	{
		return "No license found: " + getProductId();
	}
}
