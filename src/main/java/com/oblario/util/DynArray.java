/*
 * Keeps objects in a growable array whose live entries are the first size() slots of the public
 * m_rgoArr, which callers such as cRadioButton index directly. Capacity grows by a fixed increment
 * when full, and removals fill the gap with the last element, so order is not kept.
 */
package com.oblario.util;

public final class DynArray 
{
    // constants
    private static final int DEFAULT_CAPACITY_INCREMENT = 10; 
    
    // variables
    public Object[] m_rgoArr;
    /**
     * Capacity as counted by add and copy; it starts at zero whatever the initial array length.
     */
    private int m_iMaxSize;
    private int m_iCurrentSize;
    private int m_iCapacityIncrement;
    
    public DynArray() 
    { 
        this(1, DEFAULT_CAPACITY_INCREMENT); 
    }
    
    public DynArray(int initial_size) 
    { 
        this(initial_size, DEFAULT_CAPACITY_INCREMENT); 
    }
        
    public DynArray(int initial_size, int capacity_increment) 
    {
        m_rgoArr = new Object[initial_size];
        m_iCapacityIncrement = capacity_increment;
    }
    
    public void add(Object newval)
    {
        // Grows by exactly the increment when full; with DynArray(10, 10) the first add sees 0 ==
        // 0 and reallocates to 10 slots.
        if(m_iCurrentSize == m_iMaxSize) 
        {
            m_iMaxSize += m_iCapacityIncrement;
            Object[] newarr = new Object[m_iMaxSize];
            System.arraycopy(m_rgoArr, 0, newarr, 0, m_iCurrentSize);
            m_rgoArr = newarr;
        }

        m_rgoArr[m_iCurrentSize++] = newval;
    }
    
    /**
     * Compares by identity, while remove(Object) uses equals.
     */
    public boolean contains(Object obj)
    {
        for(int i=0; i<m_iCurrentSize; i++)
        {
            if(m_rgoArr[i] == obj)
                return true;
        }
        return false;
    }
    
    public int size() { return m_iCurrentSize; }
    
    public void copy(DynArray copyfrom) 
    {
        int num = copyfrom.m_iCurrentSize; 

        if(m_iMaxSize < num)
        {
            m_iMaxSize = num + m_iCapacityIncrement;
            Object[] newarr = new Object[m_iMaxSize];
            System.arraycopy(copyfrom.m_rgoArr, 0, newarr, 0, num);
            m_rgoArr = newarr;
        } 
        else 
        {
            System.arraycopy(copyfrom.m_rgoArr, 0, m_rgoArr, 0, num);
        }
        m_iCurrentSize = num;
    }
    
    public void clear() { m_iCurrentSize = 0; }
        
    public boolean remove(Object obj)
    {
        // Scans from the end, so the last equal entry is removed.
        for(int i=m_iCurrentSize-1; i>=0; i--)
        {
        	if(m_rgoArr[i].equals(obj))
        	{
	        	m_rgoArr[i] = null;
	            // The last live element moves into the freed slot and its old slot is nulled, so
	            // removing a from [a, b, c] leaves [c, b].
	            m_rgoArr[i] = m_rgoArr[--m_iCurrentSize];
	            m_rgoArr[m_iCurrentSize] = null;
	            return true;
        	}
        }
        return false;
    }
    
    public Object remove(int index)
    {
        if(index < 0 || index > m_iCurrentSize-1)
            return null;

		Object obj = m_rgoArr[index];
		m_rgoArr[index] = null;
        m_rgoArr[index] = m_rgoArr[--m_iCurrentSize];
        m_rgoArr[m_iCurrentSize] = null;
		return obj;
    }
}
