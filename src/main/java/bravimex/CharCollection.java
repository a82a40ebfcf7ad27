/*
 * Collection contract for primitive chars with a no-entry value sentinel. Its bulk add, remove,
 * retain and containment operations are overloaded for java.util collections, CharCollection and
 * char arrays. The Collection import is used only for those parameter types.
 */
package bravimex;

import java.util.Collection;

public interface CharCollection {
    int size();
    boolean isEmpty();
    boolean contains(char k);
    char[] toArray();
    char[] toArray(char[] dest);
    char getNoEntryValue();
    boolean containsAll(CharPredicate p);
    CharIterator iterator();
    boolean add(char k);
    boolean remove(char k);
    boolean containsAll(Collection<?> c);
    boolean containsAll(CharCollection c);
    boolean containsAll(char[] a);
    boolean removeAll(CharCollection c);
    boolean addAll(Collection<? extends Character> c);
    boolean removeAll(char[] a);
    boolean retainAll(Collection<?> c);
    boolean addAll(CharCollection c);
    boolean addAll(char[] a);
    boolean removeAll(Collection<?> c);
    boolean retainAll(CharCollection c);
    boolean retainAll(char[] a);
    void clear();
}
