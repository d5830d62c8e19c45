/*
 * Evaluates one-line script expressions made of nested calls such as OUT(ADD(1, 2)). It tokenizes
 * them with StreamTokenizer and keeps the tokens on a stack; at each closing parenthesis it pops
 * the arguments and invokes the named method through reflection. Names resolve through getObject,
 * which checks the evaluator's own variables, then the ObjectProvider, then walks public fields
 * after each dot. A call with no dotted prefix runs on the evaluator itself, whose uppercase
 * methods such as ADD, IF and CONCAT form the built-in library. Macros, array definitions, 256
 * integer counters and 256 boolean flags persist as shared state across evaluations until reset
 * clears them.
 */
package Utils.Script;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

public class WTEvaluator
{
	/**
	 * Fixed-size state tables addressed by script index; any index outside 0 to 255 throws
	 * ArrayIndexOutOfBoundsException from the accessors below.
	 */
	boolean flags[] = new boolean[256];
	int counters[] = new int[256];
	
	/**
	 * Named values bound by addObject, macro arguments and array definitions; getObject consults
	 * this before the provider, so a binding hides a provider object of the same name.
	 */
	protected Hashtable variables = new Hashtable();
	/**
	 * Macros keyed by the full call name; evalAsFunction checks here before reflection, so a macro
	 * hides a method of the same name.
	 */
	protected Hashtable macros = new Hashtable();

	/**
	 * Source of named objects not bound locally; when null, getObject resolves only whole names
	 * bound in variables.
	 */
	protected ObjectProvider object_provider;
  
	public interface ObjectProvider
	{
		public Object getScriptObject(String name);
	}

	public WTEvaluator(ObjectProvider p)
	{
		object_provider = p;
	}
	
