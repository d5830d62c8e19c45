/*
 * Declares forward traversal over Objects, with removal during iteration.
 */
package Utils.Collections;

public interface Iterator
{
public boolean hasNext();
public Object next();
public void remove();
}
