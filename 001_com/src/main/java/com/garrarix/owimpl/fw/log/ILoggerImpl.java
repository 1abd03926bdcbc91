package com.garrarix.owimpl.fw.log;

import com.garrarix.b3.dom.Node;

/**
 * What a logger does. Error methods log at level ERROR, message, event and Xml at level INFO, the
 * flow methods at level FLOW.
 */
public interface ILoggerImpl
{
	public String getPackageName();

	// Error logger related methods
	public void errorEvent(LogEvent errorEvent);

	public void errorException(Throwable exception);

	public void errorMessage(String errorMessage);

	// Info logger related methods
	public void event(LogEvent event);

	public void message(String message);

	public void Xml(Node xml);

	// Flow logger related methods
	public void flowMessage(String message);

	public void flowExit(String methodName);

	public void flowEntry(String methodName);

	public void flowBytes(byte[] bytes);

	public void flowXml(Node xml);
}
