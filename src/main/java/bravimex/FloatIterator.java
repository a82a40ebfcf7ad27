/*
 * Iterator over primitive floats: hasNext, nextFloat and remove, with no boxing.
 */
package bravimex;

public interface FloatIterator {
    boolean hasNext();

    float nextFloat();

    void remove();
}
