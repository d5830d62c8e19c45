/*
 * Marks a Collection as a set and adds no methods.
 */
package Utils.Collections;

public interface Set extends Collection {
}
