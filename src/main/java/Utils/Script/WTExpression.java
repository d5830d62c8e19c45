package Utils.Script;

import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An expression represents either a getter or a method call for a wt loader style 
 * script.
 */

public class WTExpression {
	String 			exp;
	Object[]		params;					
	Object			object;
	Method			method;
	WTExpression[]	param_expressions;
	boolean			valid = true;
	boolean			obj_is_this = false;

	//---------------------------------------------------------------------------
	/**
	 * If this expression refers to the this Object, change this to set the this Object.
	 */
	
	public void setThisObject(Object _this) {
		if (obj_is_this) {
			object=_this;
		}
		if (param_expressions == null) {
			return;
		}
		for (int i=0;i<param_expressions.length;i++) {
			param_expressions[i].setThisObject(_this);
		}
	}
	//---------------------------------------------------------------------------
	/**
	 * returns true if expression was constructed correctly, false otherwise.
	 */
	 
	public boolean isValid() {
		return valid;
	}
	//---------------------------------------------------------------------------
	/**
	 * Returns the string description of the expression.
	 */
	 
	public String toString() {
		return exp;
	}
	//---------------------------------------------------------------------------
	/**
	 * Construct a wt expression that refers to an object, its methods or parameters.
	 * An expression is invalid if not constructed correctly.
	 */
	 
	public WTExpression(String _exp,Object _this,WTEvaluator eval) {
		// Any exception while parsing, including an unbalanced ')' that makes substring fail,
		// marks the expression invalid rather than escaping the constructor.
		try {
			exp = _exp.trim();
	
			int nSemi = exp.indexOf(';');
			// Parse param list seperated by semicolons
			if (nSemi > -1 && nSemi < exp.length()-1) {
				StringTokenizer stk = new StringTokenizer(exp,";");
				param_expressions = new WTExpression[stk.countTokens()];
				params = new Object[param_expressions.length];

				int i = 0;
				while (stk.hasMoreTokens()) {
					param_expressions[i++] = new WTExpression(stk.nextToken(),_this,eval);
				}

				return;
			}

			int in = exp.indexOf('(');
			// No parentheses, so evaluate the expression as a get
			if (in < 0) {
				object = eval.evalString(exp,_this);
				// Identity check only; a getter that returns an equal but distinct object is not
				// treated as the this object, so setThisObject will not rebind it.
				obj_is_this = object == _this;
				return;
			}

			String sObjRef;
			int index = (sObjRef = exp.substring(0,in)).lastIndexOf('.');

			// If no '.' in sObjRef, then we have a function call to the evaluator itself.
			if (index < 0) {
				object = eval;
			} else {
				object = eval.getObject(sObjRef.substring(0,index),_this);
				obj_is_this = object == _this;
			}

			String sMethodRef = sObjRef.substring(index + 1);

			// lastIndexOf pairs the first '(' with the last ')', so nested calls such as
			// "f(g(1),2)" keep "g(1),2" intact as the parameter list.
			int fin = exp.lastIndexOf(')');
			String sParamList = exp.substring(in + 1, fin).trim();
			if (sParamList.length() < 1) {
				params = new Object[0];
				method = eval.getMethod(object, sMethodRef, params);
				valid = method != null;
				return;
			}

			// Delimiters are returned as tokens so quotes, parentheses and dots are copied back
			// into the parameter text unchanged.
			StringTokenizer stk = new StringTokenizer(sParamList,"\"',().",true);
			int nParenCount = 0;
			// Parse param list via preset delimters, then recurse to generate param expression for each one.
			int num_params = 0;
			boolean quote_state1 = false, quote_state2 = false;

			String sParam = "";
			Vector v = new Vector();
			boolean add = true;
			while (stk.hasMoreTokens()) {
				add = true;
				String tok = stk.nextToken();
				switch (tok.charAt(0)) {
					case '"':
						// a quote of the other kind inside a quoted string is plain text
						if (!quote_state2) quote_state1 = !quote_state1;
						break;
					case '\'':
						if (!quote_state1) quote_state2 = !quote_state2;
						break;
					case '(':
						nParenCount += 1;
						break;
					case ')':
						nParenCount -= 1;
						break;
					case ',':
						// A comma splits parameters only at depth zero and outside both quote
						// kinds; "f(g(1,2),'a,b')" gives the two parameters "g(1,2)" and "'a,b'".
						if (nParenCount == 0 && !quote_state1 && !quote_state2) {
							num_params++;
							v.addElement(sParam.trim());
							sParam = "";
							add = false;
						}
						break;
				}
				if (add) {
					sParam += tok;
				}
			}
			// Unbalanced parentheses inside the list mark the expression invalid, but parsing
			// continues so the parameters are still built.
			valid = nParenCount == 0;
			num_params++;
			v.addElement(sParam.trim());

			param_expressions = new WTExpression[num_params];
			params = new Object[param_expressions.length];
			// The method is looked up with an array of nulls, because parameter values are only
			// known when eval runs.
			method = eval.getMethod(object,sMethodRef,params);
			for (int i=0;i<param_expressions.length;i++) {
				param_expressions[i] = new WTExpression((String)v.elementAt(i),_this,eval);
				// Recomputed here because the nested constructor sets the flag only for getters
				// and dotted calls.
				param_expressions[i].obj_is_this = param_expressions[i].object == _this;
			}
		} catch (Exception e) {
			valid = false;
		};
	}
	//---------------------------------------------------------------------------
	/**
	 * Returns <code>true</code> if value returned is <code>true</code>, or if result isn't a boolean type, returns <code>false</code>
	 */
	 
	public boolean getBooleanValue() {
		Object o = eval();
		return o!=null && o instanceof Boolean ? ((Boolean)o).booleanValue() : false;
	}	
	//---------------------------------------------------------------------------
	/**
	 * Gets the value of an expression by evaluating it's parameters then using those parameters to 
	 * dynamically evaluate the method.
	 */
	 
	public Object eval() {
		try {
			// Parameters are evaluated again on every call and written into the shared params
			// array, so eval is not reentrant.
			for (int i = 0; params != null && i<params.length; i++) {
				params[i] = param_expressions[i].eval();
			}
			
			// Getters and semicolon lists have no method and return the cached object; a list
			// returns null after evaluating its parts.
			if (method == null) {
				return object;
			}

			return method.invoke(object,params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
