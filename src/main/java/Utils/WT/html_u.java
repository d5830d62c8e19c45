/*
 * Static helpers that reach the browser page through JSObject. They call page functions such as
 * destroy, alert and getCookie, and evaluate script such as saveCookie. The typed cookie getters
 * read through getCookieString and fall back to their default when the value is missing,
 * "undefined" or unparsable. runFunction and setCookie evaluate at once, with quoted arguments
 * passed through jsEscape. eval hands the script to evaluator_t to run asynchronously.
 */
package Utils.WT;

import netscape.javascript.JSObject;

public class html_u
{
	public static void close(JSObject page)
	{
		page.call("destroy",null);
	}

	public static float getCookieFloat(JSObject page,String key,float default_value)
	{
		float ret = default_value;
		try
		{
			String rets = getCookieString(page,key,null);
			if (rets == null ||
				rets.equalsIgnoreCase("undefined"))
				return ret;
			// A value that is not a number throws here and is caught, so ret keeps default_value,
			// e.g. "abc" gives the default.
			ret = Float.valueOf(rets).floatValue();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return ret;
	}

	public static void showAlert(JSObject page,String string)
	{
		Object[] args = new Object[10];
		args[0] = string;
		page.call("alert",args);
	}
	public static boolean runFunction(JSObject page,String function_name,String arg1)
	{
		try
		{
			// For "it's" this runs name('it\'s'). The function name itself is inserted as is.
			page.eval(function_name + "('" + jsEscape(arg1) + "')");
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	public static boolean setCookie(JSObject page,String key,String value)
	{
		try
		{
			page.eval("saveCookie('" + jsEscape(key) + "','" + jsEscape(value) + "')");
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	public static boolean getCookieBool(JSObject page,String key,boolean default_value)
	{
		boolean ret = default_value;
		try
		{
			String rets = getCookieString(page,key,null);
			if (rets == null ||
				rets.equalsIgnoreCase("undefined"))
				return ret;
			// Only "true" or "false", in any case, change the result. Any other text returns
			// default_value.
			if (rets.equalsIgnoreCase("true"))
				ret = true;
			else
			if (rets.equalsIgnoreCase("false"))
				ret = false;
			else
				return ret;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return ret;
	}

	public static int getCookieInt(JSObject page,String key,int default_value)
	{
		int ret = default_value;
		try
		{
			String rets = getCookieString(page,key,null);
			if (rets == null ||
				rets.equalsIgnoreCase("undefined"))
				return ret;
			ret = Integer.parseInt(rets);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return ret;
	}
	public static boolean eval(JSObject page,String string)
	{
		if (page == null || string == null)
			return false;
		try
		{
			// This returns true as soon as the thread is started. Script errors are only printed
			// by evaluator_t and never reach the caller.
			new evaluator_t(page,string);
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	public static String getCookieString(JSObject page,String key,String default_value)
	{
		String ret = default_value;
		try
		{
			// A null or "undefined" result yields null rather than default_value. The default is
			// returned only when the call itself throws.
			ret = (String) page.call("getCookie",key);
			if (ret == null ||
				ret.equalsIgnoreCase("undefined"))
				ret = null;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return ret;
	}

	// escapes a value for use inside a single-quoted JavaScript string literal
	private static String jsEscape(String value)
	{
		// A null value becomes the text null, which callers wrap in quotes as 'null'.
		if (value == null)
			return "null";
		StringBuffer sb = new StringBuffer();
		for (int i = 0;i < value.length();i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				// Double quotes and other characters pass through unchanged, since the literal is
				// single-quoted.
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

}