	public Object evalString(String expression, Object this_object)
	{
		try
		{
			// arrays are parsed by the Array constructor
			if(expression.startsWith("array"))
			{
				// The whole expression goes to the Array constructor, which registers the array
				// under its parsed name; the Array itself is the result.
				return new Array(expression, this);
			}
			
			// tokens are pushed onto a stack; a closing parenthesis pops
			// the arguments and evaluates the function they belong to.
			StreamTokenizer st = new StreamTokenizer(new StringReader(expression));
		
			Stack token_stack = new Stack();
			// datum holds the value most recently pushed or computed, which is what EOF returns:
			// "x" gives x's value, "ADD(1, 2)" gives the sum, and "1 2" gives 2.
			Object datum = null;
			
			int paren_balance = 0;
			boolean name_next = false;
			
			while(st.ttype != StreamTokenizer.TT_EOF)
			{
				switch(st.nextToken())
				{
					case StreamTokenizer.TT_EOL:
					break;
					
					case StreamTokenizer.TT_NUMBER:
						// Whole numbers become Integer and others Float, e.g. 3.0 gives Integer 3
						// and 2.5 gives Float 2.5; reflective invocation widens either to a float
						// parameter.
						if(Math.floor(st.nval) == st.nval)
							token_stack.push(new Token("literal", new Integer((int)st.nval), Token.TYPE_LITERAL));
						else
							token_stack.push(new Token("literal", new Float((float)st.nval), Token.TYPE_LITERAL));
						
						// the last value read is returned at eof
						datum = ((Token)(token_stack.peek())).data;
					break;
					
					// With StreamTokenizer's default syntax, digits and '.' continue a word once
					// it has begun, so "m1.getVel" arrives as one word, while '_' is an ordinary
					// character handled below.
					case StreamTokenizer.TT_WORD:
						// a word following '_' is appended to the preceding token's name
						if(name_next)
						{
							Token t = (Token)token_stack.peek();
							// Example: "my_var" reads the word "my", then '_' makes the name
							// "my_", then "var" gives "my_var", whose value replaces the one
							// looked up for "my".
							t.name = t.name + st.sval;
							name_next = false;
							// the whole name is looked up again, as a bare name's value is returned
							datum = t.evalAsVariable(this, this_object);
						}
						else
						{
							if(st.sval.equalsIgnoreCase("true"))
							{
								token_stack.push(new Token("boolean", new Boolean(true), Token.TYPE_LITERAL));
							}
							else if(st.sval.equalsIgnoreCase("false"))
							{
								token_stack.push(new Token("boolean", new Boolean(false), Token.TYPE_LITERAL));
							}
							else if(st.sval.equalsIgnoreCase("this"))
							{
								token_stack.push(new Token(st.sval, this_object, Token.TYPE_LITERAL));
							}
							else if(st.sval.equalsIgnoreCase("null"))
							{
								token_stack.push(new Token(st.sval, null, Token.TYPE_LITERAL));
							}
							else
							{
								// The name is looked up at once; if '(' follows, the token becomes
								// a function and this looked-up value is not used as an argument.
								token_stack.push(new Token(st.sval, getObject(st.sval, this_object), Token.TYPE_VARIABLE));
							}
							// the last value read is returned at eof
							datum = ((Token)(token_stack.peek())).data;
						}
					break;
					
					case StreamTokenizer.TT_EOF:
						if(paren_balance != 0)
						{
							// A mismatch is only reported; the last value is still returned.
							System.out.println("WTScript error: mismatched parentheses: " + expression);
						}
						return datum;
					
					case '"':
					case '\'':
						// string literals, quoted with either kind of quote
						token_stack.push(new Token("literal", new String(st.sval), Token.TYPE_LITERAL));
						// the last value read is returned at eof
						datum = ((Token)(token_stack.peek())).data;
					break;
					
					case '(':
						// the preceding word is a function
						paren_balance++;
						((Token)(token_stack.peek())).type = Token.TYPE_FUNCTION;
					break;		
					
					case ')':
						// end of a function.
						paren_balance--;
						
						// pop the arguments off the stack until the function
						// token is reached, then evaluate it.
						Stack param_stack = new Stack();
						boolean done = false;
						while(!done && token_stack.size() >= 1)
						{
							Token t = (Token)token_stack.pop();

							if(t == null)
							{
								continue;
							}

							switch(t.type)
							{
								case Token.TYPE_FUNCTION:
									// evaluate the function with the collected arguments
									token_stack.push(new Token("literal", t.evalAsFunction(this, param_stack, this_object), Token.TYPE_LITERAL));
									// the last value read is returned at eof
									datum = ((Token)(token_stack.peek())).data;
									done = true;
								break;
								case Token.TYPE_VARIABLE:
									// resolve the variable at call time
									param_stack.push(new Token("literal", t.evalAsVariable(this, this_object), Token.TYPE_LITERAL));
								break;
								case Token.TYPE_LITERAL:
									// push as-is
									param_stack.push(t);
								break;			
							}
						}
					break;
					
					// '_' joins the preceding token's name with the next word
					case '_':
						// Needs a preceding token; a leading '_' throws and the expression yields
						// null.
						String token_name = ((Token)token_stack.peek()).name;
						((Token)token_stack.peek()).name = token_name + "_";
						
						name_next = true;
					break;
					
					default:
						// all other characters are ignored.
					break;
					
				}
			}
		}
		catch(Exception e)
		{
			// Any exception during parsing or evaluation is printed, and the expression yields
			// null.
			e.printStackTrace();
		}
		
		return null;
	}
	
	// a single element of a parsed expression.
	private class Token
	{
		// name is the word read for variables and functions (e.g. "getVel",
		// "m1.getVel"), or "literal"/"boolean" for literals.
		String name;
		/**
		 * The literal itself, a variable's looked-up value, or, after evalAsFunction, the call's
		 * result.
		 */
		Object data;
		/**
		 * One of the TYPE_ constants; '(' changes the preceding token's type to TYPE_FUNCTION.
		 */
		int type;
		
		// construct a token of the given type, set the data.
		Token(String name, Object data, int type)
		{
			this.name = name;
			this.data = data;
			this.type = type;
		}
		
		// get the referenced data from this scope
		Object evalAsVariable(WTEvaluator eval, Object this_object)
		{
			// Overwrites data so the token carries the value found now.
			data = eval.getObject(this.name, this_object);
			return data;
		}
		
