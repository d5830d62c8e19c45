/*
 * Keeps HeapItems in a binary-tree priority queue whose root is the smallest by isGreaterThan.
 * Both push and popMin go through processHeap, which merges two trees; popMin and peekMin throw
 * EmptyHeapException when the heap is empty.
 */
package com.oblario.util;

public final class Heap 
{
    private HeapNode root = null; 
    
    public HeapItem popMin() { 
        if(root == null)
            throw new EmptyHeapException();

        HeapNode head = root;
        // Merging the old root's two subtrees gives the new heap.
        root = processHeap(root.getLeft(), root.getRight());
        return head.getItem();
    }
    
    Heap() {
    }
          
    public HeapItem peekMin() {
        if(root == null)
            throw new EmptyHeapException();

        return root.getItem();
    }
    
    private HeapNode processHeap(HeapNode aptr, HeapNode bptr) {
        if(aptr == null)
            return bptr;
        else if(bptr == null)
            return aptr;
        else if(aptr.getItem().isGreaterThan(bptr.getItem())) {
            HeapNode swap = aptr;
            aptr = bptr;
            bptr = swap;
        }
        // Walks both right paths in order, linking the smaller node each step, and each node on
        // the merged path gets its old left child as its right child and the rest of the merge as
        // its left.
        HeapNode head = null, tail = aptr, next = aptr.getRight();
        tail.setRight(tail.getLeft());
        for(; next != null; tail = next, next = next.getRight(), tail.setRight(tail.getLeft())) {
            if(next.getItem().isGreaterThan(bptr.getItem())) {
                HeapNode swap = next;
                next = bptr;
                bptr = swap;
            }
            tail.setLeft(next);
        }
        head = aptr;
        tail.setLeft(bptr);
        return head;
    }

    public boolean push(HeapItem val) {
        // Ties do not swap, so pushing an item equal to the root makes it the new root and the
        // next popMin returns it.
        root = processHeap(new HeapNode(null, null, val), root);
        return true;
    }
    
    public boolean empty() { 
        if(root != null)
            return false;

        return true;
    }
    
    public void print() {
        if(root != null)
            root.print();
        else
            System.out.println("<empty>");
    }
}
