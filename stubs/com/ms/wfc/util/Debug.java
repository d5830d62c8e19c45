// Stand-in for Microsoft's com.ms.wfc.util.Debug (not available outside its old VM).
package com.ms.wfc.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Debug
{
	/** The exception's stack trace as text. */
	public static String getExceptionText(Exception e)
	{
		StringWriter text = new StringWriter();
		e.printStackTrace(new PrintWriter(text));
		return text.toString();
	}
}
