/*
 * Sets attribute type with the two setters, overwriting any earlier type. setAction first removes
 * all existing Action children, so at most one remains, and null leaves none.
 */
package com.valmeren.co.dom;

import com.valmeren.co.Action;
import com.valmeren.co.Control;

/**
 * A control message: element Control with attribute type, the Action inside.
 */
public class ControlImpl extends BusinessElementImpl implements Control
{
	public static final String TAG = "Control";

	public ControlImpl()
	{
		super(TAG);
	}

	public void setTypeIsRequestForAction()
	{
		setAttribute("type", "RequestForAction");
	}

	public void setTypeIsReplyOnAction()
	{
		setAttribute("type", "ReplyOnAction");
	}

	public void setAction(Action action)
	{
		replace(Action.class, action);
	}

	public Action getAction()
	{
		return (Action) firstChild(Action.class);
	}
}
