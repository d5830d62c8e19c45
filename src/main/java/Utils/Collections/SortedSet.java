/*
 * Extends Collection with ordered access: first and last elements, ranges returned as SortedSets,
 * and the ordering Comparator.
 */
package Utils.Collections;

public interface SortedSet extends Collection {
   public Object first();
   public SortedSet headSet(Object object_to);
   public SortedSet tailSet(Object object_from);
   public SortedSet subset(Object object_from,Object object_to);
   public Object last();
   public Comparator comparator();
}
