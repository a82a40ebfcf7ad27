/*
 * Cursor over int-short entries: read the key and value, advance, test and remove.
 */
package bravimex;

public interface IntShortEntryCursor {
    int intKey();
    short shortValue();
    void advance();
    boolean hasNext();
    void remove();
}
