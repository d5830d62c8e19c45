/*
 * Declares the Object-based collection contract that ArrayList and cConfig implement: size,
 * membership, bulk add and remove, array copies and iteration.
 */
package Utils.Collections;

public interface Collection
{
public int size();
public boolean isEmpty();
public boolean remove(Object o);
public boolean contains(Object o);
public Object[] toArray();
public Object[] toArray(Object[] a);
public boolean add(Object o);
public boolean removeAll(Collection c);
public boolean containsAll(Collection c);
public boolean addAll(Collection c);
public void clear();
public Iterator iterator();
public boolean equals(Object Other);


}
