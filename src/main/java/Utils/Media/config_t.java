/*
 * Holds settings as a table of tag entries, each carrying either a string value or a nested
 * config_t, so a two-level lookup reads category then name. Entries come from a CSV file, whose
 * header row names the columns and whose later rows each become a nested config keyed by their
 * first field, or from a bracketed text format read by readNative and written back by writeNative.
 * Typed getters parse the stored string and fall back to a default, optionally storing it. Load
 * listeners are called at most once, then discarded.
 */
package Utils.Media;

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

public class config_t implements WTOnLoadEvent {
   /**
    * Maps each tag to its entry_t; a tag added again replaces the earlier entry.
    */
   public Hashtable entries = new Hashtable();
   protected boolean loaded;
   protected Vector load_listeners;
   protected Vector change_listeners;
   
   public void addChangeListener(ChangeListener cl) {
      if (cl == null) return;
      if (change_listeners == null) {
         change_listeners = new Vector();
      }
      change_listeners.addElement(cl);
   }
   
   public char getChar(String tag) {
      return getChar(tag, '0', false);
   }

   public char getChar(String tag, char defaultVal) {
      return getChar(tag, defaultVal, false);
   }

   public char getChar(String tag, char defaultVal, boolean addIfNotExists) {
      String val = getString(tag, addIfNotExists ? "" + defaultVal : null, addIfNotExists);
      // An empty value has no character, so it gives the default too.
      if (val == null || val.length() < 1)
         return defaultVal;
      return val.charAt(0);
   }


