/*
 * Iterator over primitive ints: hasNext, nextInt and remove, unboxed.
 */
package bravimex;

public interface IntIterator {
    boolean hasNext();

    int nextInt();

    void remove();
}
