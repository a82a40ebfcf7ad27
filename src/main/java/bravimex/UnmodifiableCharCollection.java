/*
 * Provides a read-only view of a CharCollection. Size, membership, array and text queries pass
 * straight to the wrapped collection, while every mutating method throws
 * UnsupportedOperationException. The constructor stores the reference without copying it, so
 * changes made through another holder of the wrapped collection show through this view.
 */
package bravimex;

import java.io.Serializable;
import java.util.Collection;

public class UnmodifiableCharCollection implements CharCollection, Serializable {

    private static final long serialVersionUID = 1820017752578914078L;

    /**
     * The field is public and final: the reference can't be replaced, but anyone who reads it can
     * still change the contents.
     */
    public final CharCollection collection;

    public UnmodifiableCharCollection(CharCollection collection) {
        // A null argument fails at construction rather than at the first query.
        if (collection == null)
            throw new NullPointerException();
        this.collection = collection;
    }

    @Override
    public int size() {
        return collection.size();
    }

    @Override
    public boolean isEmpty() {
        return collection.isEmpty();
    }

    @Override
    public boolean contains(char element) {
        return collection.contains(element);
    }

    @Override
    public char[] toArray() {
        // Returns whatever array the wrapped collection produces.
        return collection.toArray();
    }

    @Override
    public char[] toArray(char[] dest) {
        return collection.toArray(dest);
    }

    @Override
    public String toString() {
        // The view prints exactly as the wrapped collection does.
        return collection.toString();
    }

    @Override
    public char getNoEntryValue() {
        return collection.getNoEntryValue();
    }

    /**
     * True when every element passes the predicate.
     */
    @Override
    public boolean containsAll(CharPredicate predicate) {
        return this.collection.containsAll(predicate);
    }

    @Override
    public CharIterator iterator() {
        // Traversal is forwarded to the wrapped iterator, but remove is blocked, so iteration
        // can't change the collection either.
        return new CharIterator() {
            public CharIterator delegate = collection.iterator();

            @Override
            public boolean hasNext() {
                return delegate.hasNext();
            }

            @Override
            public char nextChar() {
                return delegate.nextChar();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    // Modification Operations

    @Override
    public boolean add(char entry) {
        // All mutators, including remove and the bulk forms, throw regardless of their argument.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(char entry) {
        throw new UnsupportedOperationException();
    }

    // Bulk Operations

    @Override
    public boolean containsAll(Collection<?> collection) {
        // The parameter shadows the field, so this.collection is required here and in the next
        // method; without it, the argument would be checked against itself.
        return this.collection.containsAll(collection);
    }

    @Override
    public boolean containsAll(CharCollection collection) {
        return this.collection.containsAll(collection);
    }

    @Override
    public boolean containsAll(char[] array) {
        // Nothing shadows the field here, so the bare name refers to the field.
        return collection.containsAll(array);
    }

    @Override
    public boolean removeAll(CharCollection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends Character> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(char[] array) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(CharCollection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(char[] array) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(CharCollection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(char[] array) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }
}
