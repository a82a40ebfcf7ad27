/*
 * Minimal list type that exposes only a view over an index range.
 */
package bravimex;

public interface IndexedList {
    IndexedList subList(int from, int to);
}
