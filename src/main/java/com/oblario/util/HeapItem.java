/*
 * Ordering and debug-print contract that Heap needs from each stored item.
 */
package com.oblario.util;

public interface HeapItem 
{
    boolean isGreaterThan(HeapItem heapitem);
    void print();
}
