package bravimex;

import java.util.Collection;

public interface IntCollection {
    int size();
    boolean isEmpty();
    boolean contains(int k);
    int[] toIntArray();
    int[] toArray(int[] a);
    int itemCount();
    boolean containsElement(IntPredicate p);
    IntIterator iterator();
    boolean removeAt(int k);
    boolean add(int k);
    boolean containsAll(Collection<?> c);
    boolean containsAllInts(IntCollection c);
    boolean containsAllArray(int[] a);
    boolean addAllInts(IntCollection c);
    boolean addAll(Collection<? extends Integer> c);
    boolean addAllArray(int[] a);
    boolean removeAll(Collection<?> c);
    boolean removeAllInts(IntCollection c);
    boolean removeAllArray(int[] a);
    boolean retainAll(Collection<?> c);
    boolean retainAllInts(IntCollection c);
    boolean retainAllArray(int[] a);
    void clear();
}
