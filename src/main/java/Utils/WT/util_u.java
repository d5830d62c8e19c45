/*
 * Holds reflection helpers, recursive removal of a scene group's children, and a startup check of
 * the rendering environment. checkCompatibility reports its findings as a bitmask of the ERROR_
 * constants and also shows an alert on the page for each problem it finds.
 */
package Utils.WT;

import java.lang.reflect.Method;

import netscape.javascript.JSObject;

import oblario.webdriver.WT;
import oblario.webdriver.WTActor;
import oblario.webdriver.WTCamera;
import oblario.webdriver.WTConstants;
import oblario.webdriver.WTContainer;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTLight;
import oblario.webdriver.WTObject;

public class util_u implements WTConstants
{
	/**
	 * Each flag is a distinct power of two, so warnings combine, e.g. a 16-bit colour warning plus
	 * no ADPCM gives 2 | 32 = 34.
	 */
	public static final int ERROR_NONE = 0;
	public static final int ERROR_OLD_WEBDRIVER = 1;
	public static final int ERROR_16BITCOLOR = 2;
	public static final int ERROR_OLD_DX = 4;
	public static final int ERROR_NO_3D = 8;
	public static final int ERROR_UNSUPPORTED_COLOR = 16;
	public static final int ERROR_NO_ADPCM = 32;

	public static Object runMethod(Object inst,String method_name,Object[] args)
	{
		Object ret = null;
		try
		{
			Class clazz = inst.getClass();

			int args_size = args == null ? 0 : args.length;
			Method method = null;
			// getMethods includes inherited public methods. The first one with a matching name
			// (case-sensitive) and matching parameter count is used, and parameter types are not
			// compared.
			Method[] methods = clazz.getMethods();
			int i;
			for (i = 0;i < methods.length;i++)
			{
				if (methods[i].getName().compareTo(method_name) == 0)
				{
					Class[] params = methods[i].getParameterTypes();
					int p_len = params == null ? 0 : params.length;

					if (p_len == args_size)
					{//match
						method = methods[i];
						break;
					}
				}
			}

			if (method == null)
			{
				return null;
			}

			// ret stays null when no method matches, when invoke throws, or when the method
			// returns void.
			ret = method.invoke(inst,args);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return ret;
	}

	public static void cleanGroup(WTGroup group)
	{
		if (group == null)
			return;

		group.setUserData(null);
		group.detach();
		Object obj;
		// Child 0 is removed on each pass, so the loop relies on every removeObject call lowering
		// the child count.
		while (group.getChildCount() > 0)
		{
			obj = group.getChildByIndex(0);
			((WTObject)obj).setUserData(null);
			switch (((WTObject)obj).getObjectType())
			{
				default:
					group.removeObject((WTContainer)obj);
					obj = null;
					break;
				case 54: //group
					// Nested groups are emptied first, depth first, before being removed from this
					// group.
					cleanGroup((WTGroup)obj);
					group.removeObject((WTGroup)obj);
					break;
				case 262198: //actor
					group.removeObject((WTActor)obj);
					obj = null;
					break;
				case 86: //camera
					group.removeObject((WTCamera)obj);
					obj = null;
					break;
				case 150: //light
					group.removeObject((WTLight)obj);
					obj = null;
					break;
			}
		}
	}

	public static Object getInstanceByName(String value)
	{
		// A null value or "none" in any case means no instance. Otherwise the named class needs an
		// accessible no-argument constructor.
		if (value == null || value.equalsIgnoreCase("none"))
			return null;
		Object ret = null;
		String inst_name = value;
		try
		{
			Class probability = Class.forName(inst_name);
			if (probability == null)
			{
				System.out.println("Failed to get a class for name: " + inst_name);
				return ret;
			}
			ret = probability.newInstance();
		}
		catch (Exception ex)
		{
			System.out.println("Caught exception while trying to load an instance of " + inst_name + ": " + ex);
		}
		return ret;
	}

	public static int checkCompatibility(WT webdriver,JSObject page)
	{//checks the user's system's compatibility
		int ret = ERROR_NONE;


		// By the alert text, a negative result means the installed webdriver is older than the
		// given version. In that case only ERROR_OLD_WEBDRIVER is returned and no other check
		// runs.
		if (webdriver.checkVersion("2.0.4.1") < 0)
		{
			html_u.showAlert(page,"ERROR - WEBDRIVER VERSION OUT OF DATE. PLEASE UPDATE.");
			ret |= ERROR_OLD_WEBDRIVER;
			return ret;
		}

		// The checks run in a fixed order. Warnings add a flag and carry on, while errors add a
		// flag and return at once. For example, old Direct-X after a colour warning returns 2 | 4
		// = 6 and skips the later checks.
		if (!webdriver.getInitStatus(6))
		{//just warn user
			html_u.showAlert(page,"WARNING - YOU ARE IN 24 OR 32-BIT COLOR. IF YOU EXPERIENCE POOR PERFORMANCE, SWITCH TO 16-BIT COLOR.");
			ret |= ERROR_16BITCOLOR;
		}

		if (webdriver.getInitStatus(0))
		{//error out
			html_u.showAlert(page,"ERROR - DIRECT-X VERSION TOO OLD. PLEASE UPDATE.");
			ret |= ERROR_OLD_DX;
			return ret;
		}

		if (webdriver.getInitStatus(2))
		{//error out
			html_u.showAlert(page,"ERROR - NO 3D HARDWARE ACCELERATION FOUND. YOUR GRAPHICS CARD MAY NOT SUPPORT 3D  " +
				"ACCELERATION, OR YOUR DIRECT-X VERSION MAY BE TOO OLD.");
			ret |= ERROR_NO_3D;
			return ret;
		}

		if (webdriver.getInitStatus(1))
		{//error out
			html_u.showAlert(page,"ERROR - UNSUPPORTED COLOR DEPTH. MUST BE PLAYED IN 16-BIT COLOR OR BETTER.");
			ret |= ERROR_UNSUPPORTED_COLOR;
			return ret;
		}

		if (webdriver.getInitStatus(3))
		{//warn user
			html_u.showAlert(page,"WARNING - YOUR MACHINE DOES NOT HAVE ADPCM SUPPORT. SOUNDS HAVE BEEN DISABLED.");
			ret |= ERROR_NO_ADPCM;
		}

		return ret;
	}
}
