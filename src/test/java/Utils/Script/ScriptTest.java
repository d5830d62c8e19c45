/*
 * Checks that WTEvaluator resolves this, script objects, added names and macros, and that
 * WTExpression keeps quoted text whole.
 */
package Utils.Script;

import static org.junit.Assert.*;

import org.junit.Test;

public class ScriptTest
{
	public static class Thing
	{
		public Float size = new Float(2);
		public String join(String a, String b) { return a + "|" + b; }
	}

	Thing thing = new Thing();
	WTEvaluator evaluator = new WTEvaluator(new WTEvaluator.ObjectProvider() {
		public Object getScriptObject(String name) { return name.equals("thing") ? thing : null; }
	});

	@Test
	public void namesArgumentsAndQuotesResolveAsWritten()
	{
		// this.size reads the public Float field of the object passed as this: 2 + 2 = 4.
		assertEquals(4f, ((Number)evaluator.evalString("ADD(this.size, 2)", thing)).floatValue(), 0);
		evaluator.addObject("my_var", "whole");
		evaluator.addObject("my", "part");
		// With both "my" and "my_var" added, my_var must resolve whole, not as "my" followed by
		// more text.
		assertEquals("whole", evaluator.evalString("my_var", null));
		evaluator.defineMacro("second", new String[] { "a", "b" }, new String[] { "b" });
		// The macro returns its second parameter, so the null first argument is dropped.
		assertEquals("kept", evaluator.evalString("second(null, \"kept\")", null));
		assertEquals("it's|x", new WTExpression("thing.join(\"it's\", \"x\")", null, evaluator).eval());
	}
}