   /**
    * Asynchronous CSV loads land here once the file is ready.
    */
   public void onLoadComplete(WTObject o) {
      try {
         readCSV((WTFile)o);
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }

   protected entry_t getEntry(String tag) {
      return (entry_t)entries.get(tag);
   }

   /**
    * The two-argument constructors set either val or cfg; getString returns val, so asking for a
    * tag that holds a nested config gives null.
    */
   public class entry_t {
      public String tag;
      public String val;
      public config_t cfg;
      entry_t(String _tag) {
         tag = _tag;
      }
      entry_t(String _tag, String _val) {
         tag = _tag;
         val = _val;
      }
      entry_t(String _tag, config_t _cfg) {
         tag = _tag;
         cfg = _cfg;
      }
   }

   /**
    * For a header name,damage,weight and a row sword,10,5, adds an entry sword whose nested config
    * maps damage to 10 and weight to 5; blank lines are skipped.
    */
   public boolean readCSV(WTFile file) {
      try {
         Vector col_tags = null;
         String row_tag = new String();
         while(!file.eof()) {
            String line = file.readLine();
            if(line == null || line.length() < 1)
               continue;
            else {
               // Commas come back as tokens, so an empty field between two commas is kept; quoted
               // fields are rebuilt by rejoining tokens until the text ends with a quote.
               StringTokenizer tokenizer = new StringTokenizer(line, ",\n", true);
               boolean comma = false;
               if(tokenizer.hasMoreTokens()) {
                  String token = tokenizer.nextToken();
                  row_tag = token;
                  // the first line holds the column tags
                  if(col_tags == null) {
                     col_tags = new Vector();
                     while(tokenizer.hasMoreTokens()) {
                        token = tokenizer.nextToken();
                        // Commas are skipped here, so an empty header cell adds no column and
                        // shifts later columns left.
                        if(!token.equals(","))
                           col_tags.addElement(token);
                     }
                     continue;
                  }
                  else {
                     config_t cfg = new config_t();
                     for(int i = 1; i <= col_tags.size(); i++) {
                        String tag = (String)col_tags.elementAt(i-1);
                        // the comma before this field, unless an empty field took it already
                        if(!comma && tokenizer.hasMoreTokens())
                           tokenizer.nextToken();
                        // A row shorter than the header gives empty strings for its missing
                        // columns.
                        token = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
                        comma = token.equals(",");
                        if(comma)
                           token = "";
                        if(token.startsWith("\"")) {
                           String f = token.substring(1);
                           while(!f.endsWith("\"") && tokenizer.hasMoreElements()) {
                              token = tokenizer.nextToken();
                              f = f.concat(token);
                           }
                           // Drops the closing quote: "a,b" arrives as tokens "a , and b", joins
                           // to a,b".
                           token = f.substring(0, f.length()-1);
                        }
                        cfg.addEntry(tag, token);
                     }
                     addEntry(row_tag, cfg);
                  }
               }
            }
         }
         // The file is closed and listeners told only when the whole file parsed; an exception
         // skips both and returns false.
         file.close();
         notifyLoadListeners();
         return true;
      }
      catch (Exception e) {
         e.printStackTrace();
      }
      return false;
   }

   public String getString(String tag) {
      return getString(tag, null, false);
   }

   public String getString(String tag, String defaultVal) {
      return getString(tag, defaultVal, false);
   }

   /**
    * With addIfNotExists a missing tag is stored with the default, even a null default, so later
    * reads find it.
    */
   public String getString(String tag, String defaultVal, boolean addIfNotExists) {
      entry_t e = (entry_t)entries.get(tag);
      if (e == null) {
         if (addIfNotExists) {
            addEntry(tag, defaultVal);
         }
         return defaultVal;
      }
      return e.val;
   }

   public float getFloat(String tag) {
      return getFloat(tag, 0.0f, false);
   }

   /**
    * Looks up the category's nested config, then the name inside it; either missing gives null.
    */
   public config_t getConfig(String category, String name) {
		config_t cfg = getConfig(category);
		if(cfg == null) {
			return null;
		}
		return cfg.getConfig(name);
   }	

   public config_t getConfig(String name) {
		entry_t e = (entry_t)entries.get(name);
		if(e == null) {
			return null;
		}
		else {
			return e.cfg;
		}
   }

   public float getFloat(String tag, float defaultVal) {
      return getFloat(tag, defaultVal, false);
   }

   /**
    * A default stored by addIfNotExists is its float text, e.g. 3 becomes 3.0; a value that does
    * not parse silently gives the default.
    */
   public float getFloat(String tag, float defaultVal, boolean addIfNotExists) {
      String val = getString(tag, addIfNotExists ? "" + defaultVal : null, addIfNotExists);
      if (val == null)
         return defaultVal;
      float theVal = defaultVal;
      try {
         theVal = Float.valueOf(val).floatValue();
      }
      catch (Exception e) {
      }
      return theVal;
   }

   /**
    * Only changes an existing entry; an unknown tag is not added and gives false.
    */
   public boolean setString(String tag, String val) {
      entry_t e = getEntry(tag);
      if (e == null) return false;
      e.val = val;
      return true;
   }

   public int getInt(String tag) {
      return getInt(tag, 0, false);
   }

   public int getInt(String tag, int defaultVal) {
      return getInt(tag, defaultVal, false);
   }

   /**
    * Parses through float and casts, so 2.9 gives 2 and -2.5 gives -2.
    */
   public int getInt(String tag, int defaultVal, boolean addIfNotExists) {
      return (int)getFloat(tag, (float)defaultVal, addIfNotExists);
   }

   public void addLoadListener(LoadListener ll) {
      if (ll == null)
         return;
      if (load_listeners == null) {
         load_listeners = new Vector();
      }
      load_listeners.addElement(ll);
   }

   public boolean getBool(String tag) {
      return getBool(tag, false, false);
   }

   public boolean getBool(String tag, boolean defaultVal) {
      return getBool(tag, defaultVal, false);
   }

   public boolean getBool(String tag, boolean defaultVal, boolean addIfNotExists) {
      String val = getString(tag, addIfNotExists ? "" + defaultVal : null, addIfNotExists);
      if (val == null)
         return defaultVal;
      // Boolean.valueOf is true only for true in any letter case, so yes or 1 give false even when
      // the default is true.
      return Boolean.valueOf(val);
   }

   public config_t() {
   }

   /**
    * A synchronous load polls every 100 ms until the file is ready; an asynchronous one registers
    * this object so onLoadComplete parses the file later.
    */
   public config_t(WT wt, String path, LoadListener ll, int mode, boolean async) {
      addLoadListener(ll);
      WTFile csvFile = wt.readFile(path, mode);
      if (async == false) {
         while (!csvFile.isLoaded())
            wt.sleep(100);
         readCSV(csvFile);
         // After a successful readCSV the listeners are already called and cleared, so this
         // reaches them only when parsing failed.
         notifyLoadListeners();
      }
      else {
         csvFile.setOnLoad(this);
      }
   }

   public void notifyLoadListeners() {
      if (load_listeners != null) {
         for (int i = 0; i < load_listeners.size(); i++) {
            ((LoadListener)load_listeners.elementAt(i)).notifyOfConfigLoad(this);
         }
         // Each listener hears one load only; one added afterwards waits for the next read.
         load_listeners.removeAllElements();
         load_listeners = null;
      }
   }

   public void clear() {
      entries.clear();
   }

   public void addEntry(String tag, config_t cfg) {
      entries.put(tag, new entry_t(tag, cfg));
   }

   protected void addEntry(entry_t e) {
      entries.put(e.tag, e);
   }

   public void addEntry(String tag, String val) {
      entries.put(tag, new entry_t(tag, val));
   }
   
   /**
    * The first pass counts nested entries to size the array, the second fills it; order follows
    * Hashtable enumeration, not insertion.
    */
   public config_t[] getConfigs() {
      int count = 0;
      Enumeration elems = entries.elements();
      while (elems.hasMoreElements()) {
         entry_t e = (entry_t)elems.nextElement();
         if (e.cfg != null) {
            count++;
         }
      }
      config_t ret[] = new config_t[count];
      elems = entries.elements();
      count = 0;
      while (elems.hasMoreElements()) {
         entry_t e = (entry_t)elems.nextElement();
         if (e.cfg != null) {
            ret[count++] = e.cfg;
         }
      }
      return ret;
   }
   
   public boolean writeNative(Writer out, char open, char delim, char separate, char close) {
      return writeNative(out, open, delim, separate, close, true);
   }
   
   /**
    * Nested configs are wrapped in open/close; root output is not. Values holding any syntax
    * character or a space are wrapped in single quotes.
    */
   public boolean writeNative(Writer out, char open, char delim, char separate, char close, boolean root) {
      try {
         String s;
         entry_t e;
         Enumeration elems = entries.elements();
         if (root == false)
            out.write(open + "");
         while (elems.hasMoreElements()) {
            e = (entry_t)elems.nextElement();
            if (e.val != null) {
               s = e.val;
               if (s.indexOf(open) >= 0 || s.indexOf(delim) >= 0 || s.indexOf(separate) >= 0 || s.indexOf(close) >= 0 || s.indexOf(' ') >= 0) {
                  s = "'" + e.val + "'";
               }
               // With open {, delim ,, separate = and close }, entries a=1 and sub holding b=x y
               // write as a=1,sub{b='x y'}, in Hashtable order.
               out.write(e.tag + separate + s + (elems.hasMoreElements() ? delim + "" : ""));
            }
            else if (e.cfg != null) {
               out.write(e.tag);
               e.cfg.writeNative(out, open, delim, separate, close, false);
               if (elems.hasMoreElements())
                  out.write(delim + "");
            }
         }
         if (root == false)
            out.write(close + "");
      }
      catch (Exception e) {
         e.printStackTrace();
         return false;
      }
      return true;
   }

   /**
    * Pairs tags and values through two stacks: a word before the separator goes on tag_queue, one
    * after it on val_queue, and pending pairs are stored into the current config when the next tag
    * starts, at a close and at the end.
    */
   public boolean readNative(Reader infile, char open, char delim, char separate, char close, LoadListener ll) {
      StreamTokenizer st = new StreamTokenizer(infile);
      
      Stack tag_queue = new Stack();
      Stack val_queue = new Stack();

      // parent configs of the nested block being read
      Stack cfgStack = new Stack();

      // get_val is set after a separator; append marks that the last token ended in _, ( or ) and
      // the next word joins it.
      boolean get_val = false;
      boolean append = false;
      config_t top = this;
      String token;

      addLoadListener(ll);

      try {
         while (st.ttype != StreamTokenizer.TT_EOF) {
            st.nextToken();
            switch (st.ttype) {
               case StreamTokenizer.TT_WORD:
               case StreamTokenizer.TT_NUMBER:
                  token = st.sval;
                  // Numbers come back as doubles in nval; whole ones are written without a
                  // fraction, so 2.0 is read as 2 and 1.5 as 1.5.
                  if (st.sval == null)
                     token = st.nval == (int)st.nval ? "" + (int)st.nval : "" + st.nval;
                  if (get_val == false) 
                     while (!val_queue.isEmpty()) {
                        top.addEntry((String)tag_queue.pop(), (String)val_queue.pop());
                     }
                  if (append) {
                     if (get_val) 
                        val_queue.push(val_queue.pop() + token);
                     else 
                        tag_queue.push(tag_queue.pop() + token);
                     append = false;
                  }
                  else {
                     if (get_val) 
                        val_queue.push(token);
                     else 
                        tag_queue.push(token);
                  }
                  break;
               default:
                  // The tag just read names the new block; parsing continues inside it until the
                  // matching close pops back to the parent.
                  if (st.ttype == open) {
                     config_t cfg = new config_t();
                     top.addEntry(new entry_t((String)tag_queue.pop(), cfg));
                     cfgStack.push(top);
                     top = cfg;
                     get_val = append = false;
                  }
                  else if (st.ttype == close) {
                     while(!val_queue.isEmpty()) 
                        top.addEntry((String)tag_queue.pop(), (String)val_queue.pop());
                     top = (config_t)cfgStack.pop();
                     get_val = append = false;
                  }
                  else if (st.ttype == delim) {
                     get_val = append = false;
                  }
                  else if (st.ttype == separate) {
                     get_val = true;
                     append = false;
                  }
                  else if (st.ttype == '"' || st.ttype == '\'') {
                     if (get_val) {
                        val_queue.push(st.sval);
                        get_val = false;
                     }
                  }
                  else if (st.ttype == '_' || st.ttype == ')' || st.ttype == '(') {
                     if (get_val) {
                        String val = (String)val_queue.pop();
                        val_queue.push((val + (char)st.ttype));
                        append = true;
                     }
                     else {
                        String s = (String)tag_queue.pop();
                        tag_queue.push((s + (char)st.ttype));
                        append = true;
                     }
                  }
            }
         }
         // Pairs still pending at end of input go into whichever config is open at that point.
         while (!val_queue.isEmpty())
            top.addEntry((String)tag_queue.pop(), (String)val_queue.pop());
      }
      catch (Exception e) {
         e.printStackTrace();
         return false;
      }
      notifyLoadListeners();
      return true;
   }
   
   public interface LoadListener {
      public void notifyOfConfigLoad(config_t cfg);
   }
   
   public interface ChangeListener {
      public void notifyOfConfigChange(config_t cfg, entry_t e);
   }
}
