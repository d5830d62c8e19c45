/*
 * Exercises cConfig and the collection package's ArrayList through their public calls. One test
 * stores a deep key, round-trips values through native text and reads CSV rows; the other inserts
 * into, copies and slices a list.
 */
package Utils.Collections;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;

import oblario.webdriver.WT;
import oblario.webdriver.wt3dLib;

import org.junit.Test;

public class ConfigAndListTest
{
	@Test
	public void configsStoreDeepKeysAndReadBackWhatTheyWrite() throws Exception
	{
		cConfig c = new cConfig();
		// A slash-separated key is expected to build nested configs, one level per part.
		c.putObject("menu/size/width", "640");
		assertEquals("640", c.getConfig("menu").getConfig("size").getString("width", null));

		cConfig out = new cConfig();
		out.putObject("title", "two words");
		out.putObject("path", "media/web");
		out.putObject("count", new Integer(3));
		StringWriter text = new StringWriter();
		// readNative is given the same four delimiters, and the space in "two words" and the slash
		// in "media/web" check that such values come back whole.
		assertTrue(out.writeNative(text, '{', ';', '=', '}'));
		cConfig back = new cConfig();
		assertTrue(back.readNative(new StringReader(text.toString()), '{', ';', '=', '}', null));
		assertEquals("two words", back.getString("title", null));
		assertEquals("media/web", back.getString("path", null));
		assertEquals(3, back.getInt("count", 0));

		WT wt = wt3dLib.getWT(null);
		File f = File.createTempFile("rows", ".csv");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		// The header row names the columns and each row's first field names its config; the quotes
		// around a.wpg are expected to be dropped.
		w.write("name,base,child\nspark,\"a.wpg\",b\n");
		w.close();
		cConfig rows = new cConfig();
		rows.readCSV(wt.readFile(f.getPath()));
		assertEquals("a.wpg", rows.getConfig("spark").getString("base", null));
		assertEquals("b", rows.getConfig("spark").getString("child", null));
	}

	@Test
	public void listsInsertCopyAndCutAsLists()
	{
		ArrayList l = new ArrayList(8);
		l.add("a");
		l.add("c");
		l.add(1, "b");
		assertEquals(3, l.size());
		Object[] copy = l.toArray();
		assertEquals(3, copy.length);
		// Writing into the returned array must leave the list's first element as "a".
		copy[0] = "z";
		assertEquals("a", l.get(0));
		assertEquals("b", l.get(1));
		List part = l.subList(1, 3);
		assertEquals(2, part.size());
		assertEquals("c", part.get(1));
	}
}