		// use the specified param array to this function, and return the 
		// result object.
		Object evalAsFunction(WTEvaluator eval, Stack args, Object this_object)
		{
			Object datum = null;
			// args is the reversed param_stack, so each pop yields the next argument in call
			// order.
			int num_params = args.size();
			Object param_array[] = null;
			
			try
			{
				// Arrays are cached by argument count in a static table shared by all evaluators
				// and reused by every call with that count. Sixteen or more arguments index past
				// the table, throw, and end in the catch below with null. With no arguments
				// param_array stays null, which Method.invoke accepts for a no-argument method.
				param_array = WTEvaluator.param_arrays[num_params];
				
				if(param_array == null && num_params > 0)
				{
					param_array = new Object[num_params];
					WTEvaluator.param_arrays[num_params] = param_array;
				}
				
				// move all the params into the param array.
				for(int i=0; i < num_params; i++)
				{						
					param_array[i] = ((Token)args.pop()).data;
				}
					int last_dot = name.lastIndexOf('.');
					
					// without a ".", the function is looked up on the evaluator itself.
					String func_name = last_dot < 0 ? name : name.substring(last_dot + 1, name.length());
					String object_name = (last_dot < 0) ? null : name.substring(0, last_dot);
					
					Object obj_instance = eval.getObject(object_name, this_object);
						
					if(obj_instance == null)
					{
						System.out.println("Script error: Object '" + object_name + "' not found. (" + name + ")");
						return null;
					}
					
					// check to see if this is a macro
					Macro m = (Macro)macros.get(name);
					if(m != null)
					{
						data = m.eval(param_array);
					}
					else
					{
						// otherwise invoke the method via reflection.
						Method method = getMethod(obj_instance, func_name, param_array);
						if(method != null)
						{
							data = method.invoke(obj_instance, param_array);
						}
					}
					

				// return the object.
				datum = this.data;
			}
			catch(Exception e)
			{
				System.out.print("Exception in function eval: " + name + "(");
				for(int i=0; param_array != null && i < param_array.length; i++)
					System.out.print("" + param_array[i] + (i<param_array.length-1 ? "," : ""));
					
				System.out.println(")");
				e.printStackTrace();
				return null;
			}
			
			return datum;
		}
		
		static final int TYPE_UNKNOWN = 0;
		static final int TYPE_LITERAL = 1;
		static final int TYPE_VARIABLE = 2;
		static final int TYPE_FUNCTION = 3;
	}
	
	
	public Object getObject(String name, Object this_object)
	{
		// A null name means the evaluator itself, which is how undotted calls reach its own
		// methods.
		if(name == null)
			return this;
		
		if(name.equalsIgnoreCase("this"))
			return this_object;
		
		Object datum = null;
		// if it's a defined variable, return it (could be array)
		
		if((datum = variables.get(name)) != null)
		{
			return datum;
		}
		else
		{
			if(object_provider == null)
				return null;

			// Example: "m1.pos.x" gives base "m1", taken from "this", then variables, then the
			// provider; the fields "pos" and "x" are then read in turn.
			int lookup = name.indexOf('.');
			String base_name = lookup < 0 ? name : name.substring(0, lookup);
			Object base_object = null;
			
			if(base_name.equalsIgnoreCase("this"))
				base_object = this_object;
			if(base_object == null)
				base_object = variables.get(base_name);
			if(base_object == null)
				base_object = object_provider.getScriptObject(base_name);
			
			datum = base_object;
			
			if(datum == null)
				return null;
			
			if(lookup > 0)
			{
				StringTokenizer field_names =  new StringTokenizer(name.substring(lookup + 1, name.length()), ".", false);
				// Stops at the first null value; a missing or non-public field prints a trace from
				// getField and also yields null.
				while(field_names.hasMoreTokens() && datum != null)
				{
					String field_name = field_names.nextToken();
					datum = getField(datum, field_name);
				}
			}

			return datum;
		}
	}
	
	public void addObject(String n, Object o)
	{
		// A null value leaves the name unbound.
		if(o == null)
			variables.remove(n);
		else
			variables.put(n, o);
	}
	
	public void removeObject(String n)
	{
		variables.remove(n);
	}
	
	public String listMethods(Object o)
	{
		String list = "";
		// Lists public methods, inherited ones included, one per line, as in "float
		// Utils.Script.WTEvaluator.ADD(float, float);".
		Method methods[] = o.getClass().getMethods();
		for(int i=0; methods != null && i < methods.length; i++)
		{
			list += "\n" + methods[i].getReturnType().getName() + " " + o.getClass().getName() + "." + methods[i].getName() + "(";
			Class arg_types[] = methods[i].getParameterTypes();
			for(int j=0; arg_types != null && j < arg_types.length; j++)
			{
				list += arg_types[j].getName() + (j < arg_types.length-1 ? ", " : "");
			}
			list += ");";
		}
		return list;
	}
	
