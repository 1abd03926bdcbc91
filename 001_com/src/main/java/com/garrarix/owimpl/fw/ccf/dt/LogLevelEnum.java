package com.garrarix.owimpl.fw.ccf.dt;

/**
 * The logging levels, each one including the one before it: ERROR logs errors only, INFO adds the
 * messages and FLOW adds the program flow. Stored in the logging configuration.
 */
public enum LogLevelEnum
{
	ERROR, INFO, FLOW
}
