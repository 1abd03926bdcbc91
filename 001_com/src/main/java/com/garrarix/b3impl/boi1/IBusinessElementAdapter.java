package com.garrarix.b3impl.boi1;

import com.garrarix.b3.boi1.BusinessObject;

/**
 * An element of a business document that stands for a business object: its children are the
 * object's members.
 */
public interface IBusinessElementAdapter
{
	public BusinessObject getBusinessObject();
}
