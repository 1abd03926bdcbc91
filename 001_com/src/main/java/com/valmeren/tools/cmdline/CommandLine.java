package com.valmeren.tools.cmdline;

import java.util.Hashtable;

/**
 * The options of a program's command line, each a word starting with '-': flags stand alone
 * (-d), options of the optional kind may be followed by a value (a word not starting with '-'),
 * and arguments are followed by their value (-busc &lt;buscomponent&gt;). None of them must be
 * given; the program asks the parse result which ones were.
 */
public class CommandLine
{
	private String[] m_args;
	private String[] m_flags;
	private String[] m_optional;
	private String[] m_arguments;

	/**
	 * @param args the words of the command line
	 * @param flags the names of the options without value, without '-'
	 * @param optional the names of the options whose value may be left out
	 * @param arguments the names of the options that take a value
	 */
	public CommandLine(String[] args, String[] flags, String[] optional, String[] arguments)
	{
		m_args = args;
		m_flags = flags;
		m_optional = optional;
		m_arguments = arguments;
	}

	/**
	 * @return the options given
	 * @throws ParseException naming each unknown option, option without its value and word
	 *         that belongs to no option
	 */
	public ParseResult parseResult() throws ParseException
	{
		ParseResult result = new ParseResult();
		StringBuffer problems = new StringBuffer();
		for (int i = 0; i < m_args.length; i++)
		{
			String word = m_args[i];
			String name = word.startsWith("-") ? word.substring(1) : null;
			if (name == null)
				problem(problems, "'" + word + "' belongs to no option");
			else if (contains(m_flags, name))
				result.m_options.put(name, "");
			else if (contains(m_optional, name))
				result.m_options.put(name, (i + 1 < m_args.length && !m_args[i + 1].startsWith("-")) ? m_args[++i] : "");
			else if (!contains(m_arguments, name))
				problem(problems, "unknown option '" + word + "'");
			else if (i + 1 < m_args.length)
				result.m_options.put(name, m_args[++i]);
			else
				problem(problems, "option '" + word + "' needs a value");
		}
		if (problems.length() > 0)
			throw new ParseException(problems.toString());
		return result;
	}

	private static boolean contains(String[] names, String name)
	{
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].equals(name))
				return true;
		}
		return false;
	}

	private static void problem(StringBuffer problems, String problem)
	{
		if (problems.length() > 0)
			problems.append(System.getProperty("line.separator"));
		problems.append(problem);
	}

	/**
	 * The options given on the command line.
	 */
	public static class ParseResult
	{
		/** name -> value, "" when given without */
		private Hashtable m_options = new Hashtable();

		public boolean hasOption(String name)
		{
			return m_options.containsKey(name);
		}

		/**
		 * @return the value given with the option, "" when none was, null when the option was
		 *         not given
		 */
		public String getOptionArgument(String name)
		{
			return (String) m_options.get(name);
		}
	}

	/**
	 * The problems of a command line, one a line.
	 */
	public static class ParseException extends Exception
	{
		public ParseException(String problems)
		{
			super(problems);
		}
	}
}