	public String listFields(Object o)
	{
		String list = "";
		Field fields[] = o.getClass().getFields();
		for(int i=0; fields != null && i < fields.length; i++)
		{
			try
			{
				// A field that cannot be read prints a trace and is left out of the list.
				list += "\n" + fields[i].getType().getName() + " " + fields[i].getName() + " = " + fields[i].get(o) + ";";
			}
			catch(Exception e){ e.printStackTrace(); }
		}
		return list;
	}
	
	// cache of methods resolved via reflection
	Hashtable method_hash = new Hashtable();
	
	public Method getMethod(Object instance, String method_name, Object param_array[])
	{
		if(instance == null)
			return null;

		Class clazz = instance.getClass();
		String class_name = clazz.getName();
		int num_params = param_array == null ? 0 : param_array.length;
		// The key is class name, method name as written and count, e.g.
		// "Utils.Script.WTEvaluator.ADD2"; differently cased spellings of one method get separate
		// entries.
		Method m = (Method)method_hash.get(class_name + "." + method_name + num_params);
		if(m != null)
			return m;
			
		try
		{
			Method methods[] = clazz.getMethods();
			for(int i=0; i < methods.length; i++)
			{
				// The first public method whose name matches ignoring case and whose parameter
				// count matches is taken; among overloads with equal counts, whichever getMethods
				// lists first wins and is then cached.
				if(methods[i].getName().equalsIgnoreCase(method_name))
				{
					Class param_types[] = methods[i].getParameterTypes();
					if((param_types == null ? 0 : param_types.length) == num_params)
					{
						method_hash.put(class_name + "." + method_name + num_params, methods[i]);
						return methods[i];
					}
				}
			}
		}
		catch(Exception e){ e.printStackTrace(); }
		return null;
	}
	
	private Object getField(Object in_object, String field_name)
	{
		Object ret_object = null;

		try
		{
			// Only public fields, inherited ones included, are found; a failure prints a trace and
			// returns null.
			Field f = in_object.getClass().getField(field_name);
			ret_object = f.get(in_object);
		}
		catch(Exception e){ e.printStackTrace(); }
		return ret_object;
	}
	
	public boolean setField(Object in_object, String field_name, Object set_object)
	{
		try
		{
			// Returns true only when the public field was assigned; a missing field or a value of
			// the wrong type throws, prints a trace, and returns false.
			if(in_object == null || field_name == null)
				return false;
				
			Field f = in_object.getClass().getField(field_name);
			if(f == null)
				return false;
				
			f.set(in_object, set_object);
			return true;
		}
		catch(Exception e){ e.printStackTrace(); }
		return false;
	}
  
  
	/**
	 * Filled lazily by evalAsFunction; slot 0 is never filled.
	 */
	static Object param_arrays[][] = new Object[16][];
  
  
//------------------------------------
// Counters, flags and state
//------------------------------------

	public void decCounter(int i)
	{
		counters[i] --;
	}
	
	public void incCounter(int i)
	{
		counters[i] ++;
	}
	
	public void addToCounter(int i, int val)
	{
		counters[i] += val;
	}
		
	public int getCounter(int counter)
	{
		return counters[counter];
	}


	public void setCounter(int counter, float value)
	{
		// The float is truncated toward zero: 2.7 stores 2 and -2.7 stores -2.
		counters[counter] = (int)value;
	}
	
	public boolean getFlag(int i)
	{
		return flags[i];
	}

	public void setFlag(int i, boolean flag)
	{
		flags[i] = flag;
	}
	
	public void destroy()
	{
		variables.clear();
		// After this, variables is null, so getObject, addObject, getVariables and reset throw
		// NullPointerException.
		variables = null;
		macros.clear();
		object_provider = null;
	}
	
	public void reset()
	{
		// Both tables are replaced with zeroed ones and variables and macros are emptied; the
		// provider and the method cache are kept.
		this.flags = new boolean[256];
		this.counters = new int[256];
		this.variables.clear();
		this.macros.clear();
	}
	
