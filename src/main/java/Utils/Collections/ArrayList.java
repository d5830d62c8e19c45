/*
 * Growable list of Object references kept in the public array objs, with the elements in
 * objs[0..cptr). Lookups compare with ==, not equals, and removal fills the gap with the last
 * element.
 */
package Utils.Collections;

public class ArrayList implements List{
/**
 * mptr is the capacity that ensureCapacity tests; every constructor sets it to 0 whatever the
 * array length, so the first add always reallocates.
 */
private int cptr = -1,mptr=-1;
public Object[]objs;
 
public ArrayList()
   {
   objs = new Object[2];
   mptr = 0;
   cptr = 0;
   }
public ArrayList(int size)
   {
   objs = new Object[size];
   mptr = 0;
   cptr = 0;
   }

public ArrayList(Collection c)
    {
    objs = new Object[c.size()];
    mptr = 0;
    cptr = 0;
    this.addAll(c);
    }

 /**
  * Reallocates to exactly index slots whenever mptr is not above index. An add leaves mptr equal
  * to cptr, so the next add copies again: the third add calls ensureCapacity(3) with mptr 2 and
  * allocates 3 slots.
  */
 public void ensureCapacity(int index)
    {
    if(mptr<=index)
        {
        Object [ ]o = new Object[index];
        System.arraycopy(objs,0,o,0,cptr);
        objs = o;
        mptr = index;
        }
    }
public int size()
    {
    return cptr;
    }

public boolean isEmpty()
    {
    return(cptr == 0);
    }
/**
 * Matches by reference only; indexOf and lastIndexOf use the same rule.
 */
public boolean contains(Object o)
    {
    for(int i= cptr-1;i>=0;i--)
        if(objs[i] == o)
            {return true;}
    return false;
    }
public Object[] toArray()
    {
    // A copy of the cptr elements, so writes to it leave the list alone.
    return toArray(new Object[cptr]);
    }
/**
 * a needs at least cptr slots or arraycopy throws IndexOutOfBoundsException; no larger array is
 * made.
 */
public Object[] toArray(Object[] a)
    {
    System.arraycopy(this.objs,0,a,0,cptr);
    return a;
    }
//set(index,obj)
public Object set(int index,Object o)
    {
    objs[index] = o;
    return o;
    }
public void add(int index,Object o)
    {
    // Later elements shift up one place, as in java.util.List.
    ensureCapacity(cptr+1);
    System.arraycopy(objs,index,objs,index+1,cptr-index);
    objs[index] = o;
    cptr++;
    }
public boolean add(Object o)
    {
    ensureCapacity(this.cptr+1);
    objs[cptr] = o;
    this.cptr++;
    return true;
    }
/**
 * Scans from the end, then moves the last element into the hole, so removing b from [a,b,c,d]
 * gives [a,d,c].
 */
public boolean remove(Object o)
    {
    for(int i = this.cptr-1;i>=0;i--)
        {
        if(objs[i] == o)
            {
            objs[i] = objs[--cptr];
            return true;
            }
        }
    return false;
    }
public Object remove(int index)
    {
    Object removed = objs[index];
    objs[index] = objs[--cptr];
    return removed;
    }
public boolean addAll(Collection c)
    {
    ensureCapacity(cptr+c.size());
    Iterator i = c.iterator();
    while(i.hasNext())
        objs[cptr++] = i.next();
    return true;
    }
//fast model
public boolean addAll(ArrayList al)
    {
    // Java picks this overload only when the argument's static type is ArrayList; it copies
    // al.objs in one arraycopy.
    ensureCapacity(cptr+ al.cptr);
    System.arraycopy(al.objs,0,objs,cptr,al.cptr);
    this.cptr+= al.cptr;
    return true;
    }

public void clear()
    {
    this.mptr=0;
    this.cptr=0;
    }
public int indexOf(Object Other)
    {
    for(int in = 0;in<this.cptr;in++)
        if(objs[in] == Other)
            return in;
    return -1;
    }

public int lastIndexOf(Object Other)
    {
    for(int i = cptr-1;i>=0;i--)
        if(objs[i] == Other)
            return i;
    return -1;
    }

public List subList(int start,int end)
    {
    // Builds an independent copy of elements start through end-1, so start 1 and end 4 give 3
    // elements in a 4-slot array.
    ArrayList al = new ArrayList(end-start+1);
    al.cptr = end-start;

    for(int i = start;i<end;i++)
        {
        al.objs[i-start] = objs[i];
        }
    return al;
    }
public boolean containsAll(Collection c)
    {
    return false;
    }
public boolean equals(Object Other)
   {
   if(this!=Other)
       return false;
   return true;
   }
public boolean removeAll(Collection c)
    {
    return false;
    }




public Iterator iterator()
    {
    return null;
    }
    public ListIterator listIterator()
    {
    return null;
    }
    public ListIterator listIterator(int i)
    {
    return null;
    }
public Object get(int index)
   {
   return objs[index];
   }
 
 
public boolean addAll(int index, Collection c)
    {
    return false;
    }
}
