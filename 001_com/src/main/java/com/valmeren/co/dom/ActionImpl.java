package com.valmeren.co.dom;

import com.valmeren.co.Action;

/**
 * The action of a control message: element Action with attributes type and parameter.
 */
public class ActionImpl extends BusinessElementImpl implements Action
{
	public static final String TAG = "Action";

	public ActionImpl()
	{
		super(TAG);
	}

	public void setActionType(String actionType)
	{
		attribute("type", actionType);
	}

	public String getActionType()
	{
		return attribute("type");
	}

	public void setActionParameter(String actionParameter)
	{
		attribute("parameter", actionParameter);
	}

	public String getActionParameter()
	{
		return attribute("parameter");
	}
}
