package bravimex;

import java.util.Collection;

/**
 * Collection contract over primitive ints with membership queries, array export and an
 * IntIterator. Its bulk operations accept boxed java.util collections, another IntCollection or a
 * plain int array.
 */
public interface IntCollection {
    int size();
    boolean isEmpty();
    boolean contains(int k);
    int[] toIntArray();
    int[] toArray(int[] a);
    int itemCount();
    boolean containsElement(IntPredicate p);
    IntIterator iterator();
    boolean add(int k);
    boolean containsAll(Collection<?> c);
    boolean containsAllInts(IntCollection c);
    boolean containsAllArray(int[] a);
    boolean addAll(Collection<? extends Integer> c);
    boolean removeAll(Collection<?> c);
    boolean retainAll(Collection<?> c);
    void clear();
}
