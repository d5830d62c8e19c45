package Utils.Script;

import Utils.Collections.LinkedList;
import Utils.Collections.ListIterator;

import java.util.Stack;

import oblario.webdriver.WT;
import oblario.webdriver.WTFile;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;

/*
	Runs wt loader style scripts.

	A script file is read line by line. Lines starting with '#' are comments.
	"event(cond)" starts a one time event, "on(cond)" starts a repeating event
	and "ifb(cond)" starts a nested block. The body of a block is enclosed by
	lines starting with '{' and '}'. Every other line inside a block becomes an
	action of that block; lines outside any block are evaluated immediately.

	Each update advances the script time, fires expired timers and evaluates
	one event.
*/
	
//-----------------------------------------------------------------------------

public class WTScript implements WTOnLoadEvent
{
	float						time;
	LinkedList 					blocks;
	LinkedList 					timers;
	ListIterator 				blockIter;
	ListIterator 				timerIter;
	String						scriptFile;
	int 						readMode;
	WTEvaluator 				evaluator;
	String						executeNextUpdate;

	/**
	 * While positive, updates only advance the time and run the pending command.
	 */
	 
	float 						sleepTime;

	//---------------------------------------------------------------------------
	/**
	 * Returns a printable form of all the events in this script engine,
	 *
	 * System.out.println(watch.getEvents());
	 */
	 
	public String getEvents() {
		ListIterator iter = blocks.listIterator();
		String str = "";

		while (iter.hasNext()) {
			str+=iter.next();
		}

		return str;
	}
	//---------------------------------------------------------------------------
	/**
	 * Makes the event engine sleep for set amount of time. Note that events are only evaluated
	 * once per frame, so the sleep time will be a minimum.
	 */
	 
	public void sleep(float t) {
		sleepTime = t;
	}
	//---------------------------------------------------------------------------
	/**
	 * Creates a new instance of a WTScript object with an empty event list.
	 */
	 
	public WTScript() {
		blocks = new LinkedList();
		blockIter = blocks.listIterator();
		readMode = 2;
		sleepTime = 0.0f;
	}
	//---------------------------------------------------------------------------
	/**
	 * Resets the engine and loads the last script file again with the last read mode.
	 * 
	 * s.reload(wt);
	 */
	 
	public void reload(WT wt)
	{
		reset();
		loadScriptFile(wt,scriptFile,readMode);
	}
	//---------------------------------------------------------------------------
	/**
	 * Resets the time to zero, clears all timers and events and resets the evaluator.
	 */
	 
	public void reset() {
		time = 0.0f;
		if(timers!=null)
		{
			timers.clear();
			timerIter.setHead();
		}
		if(blocks!=null)	
		{
			blocks.clear();
			blockIter.setHead();
		}
		evaluator.reset();
	}
	//---------------------------------------------------------------------------
	public void setEvaluator(WTEvaluator e)	{
		evaluator = e;
	}
	//---------------------------------------------------------------------------
	/**
	 * If a command is set, it gets run during the next update.
	 * 
	 * script.setCommandForNextUpdate("load scripts/background");
	 */
	 
	public void setCommandForNextUpdate(String command) {
		executeNextUpdate = command;
	}
	//---------------------------------------------------------------------------
	/**
	 * The engine will maintain a list of timers. When an update is made,
	 * the timers will be checked against the global time and if expired,
	 * the expression will be evaluated.
	 */
	 
	public void addTimeOut(WTExpression expr, float secondsAhead)
	{
		if (timers == null)
		{
			timers = new LinkedList();
			timerIter = timers.listIterator();
		}
		
		timers.add(new timer(expr, time + secondsAhead));
	}
	//---------------------------------------------------------------------------
	/**
	 * The engine will maintain a list of timers. When an update is made,
	 * the timers will be checked against the global time and if expired,
	 * the expression will be evaluated.
	 *
	 * watch.addTimeOut("system.showInfo('schedule this')", 1.34f);
	 */
	 
	public void addTimeOut(String expr,float secondsAhead) {
		addTimeOut(expr,secondsAhead,null);
	}
	//---------------------------------------------------------------------------
	/**
	 * The engine will maintain a list of timers. When an update is made,
	 * the timers will be checked against the global time and if expired,
	 * the expression will be evaluated.
	 * 
	 * String saying = "getPlayer().say(\"foo\")";
	 * watch.addTimeOut(saying, 1.34f, self);
	 */
	 
