package com.oblario.util;

/**
 * Thrown by Heap when popping or peeking an empty heap.
 */
public final class EmptyHeapException extends RuntimeException
{
	// Exception has no methods of its own
}
