/*
 * Checks that LinkedList cursors survive removals and a clear, and that addAscending keeps the
 * list sorted.
 */
package Utils.Collections;

import static org.junit.Assert.*;

import org.junit.Test;


public class LinkedListTest
{
	@Test
	public void cursorsOutliveChangesToTheList()
	{
		LinkedList list = new LinkedList();
		ListIterator made_empty = list.listIterator();
		list.add("a");
		list.add("b");
		list.add("c");
		assertEquals("a", made_empty.next());
		// The removed node keeps its next pointer, so a cursor still standing on "a" reaches "b".
		list.remove("a");                       // removed under the cursor
		assertEquals("b", made_empty.next());
		made_empty.remove();                    // removed through the cursor
		assertEquals(1, list.size());
		assertEquals("c", made_empty.next());
		assertFalse(made_empty.hasNext());
		// clear points the removed "c" at the head, so without setHead the cursor would find no
		// next element and miss "d".
		list.clear();
		list.add("d");
		made_empty.setHead();
		assertEquals("d", made_empty.next());
	}

	@Test
	public void addAscendingKeepsTheHighestLast()
	{
		Comparator byValue = new Comparator() {
			public int compare(Object a, Object b) { return ((Integer)a).intValue() - ((Integer)b).intValue(); }
		};
		LinkedList list = new LinkedList();
		// Traced: 2 gives [2]; 5 walks past 2 to the end, [2, 5]; 1 stops at 2, [1, 2, 5].
		list.addAscending(new Integer(2), byValue);
		list.addAscending(new Integer(5), byValue);
		list.addAscending(new Integer(1), byValue);
		assertEquals(new Integer(5), list.removeLast());
		assertEquals(new Integer(2), list.getLast());
		assertEquals(new Integer(1), list.getFirst());
	}
}