	public String getCounters()
	{
		String c = "";
		for(int i=0; i < 256; i++)
		{
			c += i + ": " + counters[i] + "\n";
		}
		
		return c;
	}
	
	public String getFlags()
	{
		String f = "";
		for(int i=0; i < 256; i++)
		{
			// One character per flag, index 0 first, giving a 256-character string.
			f += (flags[i] ? "1" : "0");
		}
		
		return f;
	}

	public String getVariables()
	{
		String s = "";
		// Order follows Hashtable enumeration and is unspecified; an Array prints as its name.
		Enumeration e = variables.keys();
		while(e.hasMoreElements())
		{
			String key = (String)e.nextElement();
			s += key + ":\t" + variables.get(key).toString() + "\n";
		}
		
		return s;
	}
	
	public void defineMacro(String name, String args[], String actions[])
	{
		// A later definition with the same name replaces the earlier one.
		macros.put(name, new Macro(name, args, actions));
	}	
	
	class Macro
	{
		String name;
		String args[];
		String actions[];
		
		Macro(String name, String args[], String actions[])
		{
			this.name = name; 
			this.args = args;
			this.actions = actions;
		}

		Object eval(Object param_array[])
		{
			Object return_val = null;

			// bind the arguments as variables
			for(int i=0; this.args != null && i < args.length; i++)
			{
				// Arguments go into the shared variables table and stay bound after the macro
				// returns; fewer values than argument names throws, which evalAsFunction catches
				// and reports.
				addObject(args[i], param_array[i]);
			}
			
			// eval all in order
			for(int i=0; this.actions != null && i < this.actions.length; i++)
			{
				// Each action runs with no this object, and the last action's value is the macro's
				// result; with no actions the result is null.
				return_val = evalString(this.actions[i], null);
			}
			
			return return_val;
		}
	}
	
//------------------------------------
// Array Support
//------------------------------------

	public class Array
	{
		String name;
		/**
		 * Set for "_expr" definitions, whose elements are kept as WTExpression objects and
		 * evaluated on demand rather than once at definition.
		 */
		boolean use_expression;
		Object objects[];
		WTEvaluator eval;
		
		public Array(WTEvaluator eval)
		{
			this.eval = eval;
		}
		
