/*
 * Evaluates one JavaScript string on the page on a new thread started by the constructor, printing
 * any exception.
 */
package Utils.WT;

import netscape.javascript.JSObject;

public class evaluator_t extends Thread implements Runnable
{
	JSObject page;
	String str;

	public evaluator_t(JSObject page,String str)
	{
		this.page = page;
		this.str = str;
		new Thread(this).start();
	}

	public void run()
	{
		try
		{
			page.eval(str);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
