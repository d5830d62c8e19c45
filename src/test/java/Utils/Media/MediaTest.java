/*
 * Checks config_t reading CSV files and native text. It also checks textureManager_t's load
 * handlers, removal by name and release on fini.
 */
package Utils.Media;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.wt3dLib;

import org.junit.Test;

public class MediaTest
{
	WT wt = wt3dLib.getWT(null);
	/**
	 * Counts handler calls; JUnit makes a new instance for each test, so it starts at 0.
	 */
	int told;

	@Test
	public void csvRowsKeepEmptyAndQuotedFieldsInTheirColumns() throws Exception
	{
		File f = File.createTempFile("effects", ".dat");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		// The spark row has an empty alpha field between two commas and a quoted field that holds
		// commas; fade has only two fields.
		w.write("name,base,alpha,child,pos\nspark,\"fx/a.wpg\",,\"x\",\"(0,1,2)\"\nfade,b\n");
		w.close();
		config_t c = new config_t(wt, f.getPath(), null, 0, false);
		config_t spark = c.getConfig("spark");
		assertEquals("fx/a.wpg", spark.getString("base"));
		assertEquals("", spark.getString("alpha"));
		assertEquals("x", spark.getString("child"));
		assertEquals("(0,1,2)", spark.getString("pos"));
		// The fade row has no child field, so getChar returns the given default 'n'.
		assertEquals('n', c.getConfig("fade").getChar("child", 'n'));
	}

	@Test
	public void nativeTextReadsBackWhatWasWritten() throws Exception
	{
		config_t c = new config_t();
		c.addEntry("title", "two words");
		c.addEntry("speed", "1.5");
		StringWriter out = new StringWriter();
		assertTrue(c.writeNative(out, '{', ';', '=', '}'));
		config_t back = new config_t();
		assertTrue(back.readNative(new StringReader(out.toString()), '{', ';', '=', '}', null));
		assertEquals("two words", back.getString("title"));
		assertEquals(1.5f, back.getFloat("speed"), 0);
	}

	@Test
	public void texturesTellTheirHandlersAndComeOffByName() throws Exception
	{
		textureManager_t m = new textureManager_t(0);
		textureLoadHandler handler = new textureLoadHandler() {
			public void notifyTextureLoadComplete(WTBitmap b) { told++; }
		};
		WTBitmap own = wt.createBlankBitmap(4, 4);
		m.addTexture("own", own);
		assertSame(own, m.getTexture(wt, "own", handler));
		assertNotNull(m.getTexture(wt, "media/textures/default.wpg", "colorkey=255,0,255", handler));
		assertEquals("a bitmap of its own and a colour-keyed one", 2, told);

		m.addTexture(wt, "a.wpg", null, "a");
		m.addTexture(wt, "b.wpg", null, "b");
		m.addTexture(wt, "c.wpg", null, "c");
		// Removing the first and last of three names must leave "b" mapped both ways, from name to
		// id and back.
		assertTrue(m.removeTexture("a"));
		assertTrue(m.removeTexture("c"));
		assertEquals("b", m.getTextureName(m.getTextureId("b")));
		// fini is expected to let go even of the bitmap added by hand, so own.image is null.
		m.fini();
		assertNull(own.image);
	}
}