	public void addTimeOut(String expr, float secondsAhead, Object _this) {
		if (timers == null) {
			timers = new LinkedList();
			timerIter = timers.listIterator();
		}

		timers.add(new timer(expr, time + secondsAhead, _this));
	}

	//---------------------------------------------------------------------------
	/**
	 * Adds an event to the list of events processed by the engine.
	 * When the condition is met, the action will be executed; if repeat is false,
	 * the event is removed afterwards.
	 * Returns false if the condition could not be turned into an expression.
	 */
	 
	public boolean addEvent(String condition, String action, boolean repeat) {
		block req = new block();
		req.condition = evaluator.getExpression(condition, null);

		if (req.condition == null)
		{
			return false;
		}

		req.addAction(action);
		req.repeat = repeat;

		blocks.add(req);
		return true;

	}
	//---------------------------------------------------------------------------
	/**
	 * Removes the first event whose condition text matches the given one, ignoring case.
	 * watch.removeEvent("isCharKeyDown('Q')");
	 */
	 
	public void removeEvent(String event)
	{
		ListIterator l = blocks.listIterator();
		while (l.hasNext())
		{
			block b = (block) l.next();
			if (b != null && b.condition!=null && b.condition.toString().equalsIgnoreCase(event))
			{
				l.remove();
				return;
			}
		}
	}
	//---------------------------------------------------------------------------
	/**
	 * Removes all currently active events (if any exist) from this script engine.
	 */
	 
	public void clearEvents() {
		if(blocks!=null)
			blocks.clear();
	}
	//---------------------------------------------------------------------------
	/**
	 * Removes all currently active timeouts (if any exist) from this script engine.
	 */
	 
	public void clearTimeouts() {
		if(timers!=null)
			timers.clear();
	}
	//---------------------------------------------------------------------------
	/**
	 * Advances the script time, runs the pending command, fires expired timers
	 * and evaluates the next event.
	 */
	
	public void update(float timepassed)
	{
		time += timepassed;
		// sleepTime keeps falling while awake; a later sleep(t) overwrites it, so it sleeps t
		// seconds from that call.
		sleepTime -= timepassed;
		
		if (executeNextUpdate!=null) {
			System.out.println("Executing: " + executeNextUpdate);
			// The pending command runs even while sleeping and is cleared after one run.
			evaluator.evalString(executeNextUpdate,null);
			executeNextUpdate = null;
		}
		
		// Sleep handler
		if (sleepTime > 0.0f) {
			return;
		}

		// Timers whose update returns false have fired and are removed in the same pass.
		if(timerIter!=null) {
			timerIter.setHead();
			while (timerIter.hasNext()) {
				if (((timer) timerIter.next()).update(time) == false) {
					timerIter.remove();
				}
			}
		}

		// Only one event is evaluated per update; the iterator wraps to the head once the list is
		// exhausted, so with n events each one is checked every n updates.
		if (blockIter != null) {
			if (!blockIter.hasNext()) {
				blockIter.setHead();
			}

			block item = null;
			if (blockIter.hasNext()) {
				item = (block) blockIter.next();
			}

			// A false result means a one time event fired, a condition failed, or there were no
			// actions; the block is dropped and the scan restarts at the head.
			if (item != null && !item.eval()) {
				blocks.remove(item);
				blockIter.setHead();
			}
		}
	}
	//---------------------------------------------------------------------------
	/**
	 * 
	
	Generates a printable form of all the timers in this script engine.
	
	System.out.println(s.getTimers());
	 * 
	 */
	
	public String getTimers() {
		ListIterator iter = timers.listIterator();
		String out = "";
		
		while (iter.hasNext()) {
			timer t = (timer) iter.next();
			out += t.toString();
		}
		
		return out;
	}
	//---------------------------------------------------------------------------
	
	public void resetTime()	{
		time = 0f;
	}
	//---------------------------------------------------------------------------
	
	public void systemOut(Object str) {
		System.out.print(str + "");
	}
	//---------------------------------------------------------------------------
	/**
	 * Reads the script file asynchronously; it is processed once loading completes.
	 */
	
	public void runScript(WT wt, String fileObj, int readMode, Object _this) {
		this.readMode = readMode;
		wt.readFile(fileObj, readMode).setOnLoad(this);
	}
	//---------------------------------------------------------------------------

	public void loadScriptFile(WT wt,String fileObj,int readMode) {
		this.readMode = readMode;

		WTObject file = wt.readFile(fileObj,readMode);
		// Blocks the caller, polling every 100 ms until the file is loaded.
		while (!file.isLoaded()) {
			wt.sleep(100);
		}

		// Stored only after loading so reload reuses the last file that was read.
		scriptFile = fileObj;

		onLoadComplete(file);
	}
	//---------------------------------------------------------------------------
	/**
	 * Called when the script file is loaded; parses it into events and
	 * evaluates lines outside of any block.
	 */
	 