		public Array(String def, WTEvaluator eval)
		{
			this.eval = eval;
			try
			{
				String eval_type = def.substring(0, def.indexOf(' '));
				if(eval_type.endsWith("_expr"))
					use_expression = true;
				// Example: "array pts = {1, ADD(2, 3)}" gives type "array" and name "pts"; the
				// text before '=' is cut from just after the first space of the definition.
				this.name = def.substring(0, def.indexOf('=')).trim().substring(def.indexOf(' ')).trim();
				String dec = def.substring(def.indexOf('{') + 1, def.lastIndexOf('}')).trim();

				// split the element list at commas, keeping track of quotes
				// and parentheses so only top-level commas separate elements.
				StringTokenizer st = new StringTokenizer(dec, "\"',().", true);
				
				// there's always at least one element
				int num_objects = 1;
				int parentheses = 0;
				boolean in_double_quote = false;
				boolean in_single_quote = false;
				String next_var = "";
				Vector objs = new Vector();
				boolean add = true;
				while(st.hasMoreTokens())
				{
					add = true;
					
					String s = st.nextToken();
				
					switch(s.charAt(0))
					{
						case '"':
							in_double_quote = !in_double_quote;
							break;
						case '\'':
							in_single_quote = !in_single_quote;
							break;
						case '(':
							parentheses++;
							break;
						case ')':
							parentheses--;
							break;
						case ',':
							// only split outside of parentheses and strings
							if(parentheses == 0 && !in_double_quote && !in_single_quote)
							{
								num_objects++;
								
								// For "1, ADD(2, 3)" the comma inside ADD is kept because
								// parentheses is 1, so the elements are "1" and " ADD(2, 3)".
								objs.addElement(next_var);
								
								next_var = "";
								add = false;
							}

							break;
						default:
							break;
					}
					
					if(add)
						next_var += s;
				}
				
				objs.addElement(next_var);
				
				objects = new Object[num_objects];
				
				// create each object using the string
				for(int i=0; i < num_objects; i++)
				{
					if(this.use_expression)
					{
						objects[i] = new WTExpression((String)objs.elementAt(i), null, eval);
					}
					else
					{
						objects[i] = eval.evalString((String)objs.elementAt(i), null);
					}
				}
				// Registering under the parsed name lets later expressions read the array by that
				// name.
				eval.addObject(name, this);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		// grows the array; never shrinks it.
		public void setSize(int new_size)
		{
			// The new slots past the old length are null.
			if(new_size <= objects.length)
				return;
				
			try
			{
				Object new_objects[] = new Object[new_size];
				System.arraycopy(objects, 0, new_objects, 0, objects.length);
				objects = new_objects;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
			
		public Object get(int index)
		{
			try
			{
				// An out-of-range index prints a trace and returns null; set likewise leaves the
				// array unchanged.
				return objects[index];
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		
		public void set(int index, Object val)
		{
			try
			{
				objects[index] = val;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		public int length()
		{
			return objects.length;
		}
		
		public Array forEach(String expression_base)
		{
			// The bare constructor does not register the result as a variable; its name joins the
			// expression and the source name, as in "expr[pts]".
			Array ret = new Array(eval);
			ret.objects = new Object[this.objects.length];
			ret.name = expression_base + "[" + this.name + "]";
			WTExpression expr = null;
			for(int i=0; i < objects.length; i++)
			{
				// evaluate the expression with each element as "this"
				Object thisobject = this.use_expression 
										? 
									   ((WTExpression)objects[i]).eval()
											: 
										this.objects[i];
											   
				if(expr == null)
				{
					// The first element builds the expression; later elements reuse it through
					// setThisObject.
					expr = new WTExpression(expression_base, thisobject, eval);
				}
				else
				{
					// reuse the expression with the new "this" object
					expr.setThisObject(thisobject);
				}
				ret.objects[i] = expr.eval();
			}
			
			return ret;
		}
		
		public String toString()
		{
			return name;
		}

	}

//------------------------------------
// Completion and script functions
//------------------------------------
	
	public String getCompletion(String in_str, Vector completions)
	{
		if(in_str == null || in_str.length() < 1)
			return null;
		
		int last_field_index = in_str.lastIndexOf('.');
		
		// A dot after the first character is required; "m1.get" splits into object "m1" and prefix
		// "get".
		if(last_field_index < 1)
			return null;
			
		String in_object_name = in_str.substring(0, last_field_index);
		
		Object in_object = null;
		
		in_object = getObject(in_object_name);
		
		if(in_object == null)
			return null;
			
		String field_name = in_str.substring(last_field_index + 1, in_str.length());
		
		if(in_object == null || field_name == null)
			return null;
			
		if(completions == null)
			completions = new Vector();

		// Matching is case-sensitive, each overload adds its own entry, and entries already in a
		// vector passed in also count.
		Field f[] = in_object.getClass().getFields();
		for(int i=0; i < f.length; i++)
		{
			if(f[i].getName().startsWith(field_name))
			{
				completions.addElement(f[i].getName());		
			}		
		}
		Method m[] = in_object.getClass().getMethods();
		for(int i=0; i < m.length; i++)
		{
			if(m[i].getName().startsWith(field_name))
			{
				completions.addElement(m[i].getName());
			}
		}
		// if no completions, return null.
		if(completions.size() == 0)
			return null;
		// if only one option, return it
		else if(completions.size() == 1)
		{
			// A single match is returned whole and the vector is emptied.
			String completion = in_object_name + "." + ((String)completions.elementAt(0));
			completions.removeAllElements();
			return completion;
		}
		// if lots of options, return the common prefix
		else
		{
			// Starting at the prefix length, each position is compared across all entries.
			// Example: "getX" and "getXY" after "get" agree at index 3; at index 4 "getX" has
			// ended, so it is removed and "m1.getX" is returned with "getXY" left. On a differing
			// character, the first entry cut there is returned and all entries stay.
			int i = field_name.length();
			while(true)
			{
				char c = '\0';
				for(int j=0; j < completions.size(); j++)
				{
					// at end of a string
					String str = (String)completions.elementAt(j);
					if(i >= str.length())
					{
						completions.removeElementAt(j);
						return in_object_name + "." + ((String)completions.elementAt(0)).substring(0, i);
					}
					
					char c2 = str.charAt(i);

					if(j == 0)
						c = c2;
					if(c != c2)
						return in_object_name + "." + ((String)completions.elementAt(0)).substring(0, i);
				}
			i++;
			}
		}
	}
  
	public Object getObject(String str)
	{
		return getObject(str, null);
	}

	public boolean EQ(float a, float b)
	{
		// Compares floats exactly, after any Integer argument is widened.
		return (a == b);
	}

	public boolean GT(float a, float b)
	{
		return (a > b);
	}

	public boolean GTE(float a, float b)
	{
		return (a >= b);
	}

	public boolean LT(float a, float b)
	{
		return (a < b);
	}

	public boolean LTE(float a, float b)
	{
		return (a <= b);
	}

	public String CONCAT(String a, Object b)
	{
		// A null argument is appended as the text "null".
		return (a + b);
	}

	public boolean AND(boolean a, boolean b)
	{
		return (a && b);
	}

	public boolean OR(boolean a, boolean b)
	{
		return (a || b);
	}

	public boolean NOT(boolean a)
	{
		return (!a);
	}
	
	public boolean XOR(boolean a, boolean b)
	{
		// True exactly when a and b differ.
		return ((a && !b) || (b && !a));
	}
	
	public void OUT(Object o)
	{
		System.out.print(o + "");
	}
	
	public Object IF(Object expr, String true_name, String false_name, Object this_object)
	{
		if(expr == null)
			return null;

		Object return_val = null;
		
		// A String condition is evaluated first, e.g. IF('GT(2, 1)', 'OUT(1)', 'OUT(0)') runs
		// OUT(1); any result other than Boolean true falls through to the false branch.
		if(expr instanceof String)
		{
			// evaluate this one
			return_val = evalString((String)expr, this_object);
			if(true_name != null && (return_val instanceof Boolean && ((Boolean)return_val).booleanValue()))
				return evalString(true_name, this_object);
		}
		else if(expr instanceof Boolean && ((Boolean)expr).booleanValue())
		{
			if(true_name != null)
				return evalString(true_name, this_object);
			else 
				return null;
		}
		
		if(false_name != null)
			return evalString(false_name, this_object);
			
		return null;
	}

	public Object IFNOT(Object expr, String false_name)
	{
		// No true branch is passed, so only the false branch can run.
		return IF(expr, null, false_name);
	}
	
	public Object IF(Object expr, String true_name)
	{
		return IF(expr, true_name, null);
	}
	
	public Object IF(Object expr, String true_name, String false_name)
	{
		return IF(expr, true_name, false_name, null);
	}

	public float ADD(float a, float b)
	{
		return (a + b);
	}
	
	public float SUB(float a, float b)
	{
		return (a - b);
	}
	
	public float MULT(float a, float b)
	{
		return (a * b);
	}
	
	public float DIV(float a, float b)
	{
		// Division by zero gives Infinity or NaN, not an exception.
		return (a / b);
	}

	public float MAX(float a, float b)
	{
		return (a > b) ? a : b;
	}

	public float MIN(float a, float b)
	{
		return (a < b) ? a : b;
	}

	public float ABS(float a)
	{
		return Math.abs(a);
	}

	public float SQRT(float a)
	{
		// Negative input gives NaN.
		return (float)Math.sqrt(a);
	}
	
	public WTExpression getExpression(String expr_in, Object this_object)
	{
		WTExpression expr = new WTExpression(expr_in, this_object, this);
		// Returns null when the built expression reports itself invalid.
		if(expr.isValid())
			return expr;
			
		return null;
	}

	// times plain evaluation against a compiled expression
	public String expTest(String script, int num_tests)
	{
		// Times num_tests runs of evalString against one WTExpression built once and evaluated
		// num_tests times; the second timing includes building it, and the result reads "normal:
		// Nms compiled: Mms".
		long old_time = System.currentTimeMillis();
		for(int i=0; i < num_tests; i++)
		{
			evalString(script, null);
		}
		String s = "normal: " + (System.currentTimeMillis() - old_time) + "ms";

		old_time = System.currentTimeMillis();
		
		WTExpression expr = new WTExpression(script, null, this);
		
		for(int i=0; i < num_tests; i++)
		{
			expr.eval();
		}
		return s + " compiled: " + (System.currentTimeMillis() - old_time) + "ms";
	}
}
