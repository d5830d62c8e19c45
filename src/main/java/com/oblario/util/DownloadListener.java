/*
 * Receives callbacks as each queued file starts loading and when all complete.
 */
package com.oblario.util;

public interface DownloadListener
{
    public abstract void onDownloadComplete(int numFiles, int totalBytes, float timeSeconds);
    public abstract void onNewFileDownloading(int itemBytes, String itemName);
}
