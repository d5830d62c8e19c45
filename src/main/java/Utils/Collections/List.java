/*
 * Extends Collection with position-based access: get, set, insert and remove by index, index
 * searches, sub-ranges and list iterators, which ArrayList implements over an array.
 */
package Utils.Collections;

public interface List extends Collection
{

	public Object get(int index);
     public Object set(int index, Object element);
    public void add(int index, Object element);  

    public boolean addAll(Collection c);  
    public int indexOf(Object o);  
    public int lastIndexOf(Object o);  
    public List subList(int fromIndex, int toIndex);
    public ListIterator listIterator();
    public ListIterator listIterator(int index);
    public Object remove(int index);
}
