/*
 * Extends Iterator with two-way traversal, index queries, in-place set and add, and jumps to head
 * or tail.
 */
package Utils.Collections;

public interface ListIterator extends Iterator
{
public void setHead();
public void setTail();
public void remove();
public int nextIndex();
public int previousIndex();
public boolean hasPrevious();
public Object previous();
public boolean hasNext();
public Object next();
public void set(Object o);
public void add(Object o);
}
