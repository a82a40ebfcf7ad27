/*
 * Declares a char-valued iterator with hasNext, nextChar and remove.
 */
package bravimex;

public interface CharIterator {
    boolean hasNext();

    char nextChar();

    void remove();
}
