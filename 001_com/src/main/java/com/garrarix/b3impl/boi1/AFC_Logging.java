/*
 * Static logging helpers that put the same prefix before every message and send it to the flow,
 * error or plain message level of one shared logger. The overloads with several parameters join
 * their arguments with no separator, so FlowMessage("a", "b") logs ".Net Connector : ab". All
 * methods are package-private, so only classes in this package can call them.
 */
package com.garrarix.b3impl.boi1;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

public class AFC_Logging
{

	private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.b3impl.boi1", "AFC_Logging");
	/**
	 * Assigned in the static block below, not at declaration; every message passes through it.
	 */
	private static String PREFIX;
	
	static {
		LoggerFactory.setApplicationName(LoggerFactory.APP_DOTNET_CLIENT);
		PREFIX = ".Net Connector : ";
	}

	static void FlowMessage(String op1) {
		s_logger.flowMessage(PREFIX+op1);
	}	

	static void FlowMessage(String op1, String op2) 
	{
		FlowMessage(op1+op2);
	}

	static void FlowMessage(String op1, String op2, String op3) 
	{
		FlowMessage(op1+op2+op3);
	}
	
	static void ErrorMessage(String op1) {
		s_logger.errorMessage(PREFIX+op1);
	}	

	static void ErrorMessage(String op1, String op2) 
	{
		ErrorMessage(op1+op2);
	}

	static void ErrorMessage(String op1, String op2, String op3) 
	{
		ErrorMessage(op1+op2+op3);
	}
	
	static void LogMessage(String op1) {
		s_logger.message(PREFIX+op1);
	}	

	static void LogMessage(String op1, String op2) 
	{
		LogMessage(op1+op2);
	}

	static void LogMessage(String op1, String op2, String op3) 
	{
		LogMessage(op1+op2+op3);
	}

	static void LogMessage(String op1, String op2, String op3, String op4)
	{
		LogMessage(op1+op2+op3+op4);
	}

	static void LogMessage(String op1, String op2, String op3, String op4, String op5)
	{
		LogMessage(op1+op2+op3+op4+op5);
	}

	static void LogMessage(String op1, String op2, String op3, String op4, String op5, String op6)
	{
		LogMessage(op1+op2+op3+op4+op5+op6);
	}

	static void LogMessage(String op1, String op2, String op3, String op4, String op5, String op6, String op7)
	{
		LogMessage(op1+op2+op3+op4+op5+op6+op7);
	}
}
