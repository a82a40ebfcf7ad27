/*
 * Iteration contract with separate advance, hasNext and remove calls.
 */
package bravimex;

public interface AdvancingIterator {
    void advance();

    boolean hasNext();

    void remove();
}
