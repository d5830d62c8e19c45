package com.oblario.util;

import oblario.webdriver.WT;
import oblario.webdriver.WTFile;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;

/**
 * Downloads queued files one at a time, lowest priority value first, and reports progress to an
 * optional listener.
 */
public final class DLMgr implements WTOnLoadEvent
{
    /**
     * Queue entry; isGreaterThan compares priorities only, so entries with equal priority have no
     * fixed order in the heap.
     */
    private final class QItem implements HeapItem
    {
      	// methods
        public boolean isGreaterThan(HeapItem a_pOther)
        {
            if (m_iPriority <= ( ( QItem )a_pOther ).m_iPriority)
                return false;
            else
                return true;
        }

        public void print() 
        { 
        }

        public QItem(String a_strPath, int a_iPriority, int a_iBytes)
        {
        	m_strPath = a_strPath;
        	m_iPriority = a_iPriority;
        	m_iBytes = a_iBytes;
        }

        public void destroy() 
        {
        	if (m_pFile != null)
        	{
	        	m_pFile.setUserData(null);
	        	m_pFile.close();
	        	m_pFile = null;
	        }
        }

        public void startLoad(DLMgr a_pMgr)
        {
        	// Error handling is switched off before every read.
        	m_pWT.setErrorHandling(0);
        	m_pFile = m_pWT.readFile(m_strPath, m_iReadType);
        	
        	m_pFile.setName("DLMgr downloading " + m_strPath);
        	// The item is stored as user data so onLoadComplete can find it from the loaded file.
        	m_pFile.setUserData(this);
       	
            // Initiate the load 
            m_pFile.setOnLoad(a_pMgr);
        }

        public String getPath() { return m_strPath; }
        public int getBytes() { return m_iBytes; } 

        // variables
        private WTFile m_pFile; // the currently loading file
        private String m_strPath; // the current file path
        private int m_iPriority; // the priority of the current item 
        private int m_iBytes; // the size of the file
   }
   
   	int m_iReadType = -1;
   	WT m_pWT;
   	
    private Heap m_oQ; // the priority queue
    private boolean m_fInitialized; // flag to determine whether this class has been initalized
    private boolean m_fDownloading; // flag to determine whether currently downloading
    private boolean m_fStopping; // true if a stop is requested
    private boolean m_fStopped; // true if the dlmgr has succeeded in stopping
    private boolean m_fCleared; // true if the queue has been cleared
    private int m_iTotalBytes = 0; // total number of bytes to be downloaded until the queue is cleared
    private int m_iBytesComplete = 0; // total number of bytes completed
    private int m_iFilesComplete = 0; // total number of files completed
    private float m_sPercentComplete = 0; // the percent currently complete
    private long m_liStart; // the time dlmgr started downloading a file
    private long m_liTimeElapsed; // the total time spent downloading files until the queue is cleared
    private DownloadListener m_pListener; // listener notified of download progress
    private String m_strCurrentFile;
   
    public DLMgr(WT a_pWT)
    {
    	m_pWT = a_pWT;
        m_oQ = new Heap();
        m_iReadType = 2;
       
        m_fInitialized = true;
        m_fDownloading = false;
        m_fStopping = false;
        // Starts stopped, so addFile only queues files until start() is called.
        m_fStopped = true;
    }

    public void addFile(String a_strPath, int a_iPriority, int a_iBytes)
    {
    	if (m_fInitialized == false)
    		return;

    	if (m_fCleared == true)
        	m_fCleared = false;    	
        
        m_oQ.push(new QItem(a_strPath, a_iPriority, a_iBytes));
        // Bytes are counted when queued; clear() and resetCounters() set the total back to zero.
        m_iTotalBytes += a_iBytes;
        
        if (!m_fDownloading && !m_fStopped)
        	start();
    }

