/*
 * Wraps an IndexedList, exposed through the public list field.
 */
package bravimex;

public class UnmodifiableIndexedList implements IndexedList {
    public final IndexedList list;

    public UnmodifiableIndexedList(IndexedList list) {
        this.list = list;
    }

    @Override
    public IndexedList subList(int from, int to) {
        // Sublists come back wrapped too, so views taken through this type keep the wrapper.
        return new UnmodifiableIndexedList(list.subList(from, to));
    }
}
