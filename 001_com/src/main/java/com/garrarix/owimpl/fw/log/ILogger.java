package com.garrarix.owimpl.fw.log;

/**
 * The logger that LoggerFactory hands out. Callers ask it whether a level is on before they
 * build costly output.
 */
public interface ILogger extends ILoggerImpl
{
	public boolean isInfoEnabled();

	public boolean isFlowEnabled();
}
