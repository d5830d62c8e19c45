package com.oblario.data;

/** Told when a DataStorage has read its file. */
public interface DataStorageLoadListener
{
	/**
	 * Given the storage that finished reading.
	 */
	public void onDataStorageLoad( DataStorage p_pStorage );
}
