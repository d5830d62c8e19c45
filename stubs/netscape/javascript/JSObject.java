// Stand-in for the browser page that held the applet (not rebuilt here). It keeps cookies for the
// life of the process (saveCookie through eval, getCookie through call); every other call or
// script is printed and recorded in `calls` so a test can read it.
package netscape.javascript;

import java.applet.Applet;
import java.util.Hashtable;
import java.util.Vector;

public class JSObject
{
	static JSObject window = new JSObject();
	static Hashtable cookies = new Hashtable();
	/** Each call's name, or each script, that the page did not handle itself. */
	public Vector calls = new Vector();

	/**
	 * The applet argument is ignored in this stub; the browser's JSObject finds that applet's own
	 * page window.
	 */
	public static JSObject getWindow(Applet applet)
	{
		return window;
	}

	public Object call(String name, Object... args)
	{
		if (name.equals("getCookie"))
			return cookies.get(args[0]);
		calls.addElement(name);
		System.out.println("page: " + name + (args == null ? "" : java.util.Arrays.asList(args)));
		return null;
	}

	/** saveCookie('key','value') with its backslash escapes stores a cookie. */
	public Object eval(String script)
	{
		if (script.startsWith("saveCookie(")) {
			Vector values = new Vector();
			StringBuffer value = null;
			for (int i = 0; i < script.length(); i++) {
				char c = script.charAt(i);
				if (value == null) {
					if (c == '\'')
						value = new StringBuffer();
				} else if (c == '\\') {
					c = script.charAt(++i);
					value.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c);
				} else if (c == '\'') {
					values.addElement(value.toString());
					value = null;
				} else {
					value.append(c);
				}
			}
			cookies.put(values.elementAt(0), values.elementAt(1));
			return null;
		}
		calls.addElement(script);
		System.out.println("page: " + script);
		return null;
	}
}
