package Utils.Collections;

/**
 * Doubly linked list around a head sentinel. Elements are compared by reference, never with
 * equals. Iterators live long: one made on an empty list sees what is added later, and one whose
 * element was removed, through the list or another iterator, goes on from where that element stood.
 */
public class LinkedList
{
/**
 * The head sentinel holds null, so getFirst, getLast, removeFirst and removeLast give null on an
 * empty list.
 */
private node head = new node(null);
private int count = 0;

class node
    {
    Object obj;
    node prev,next;
    boolean removed = false;
    node(Object o)
        {
        obj = o;
        // A lone node points at itself, so an empty list is just head linked to head and no link
        // is ever null.
        prev = next = this;
        }
    }

public int size()
    {
    return count;
    }
public boolean isEmpty()
    {
    return(count == 0);
    }
public boolean add(Object o)
    {
    insertBefore(head,o);
    return true;
    }
public void addLast(Object o)
    {
    add(o);
    }
/**
 * Inserts before the first element that compares higher, so the list stays ascending and
 * getLast gives the highest.
 */
public void addAscending(Object o,Comparator c)
    {
    node n = head.next;
    // Using <= 0 steps past equal elements, so ties keep the order they were added in.
    while(n != head && c.compare(n.obj,o) <= 0)
        n = n.next;
    insertBefore(n,o);
    }
private void insertBefore(node at,Object o)
    {
    node n = new node(o);
    n.prev = at.prev;
    n.next = at;
    at.prev.next = n;
    at.prev = n;
    count++;
    }
/**
 * Unlinks n but keeps its next pointer, so an iterator standing on it can go on.
 */
private void unlink(node n)
    {
    n.prev.next = n.next;
    n.next.prev = n.prev;
    n.removed = true;
    count--;
    }
public boolean remove(Object o)
    {
    for(node n = head.next;n != head;n = n.next)
        if(n.obj == o)
            {
            unlink(n);
            return true;
            }
    return false;
    }
public boolean contains(Object o)
    {
    for(node n = head.next;n != head;n = n.next)
        if(n.obj == o)
            return true;
    return false;
    }
public Object getFirst()
    {
    return head.next.obj;
    }
public Object getLast()
    {
    return head.prev.obj;
    }
public Object removeFirst()
    {
    node n = head.next;
    if(n != head)
        unlink(n);
    // On an empty list n is head, so this returns null and count stays as it was.
    return n.obj;
    }
public Object removeLast()
    {
    node n = head.prev;
    if(n != head)
        unlink(n);
    return n.obj;
    }
public void clear()
    {
    while(head.next != head)
        {
        node n = head.next;
        unlink(n);
        // After clear every dropped node leads to head, so an iterator standing on one sees the
        // end.
        n.next = head;
        }
    }
public ListIterator listIterator()
    {
    return new iterator();
    }

class iterator implements ListIterator
    {
    // The node last returned by next, or head before the first.
    node cur = head;

    // The first live node after cur; a removed cur leads on through the nodes that followed it.
    private node following()
        {
        node n = cur.next;
        while(n.removed)
            n = n.next;
        return n;
        }
    public void setHead()
        {
        cur = head;
        }
    public void setTail()
        {
        cur = head.prev;
        }
    public boolean hasNext()
        {
        return following() != head;
        }
    public Object next()
        {
        cur = following();
        return cur.obj;
        }
    public void remove()
        {
        // Calling this twice, or before the first next, does nothing.
        if(cur != head && !cur.removed)
            unlink(cur);
        }
    public boolean hasPrevious()
        {
        return !cur.removed && cur != head;
        }
    public Object previous()
        {
        Object o = cur.obj;
        cur = cur.prev;
        return o;
        }
    public int nextIndex()
        {
        // Indices are not tracked; both index methods always give -1.
        return -1;
        }
    public int previousIndex()
        {
        return -1;
        }
    public void set(Object o)
        {
        cur.obj = o;
        }
    public void add(Object o)
        {
        // Inserts after cur, before the next live node; with cur at head it goes to the front.
        insertBefore(following(),o);
        }
    }
}
