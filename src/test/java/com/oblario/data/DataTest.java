/*
 * Checks DataStorage values, held keys, saving and packing, and that DLMgr starts a new file after
 * a clear.
 */
package com.oblario.data;

import static org.junit.Assert.*;

import java.io.File;

import com.oblario.util.DLMgr;
import com.oblario.util.DownloadListener;

import oblario.webdriver.WT;
import oblario.webdriver.wt3dLib;

import org.junit.Test;

public class DataTest
{
	String started;

	@Test
	public void storageReadsValuesKeepsHeldKeysAndSavesOnlyWhatPacks() throws Exception
	{
		DataStorage ds = new DataStorage();
		// The string "true" is read back as a boolean, and a null value as a null string.
		ds.addValue("", "on", "true");
		ds.addValue("", "nothing", (Object)null);
		assertTrue(ds.getValueAsBoolean("on"));
		assertNull(ds.getValueAsString("nothing"));

		DataStorage menu = ds.addKey("menu");
		File f = File.createTempFile("store", ".dat");
		f.deleteOnExit();
		assertTrue(ds.writeToFile(f.getPath()));
		// menu was added before the save, and a value put into it afterwards is still seen through
		// ds.
		menu.addValue("", "ID", 7);
		assertEquals("a held key stays in the structure", 7, ds.getValueAsInt("menu", "ID"));

		long saved = f.length();
		ds.addValue("", "thread", (Object)new Thread());
		// A Thread value cannot be saved, so writeToFile is expected to fail and leave the earlier
		// file at its saved length.
		assertFalse(ds.writeToFile(f.getPath()));
		assertEquals("the saved file is kept", saved, f.length());

		DataStorage packed = new DataStorage();
		packed.addValue("", "x", 1);
		packed.compress();
		// Only the clone is decompressed, so the packed data must carry over into the copy.
		DataStorage copy = (DataStorage)packed.clone();
		assertTrue(copy.decompress());
		assertEquals(1, copy.getValueAsInt("x"));
	}

	@Test
	public void downloadsStartAgainAfterAClear() throws Exception
	{
		WT wt = wt3dLib.getWT(null);
		DLMgr m = new DLMgr(wt);
		m.setOnDLComplete(new DownloadListener() {
			public void onDownloadComplete(int files, int bytes, float seconds) { }
			public void onNewFileDownloading(int bytes, String name) { started = name; }
		});
		m.addFile("media/actors.dat", 1, 10);
		m.start();
		m.clear();
		// invokeAndWait returns only after events queued before it have run, so anything clear
		// posted is done before the next addFile.
		java.awt.EventQueue.invokeAndWait(new Runnable() { public void run() { } });
		m.addFile("media/banner.txt", 1, 10);
		assertEquals("media/banner.txt", started);
	}
}
