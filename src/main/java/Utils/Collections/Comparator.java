/*
 * Declares an ordering of two Objects, the type SortedSet returns.
 */
package Utils.Collections;

public interface Comparator
{
public int compare(Object o1,Object o2);
public boolean equals(Object obj);


}
