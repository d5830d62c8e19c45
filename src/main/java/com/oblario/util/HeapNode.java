/*
 * Tree node holding one HeapItem plus left and right children; Heap builds and relinks these nodes
 * through the package-private constructors and setters while merging.
 */
package com.oblario.util;

final class HeapNode
{
    HeapItem getItem() { return item; }
    void setItem(HeapItem item) { this.item = item; }
    
    HeapNode() {
        this.left = null;
        this.right = null;
        item = null;
    }
    
    HeapNode(HeapItem item) {
        this.right = null;
        this.left = null;
        this.item = item;
    }
    
    HeapNode(HeapNode left, HeapNode right, HeapItem item) {
        this.left = left;
        this.right = right;
        this.item = item;
    }
    
    /**
     * Clears both child links and the item so the node holds no references.
     */
    void destroy() {
        left = null;
        right = null;
        item = null;
    }
    
    HeapNode getRight() { return right; }
    void setRight(HeapNode right) { this.right = right; }
    HeapNode getLeft() { return left; }
    void setLeft(HeapNode left) { this.left = left; }
    
    /**
     * In-order walk: left subtree, own item, right subtree.
     */
    void print() {
        if(left != null)
            left.print();
        if(item != null)
            item.print();
        if(right != null)
            right.print();
    }
        
    private HeapNode left, right;
    private HeapItem item;
}
