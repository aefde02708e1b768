package com.zalberio.routing;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The routing package's logger. A message code becomes text through the RoutingMessages bundle.
 * Debug output is off unless the system property <code>com.zalberio.routing.debug</code> is
 * "true". Logging never throws.
 */
public class RoutingLog
{
	private static final RoutingLog log = new RoutingLog();

	private final Logger logger = Logger.getLogger("com.zalberio.routing");

	private RoutingLog()
	{
		if (Boolean.getBoolean("com.zalberio.routing.debug"))
		{
			Handler handler = new ConsoleHandler();
			handler.setLevel(Level.FINE);
			logger.addHandler(handler);
			logger.setUseParentHandlers(false);
			logger.setLevel(Level.FINE);
		}
	}

	public static RoutingLog getLog()
	{
		return log;
	}

	public boolean isDebugEnabled()
	{
		return logger.isLoggable(Level.FINE);
	}

	public void debug(int code, Object[] args)
	{
		if (isDebugEnabled())
			logger.fine(text(code, args));
	}

	/**
	 * Logs a message that is already text.
	 */
	public void error(int code, String msg)
	{
		logger.log(Level.SEVERE, code + ": " + msg);
	}

	public void error(int code, Object[] args)
	{
		error(code, args, null);
	}

	public void error(int code, Object[] args, Throwable cause)
	{
		logger.log(Level.SEVERE, text(code, args), cause);
	}

	private static String text(int code, Object[] args)
	{
		try
		{
			String pattern = ResourceBundle.getBundle("com.zalberio.routing.RoutingMessages").getString(String.valueOf(code));
			return code + ": " + MessageFormat.format(pattern, args);
		}
		catch (RuntimeException e)
		{
			return code + ": " + ((args == null) ? "" : Arrays.asList(args).toString());
		}
	}
}
