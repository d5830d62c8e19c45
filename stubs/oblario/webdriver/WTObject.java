// Stand-in for the 3D engine (not rebuilt here): the base of every engine object. It keeps its
// name, user data, owner and load state; load listeners are told later, on the AWT event thread.
package oblario.webdriver;

import java.awt.EventQueue;

public class WTObject
{
	WT creator;
	String name = "";
	Object userData;
	WTObject owner;
	int objectType;
	int errorNumber = 0;
	boolean loaded = true;

	WTObject(WT creator, int objectType)
	{
		this.creator = creator;
		this.objectType = objectType;
	}

	public WT getCreator() { return creator; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Object getUserData() { return userData; }
	public void setUserData(Object data) { userData = data; }
	public int getObjectType() { return objectType; }
	public int getErrorNumber() { return errorNumber; }
	public boolean isValid() { return errorNumber == 0; }
	public boolean isLoaded() { return loaded; }
	public boolean isLoadedWithChildren() { return loaded; }

	public void setOnLoad(final WTOnLoadEvent listener)
	{
		if (listener == null)
			return;
		EventQueue.invokeLater(new Runnable() {
			public void run() { listener.onLoadComplete(WTObject.this); }
		});
	}

	public void setOnLoadedWithChildren(WTOnLoadEvent listener)
	{
		setOnLoad(listener);
	}
}