	public void onLoadComplete(WTObject file)
	{
		try {
			WTFile f = (WTFile) file;
			String line;
			block r=null;
			Stack parents = new Stack();
			while (!f.eof())
			{
				line = f.readLine().trim();

				// trim runs before the null test, so a null line would throw and end parsing
				// through the catch below.
				if (line == null || line.length() < 1 || line.charAt(0) == '#')
				{
					continue;
				}

				// Prefix tests run in order, so any line starting with "event", "on" or "ifb"
				// becomes a block header, even an action line such as "onFoo()".
				if (line.startsWith("event"))
				{
					r = new block();
					r.condition = evaluator.getExpression(line.substring(line.indexOf('(') + 1, line.lastIndexOf(')')), null);
					r.repeat=false;
				}
				else if (line.startsWith("on"))
				{
					r = new block();
					r.condition = evaluator.getExpression(line.substring(line.indexOf('(') + 1, line.lastIndexOf(')')), null);
					r.repeat=true;
				} 	
				else if (line.startsWith("ifb"))
				{
					r = new block();
					r.condition = evaluator.getExpression(line.substring(line.indexOf('(') + 1, line.lastIndexOf(')')), null);
				}	
				else if (line.startsWith("{"))
				{
					// A '{' with no header before it pushes nothing, and its contents are
					// evaluated immediately.
					if (r != null) {
						parents.push(r);
					}
				}
				else if (line.startsWith("}"))
				{
					// After the pop the closed block is attached to the enclosing block, or added
					// as a top level event when none is open.
					if (parents.size() > 0) {
						r = (block) parents.pop();
					}

					if (parents.size() > 0) {
						((block)parents.peek()).addAction(r);
					} else {
						blocks.add(r);
					}
				} else
				if (line.length() > 0) {
					if (parents.size() > 0) {
						((block)parents.peek()).addAction(line);
					} else {
						// Lines outside any block run at load time, in file order.
						evaluator.evalString(line,null);
					}
				}
			}

			f.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	//---------------------------------------------------------------------------------------

	class timer {
		WTExpression exp;
		float next;
		
		timer(WTExpression exp,float next) {
			this.exp = exp;
			this.next = next;
		}
		
		timer(String expr, float next, Object _this) {
			exp = new WTExpression(expr, _this, evaluator);
			this.next = next;
		}

		boolean update(float time) {
			// Returns true while still pending; once time reaches next the expression is evaluated
			// exactly once.
			if (time < next) {
				return true;
			}

			exp.eval();
			return false;
		}
		
		public String toString() {
			return "Timer:\t" + exp.toString()+"\n";
		}
	}
	//---------------------------------------------------------------------------------------
	
	class block {
		LinkedList actions;
		ListIterator actionIter;
		WTExpression condition;
		boolean repeat;
		
		public String toString() {
			
			String out="Condition:\t"+condition+"\n";
			
			ListIterator iter = actions.listIterator();
			
			while(iter.hasNext()) {
				Object a = iter.next();
				out+="\taction:\t"+a.toString()+"\n";
			}
			
			return out;
			
		}

		void addAction(Object item) {
			if (actions == null) {
				actions = new LinkedList();
				actionIter = actions.listIterator();
			}
			actions.add(item);
		}

		/**
		 * Returns true to keep the block: when the condition is false, or when it is true and the
		 * block repeats.
		 */
		boolean eval() {
			if (condition == null) {
				return false;
			}

			// A condition that returns a non-Boolean is an error, as null is.
			Object result = condition.eval();
			Boolean bCondition = result instanceof Boolean ? (Boolean)result : null;
			if (bCondition == null) {
				System.out.println("Error in conditional: " + condition);
				return false;
			}
			
			// A false condition keeps the block so it is checked again later.
			if (!bCondition.booleanValue()) {
				return true;
			}

			if (actions == null) {
				System.out.println("No actions for condition: " + condition);
				return false;
			}

			System.out.println("condition true: " + condition);
			
			actionIter.setHead();
			while (actionIter.hasNext()) {
				Object action = actionIter.next();
				
				if (action instanceof String) {
					evaluator.evalString((String)action, null);
					System.out.println("action from block: " + action);
				}
				else if (action instanceof block) {
					((block) action).eval();	
				}
			}

			return repeat;
		}
	}
}