    public void destroy()
    {
    	if (m_fInitialized == false)
    		return;
    	
        // Clear the q
        while(!m_oQ.empty())
            ((QItem)m_oQ.popMin()).destroy();
        m_oQ = null;

        // Stop loading
        stop();

        m_fInitialized = false;
    }

    public void start()
    {
    	if (m_fInitialized == false)
    		return;

    	if (m_fDownloading == false)
    	{
    		// Nothing queued to download
    		if (m_oQ.empty() == true)
    			return;
    		    			
			m_fStopped = false;
			m_fStopping = false;
			m_fDownloading = true;

	        m_liStart = System.currentTimeMillis();	
  
   			QItem pItem = ((QItem)m_oQ.popMin());
   			m_strCurrentFile = pItem.getPath();
    		// Notify the manager of a new file that will be downloaded
    		if (m_pListener != null)
    			m_pListener.onNewFileDownloading(pItem.getBytes(), pItem.getPath());
				
    		pItem.startLoad(this);
    	}
    }

    /**
     * Only asks for a stop; the current file still finishes, and the stop takes effect in
     * onLoadComplete.
     */
    public void stop() { m_fStopping = m_fDownloading; }
    /**
     * Items are dropped without destroy(). The load in progress keeps going, and its completion is
     * then skipped through m_fCleared.
     */
    public void clear()
    {
    	// Clear the q
        while(!m_oQ.empty())
            m_oQ.popMin();

        resetCounters();
       
        m_fCleared = true;
    }
    
    public void resetCounters()
    {
        m_liTimeElapsed = 0; 
        m_liStart = 0; 
        m_sPercentComplete = 0; 
        m_iBytesComplete = 0;
        m_iTotalBytes = 0;
        m_iFilesComplete = 0;
    }
    
    public void onLoadComplete(WTObject a_pObject)
    {
    	// Ignores the first completion after a clear so counters that were just reset are not
    	// changed; the flag is consumed here, and the next addFile starts downloading again.
    	if (m_fCleared)
    	{
    		m_fCleared = false;
    		m_fDownloading = false;
    		return;
    	}

    	QItem pItem = null;
    	if (a_pObject != null)
    		pItem = (QItem)a_pObject.getUserData();

        if (pItem != null)
        {
        	m_iBytesComplete += pItem.getBytes();
        	pItem.destroy();
        }

        ((WTFile)a_pObject).close();
        a_pObject = null;

        m_liTimeElapsed += (System.currentTimeMillis() - m_liStart);

        // update the % download complete
        m_sPercentComplete = (float)m_iBytesComplete / m_iTotalBytes;
        
        m_iFilesComplete++;
        
        // A requested stop ends the chain here, so no next file is popped.
        if (m_fStopping)
        {
        	m_fStopping = m_fDownloading = false;
        	m_fStopped = true;
        }

        if (m_fDownloading)
        {
        	if (m_fInitialized == false)
        		return;
        	if (m_oQ.empty()) // there are no more items to download
        	{
        		m_fDownloading = false;
                if (m_pListener != null)
                {
                	  // Elapsed milliseconds to seconds; 2500 ms gives 2.5.
                	  float fTimeSeconds = (float)m_liTimeElapsed / 1000;
                      m_pListener.onDownloadComplete(m_iFilesComplete, m_iBytesComplete, fTimeSeconds);
                }        		
        	}
        	else
        	{
        		m_liStart = System.currentTimeMillis();     		
        			
        		pItem = ((QItem)m_oQ.popMin());
        		m_strCurrentFile = pItem.getPath();
        		// Notify the manager of a new file that will be downloaded
        		if (m_pListener != null)
        			m_pListener.onNewFileDownloading(pItem.getBytes(), pItem.getPath());
        		pItem.startLoad(this);  		
        	}
        }
    }

    public float getPercentComplete() { return m_sPercentComplete; }

   	public void setOnDLComplete(DownloadListener a_pListener) { m_pListener = a_pListener; }
   	public int getReadType() { return m_iReadType;}
}
