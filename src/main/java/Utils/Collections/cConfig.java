/*
 * Tree of settings in which each level keeps a Hashtable from String keys to plain values or child
 * cConfig objects, and a key containing '/' is split at its first slash and passed down. Typed
 * getters read through getObject and convert Integer, Float, Boolean or String values, falling
 * back to the given default on a missing key or any failure. Content arrives through putObject,
 * through readCSV (one child config per data row) or through readNative (delimited blocks), and
 * writeNative emits the form that readNative reads. Listeners added before a read are told once
 * when it finishes and are then dropped.
 */
package Utils.Collections;

import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import oblario.webdriver.WT;
import oblario.webdriver.WTFile;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;

/**
 * Hierarchical key/value store; keys may use '/' to address nested configs.
 */

public class cConfig implements Collection,WTOnLoadEvent
{
/**
 * Null until the first putObject and again after clear, which is why most methods test it first.
 */
Hashtable entries;
/**
 * Created by addLoadListener and set back to null after notification, so each listener hears about
 * one finished read.
 */
private Vector load_listeners;
public interface LoadListener
    {
    public void notifyOfConfigLoad(cConfig config);
    }
/**
 * Iterates over the keys of a cConfig.
*/
class cConfigIterator implements Iterator
    {
    cConfig cfg;
    /**
     * Taken from cfg.entries on the first hasNext or next, so iteration covers this level's keys
     * only, not values or nested keys.
     */
    Enumeration enumeration;
    Object current;
    cConfigIterator(cConfig cfg)
        {
        this.cfg = cfg;
        }
    public boolean hasNext()
        {
        if(this.cfg.entries == null)
            {return false;}
        if(this.enumeration == null)
            {
            enumeration = cfg.entries.keys();
            }
        return enumeration.hasMoreElements();
        }
    public Object next()
        {
        if(this.cfg.entries == null)
            {return null;}
        if(this.enumeration == null)
            {
            enumeration = cfg.entries.keys();
            }
        this.current = enumeration.nextElement();
        return current;
        }
    public void remove()
        {
        if((this.cfg.entries==null)||(current==null))
            {return;}
        this.cfg.remove(current);
        }
    }
/**default constructor
 */
public cConfig()
    {
    }
/**
 * A missing key gives null; a plain value fails the cast, whose exception is printed here and also
 * gives null.
 */
public cConfig getConfig(String key)
    {
    try
        {
        return (cConfig)this.getObject(key,null);
        }
    catch(Exception e){e.printStackTrace();}
    return null;
    }

private void notifyLoadListeners()
    {
    if(load_listeners != null)
        {
        for(int i=0;i<load_listeners.size();i++)
            ((LoadListener)load_listeners.elementAt(i)).notifyOfConfigLoad(this);
        load_listeners.removeAllElements();
        load_listeners = null;
        }
    }
 
/**
 * A nonzero Integer or Float means true; a String goes through Boolean.valueOf, so only "true" in
 * any letter case is true, and "yes" gives false.
 */
public boolean getBool(String key,boolean defaultVal)
    {
    try
        {
        Object o = this.getObject(key,null);
        if(o == null)
            {return defaultVal;}
        if(o instanceof Integer)
            {return (((Integer)o).intValue() == 0 ?false:true );}
        if(o instanceof Float)
            {return (((Float)o).floatValue() == 0 ?false:true );}
        if(o instanceof Boolean)
            {return ((Boolean)o).booleanValue();}
        if(o instanceof String)
            {return Boolean.valueOf((String)o).booleanValue();}
        return defaultVal;
        }
    catch(Exception e)
        {
        e.printStackTrace();
        }
    return defaultVal;
    }

/**
 * A Boolean becomes 1 or 0; an unparsable String throws NumberFormatException, which is printed
 * and yields defaultVal.
 */
public float getFloat(String key,float defaultVal)
    {
    try
        {
        Object o = this.getObject(key,null);
        if(o == null)
            {return defaultVal;}
        if(o instanceof Integer)
            {return ((Integer)o).floatValue();}
        if(o instanceof Float)
            {return ((Float)o).floatValue();}
        if(o instanceof Boolean)
            {return ((Boolean)o).booleanValue()?1.f:0.f;}
        if(o instanceof String)
            {return Float.valueOf((String)o).floatValue();}
        return defaultVal;
        }
    catch(Exception e)
        {
        e.printStackTrace();
        }
    return defaultVal;
    }
/**
 * For "a/b/c" this level looks up child a and asks it for "b/c", which then looks up b and finally
 * c. A missing child, a plain value on the path (through the failed cast) and a null entries table
 * all give defaultVal.
 */
public Object getObject(String key,Object defaultVal)
    {
    try
        {
        String save;
        Object retVal = null;
        int f = key.indexOf('/');
        if(f<0)
            {
            retVal = entries.get(key);
            if(retVal == null)
                return defaultVal;
            return retVal;
            }
        else 
            {
            save = key.substring(0,f);
            cConfig thisconf = (cConfig)entries.get(save);
            if(thisconf == null)
                {return defaultVal;}
            return thisconf.getObject(key.substring(f+1),defaultVal);
            }
        }
    catch(Exception e)
        {
        e.printStackTrace();
        return defaultVal;
        }
    }
/**
 * A Float is truncated toward zero, so 2.9f gives 2; a String must be a whole decimal number, so
 * "2.5" throws and gives defaultVal.
 */
public int getInt(String key,int defaultVal)
    {
    try{
        Object o = this.getObject(key,null);
        if(o == null)
            {return defaultVal;}
        if(o instanceof Integer)
            {return ((Integer)o).intValue();}
        if(o instanceof Float)
            {return ((Float)o).intValue();}
        if(o instanceof Boolean)
            {return (((Boolean)o).booleanValue()?1:0);}
        if(o instanceof String)
            {return Integer.valueOf((String)o).intValue();}
        return defaultVal;}
    catch(Exception e)
        {
        e.printStackTrace();
        }
    return defaultVal;
    }
/**
 * A stored value that is not a String, such as a child cConfig or an Integer, fails the cast and
 * gives defaultVal.
 */
public String getString(String key,String defaultVal)
    {
    try
        {
        return (String)this.getObject(key,defaultVal);
        }
    catch(Exception e)
        {
        e.printStackTrace();
        }
    return defaultVal;
    }
public void addLoadListener(LoadListener ll)
    {
    if(ll==null) {return;}
    if(this.load_listeners == null) {this.load_listeners = new Vector();}
    this.load_listeners.addElement(ll);
    }
/**
 * Missing intermediate configs on a path are created.
 */
public void putObject(String key,Object value)
    {
    try
        {
        String save;
        int f = key.indexOf('/');
        if(entries == null)
            this.entries = new Hashtable();
        if(f<0)
            {
            entries.put(key,value);
            }
        else 
            {
            save = key.substring(0,f);
            // For "a/b" on an empty config, a new child a is made and b is stored in it; if a
            // already holds a plain value, the cast throws and the put is dropped.
            cConfig thisconf = (cConfig)entries.get(save);
            if(thisconf == null)
                {
                thisconf = new cConfig();
                this.entries.put(save,thisconf);
                }
            thisconf.putObject(key.substring(f+1),value);
            }
        }
    catch(Exception e)
        {
        e.printStackTrace();
        }
    }

//size
public int size()
    {
    if(this.entries == null)
        {return 0;}
    return entries.size();
    }
/**
 * Each plain value counts one and each child counts one plus its own totalSize, so {a=1, b={c=2,
 * d=3}} gives 1 + (2 + 1) = 4.
 */
public int totalSize()
    {
    if(this.entries==null)
        {return 0;}
    int size = 0;
    for(Enumeration e = entries.elements();e.hasMoreElements();)
        {
        Object d = e.nextElement();
        if(d instanceof cConfig)
            {
            size+=((cConfig)d).totalSize()+1;
            }
        else {size++;}
        }
    return size;
    }

public boolean isEmpty()
    {
    if((entries == null) || (entries.size() == 0))
        {return true;}
    return false;
    }
public Iterator iterator()
    {
    return new cConfigIterator(this);
    }

/**
 * Only String keys are acted on; a path removes the last segment from its nested config and leaves
 * the intermediate configs in place.
 */
public boolean remove(Object item)
    {
    try
        {
        String save;
        if((entries == null) || (entries.size() == 0))
            {return false;}
        if(item instanceof String)
            {
            String key = (String)item;
            int f = key.indexOf('/');
            if(f<0)
                {
                entries.remove(key);
                }
            else 
                {
                save = key.substring(0,f);
                // getConfig yields null when save is missing or holds a plain value, and the
                // removal stops there.
                cConfig thisconf = this.getConfig(save);
                if(thisconf == null)
                    {return false;}
                return thisconf.remove(key.substring(f+1));
                }
            }
        return false;
        }
    catch(Exception e)
        {
        e.printStackTrace();
        return false;
        }
    }

public void clear()
    {
    if(this.entries != null)
        {entries.clear();}
    entries = null;
    }

/**
 * Each element of c is tested as a literal key of this level, so a path such as "a/b" is not split
 * here.
 */
public boolean containsAll(Collection c)
    {
    if(this.entries == null)
        {return false;}
    Iterator i = c.iterator();
    while(i.hasNext())
        if(this.entries.get(i.next()) == null)
            return false;
     return true;
    }
public boolean contains(Object key)
    {
    return ((this.entries==null)||(this.entries.get(key)==null))?false:true;
    }
public boolean addAll(Collection c){return false;}
public boolean add(Object o){return false;}
public boolean equals(Object o)
    {
    if(o != this)
        {return false;}
    return true;
    }
/**
 * Goes through remove, so path keys are split; the result is true whenever entries exists,
 * whatever was removed.
 */
public boolean removeAll(Collection keys)
    {
    if(this.entries==null)
        {return false;}
    Iterator i = keys.iterator();
    while(i.hasNext())
        this.remove(i.next());
    return true;
    }

/**
 * Returns values, not keys, in Hashtable enumeration order; when entries is null the result is
 * null rather than an empty array.
 */
public Object[] toArray()
    {
    if(this.entries == null)
        return null;
    Object[]all = new Object[this.size()];
    Enumeration e  = entries.elements();
    int p = 0;
    while(e.hasMoreElements())
        {all[p++] = e.nextElement();}
     return all;
    }
public Object[] toArray(Object[] a)
    {
    if(this.entries == null)
        return a;
    Enumeration e  = entries.elements();
    int p = 0;
    while((e.hasMoreElements())&&(p<a.length))
        {a[p++] = e.nextElement();}
     return a;
    }

public void onLoadComplete(WTObject csvfile)
    {
    this.readCSV((WTFile)csvfile);
    }
/** Reads a CSV file; when async is set, parsing happens in onLoadComplete, otherwise waits for the file to load. */
public void readCSV(WT wt,String path,LoadListener listener,int mode,boolean async)
    {
    // The listener is added first so that readCSV(WTFile) notifies it on both the async path and
    // the polling path.
    this.addLoadListener(listener);
    WTFile wtf = wt.readFile(path);
    if(async)
        {
        wtf.setOnLoad(this);
        return;
        }
    while(!wtf.isLoaded())
        {wt.sleep(100);}
    this.readCSV(wtf);
    }
/*
 Reads nested blocks: a word followed by openthis starts a child config
 closed by closethis; valuelet separates a key from its value and
 elementlet separates entries.
 */
public boolean readNative(Reader br,char openthis, char elementlet, char valuelet, char closethis,LoadListener listener)
    {
    StreamTokenizer st = new StreamTokenizer(br);
    Stack of = new Stack();
    Stack up = new Stack();
    cConfig data = this;
    int need_value = 0;
    this.addLoadListener(listener);
     try
       {
       while(st.ttype !=StreamTokenizer.TT_EOF)
           {
           switch(st.nextToken())
               {
               case StreamTokenizer.TT_WORD:
                   if(need_value != 0)
                       {
                       data.putObject((String)of.pop(),st.sval);
                       need_value = 0;
                       }
                   else
                       of.push(st.sval);
                   break;
               // StreamTokenizer reads numbers as doubles; a number counts only as a value, and
               // one in key position is dropped.
               case StreamTokenizer.TT_NUMBER:
			if(need_value!=0)
              {
			  data.putObject((String)of.pop(),String.valueOf(st.nval));
			  need_value = 0;
			  }
			  break;
               default:
                   if(st.ttype == openthis)
                       {
                       cConfig child = new cConfig();
                       data.putObject((String)of.pop(),child);
                       up.push(data);
                       data = child;
                       break;
                       }
                   else if(st.ttype == closethis)
                       {
                       data = (cConfig)up.pop();
                       break;
                       }
                   else if(st.ttype == elementlet) {break;}
                   else if(st.ttype == valuelet) {need_value = 1;break;}
                   else if((st.ttype == '"')||(st.ttype == '\''))
                     {
					 // Single- and double-quoted strings arrive in sval without their quotes and,
					 // like numbers, are used only as values.
					 if(need_value!=0)
						{
					     data.putObject((String)of.pop(),st.sval);
						 need_value = 0;
						 }
                     }
               }
           }
       }
     catch(Exception e)
       {
       // A closethis with no open block, or a value with no pending key, empties a stack and
       // throws EmptyStackException; the read returns false and the listeners stay registered.
       e.printStackTrace();
       return false;
       }
      notifyLoadListeners();
      return true;
    }
/**
 * The first line with text is the header: its first cell is skipped and the rest become column
 * keys. Each later line becomes a child config stored under its first cell, with "" for missing
 * trailing cells. StringTokenizer skips empty tokens, so ",," yields no cell and later values
 * shift left.
 */
public boolean readCSV(WTFile wtf)
    {
    try{
    Vector colp = null;
    String temp = new String();
	StringBuffer tmp = null;
    while(wtf.eof() == false)
        {
        temp = wtf.readLine();
        if((temp == null)||(temp.length()<1))
            {continue;}
        StringTokenizer st = new StringTokenizer(temp,",\n");
        if(st.hasMoreTokens())
            {
		
			String rowkey = st.nextToken();
		 
            if(colp == null)
                {
                colp = new Vector();//column labels
                while(st.hasMoreTokens())
                    {colp.addElement(st.nextToken());}
                continue;
                }//end if it is the first row
            cConfig data = new cConfig();
            for(int i = 1; i<=colp.size();i++)
                {
                String colkey = (String)colp.elementAt(i-1);
                String value;
                if(st.hasMoreTokens() == false)
                    {
					value = "";
                    }
                else
                    {
                    value = st.nextToken();
                    }
                // A cell opening with a double quote is rejoined with the following tokens until
                // one ends in a quote; with header id,x,y the line r1,"a,b",c stores r1 -> {x=a,b,
                // y=c}.
                if(value.startsWith("\""))
                    {
                    String thisval = value.substring(1);
                    while(!thisval.endsWith("\"") && st.hasMoreElements())
                        {
                        tmp =new StringBuffer(st.nextToken());
                        thisval = thisval.concat(",");
						thisval = thisval.concat(tmp.toString());
                        }
                    value = thisval.substring(0,thisval.length()-1);
                    }
                data.putObject(colkey,value);
            
                }
           // putObject splits a row key containing '/' into a nested path.
           putObject(rowkey,data);
            }
        }
    wtf.close();
    temp = null;
    colp = null;
    notifyLoadListeners();
    return true;
    }
    catch(Exception e){e.printStackTrace();}
    return false;
    }
/**
 * First is true here, so this level is written without surrounding openthis and closethis, the
 * shape readNative expects when reading into an existing config.
 */
public boolean writeNative(Writer wtf,char openthis, char elementlet, char valuelet, char closethis)
    {return this.writeNative(wtf,openthis,elementlet,valuelet,closethis,true);}
/**
 * Writes each key, then either valuelet and the value text or the child's enclosed block, with
 * elementlet between entries but not after the last, in Hashtable key order. {a=x, b={c=y}} can
 * come out as a=x,b{c=y}.
 */
private boolean writeNative(Writer wtf,char openthis, char elementlet, char valuelet, char closethis,boolean first)
    {
   try{
   Enumeration e = entries.keys();
   if(first == false)
       wtf.write(""+openthis);
   while(e.hasMoreElements())
       {
       String str = (String)e.nextElement();
       Object obj = entries.get(str);
        if(!(obj instanceof cConfig))
            {
            // Numbers and booleans put as objects are written as their text.
            String val = String.valueOf(obj);
            // Values containing a delimiter, a space or a slash, or starting like a number, are
            // wrapped in single quotes, which StreamTokenizer returns as one quoted token.
            if((val.indexOf(openthis) >=0)||(val.indexOf(elementlet) >=0)||(val.indexOf(valuelet) >=0)||(val.indexOf(closethis) >=0)
                ||(val.indexOf(' ') >=0)||(val.indexOf('/') >=0)||(val.length() > 0 && "-.0123456789".indexOf(val.charAt(0)) >=0))
                {val = "'"+val+"'";} //auto quote
            // Under StreamTokenizer's default settings, '/' starts a comment and a leading digit,
            // '-' or '.' starts a number, which is why such values are quoted above.
            wtf.write(str+valuelet+val+(e.hasMoreElements()?""+elementlet:""));
            }
        else if(obj instanceof cConfig)
            {
            cConfig cfg = (cConfig)obj;    
            wtf.write(str);
            cfg.writeNative(wtf,openthis,elementlet,valuelet,closethis,false);
            if(e.hasMoreElements())
                {wtf.write(""+elementlet);}
            }
        }
   if(first == false)
       {wtf.write(""+closethis);}
   return true;
    }
   catch(Exception e){e.printStackTrace();}
   return false;
   }
}
