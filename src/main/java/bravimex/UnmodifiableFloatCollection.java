/*
 * Provides a read-only view of a FloatCollection. Queries such as size, contains, toArray and the
 * containsAll forms go directly to the wrapped collection. Every add, remove, retain and clear
 * throws UnsupportedOperationException. Only the reference is kept, so later changes made to the
 * wrapped collection through other references are visible here.
 */
package bravimex;

import java.io.Serializable;
import java.util.Collection;

public class UnmodifiableFloatCollection implements FloatCollection, Serializable {

    private static final long serialVersionUID = 1820017752578914078L;

    /**
     * The field is final, so the view always reads the same collection. Because it is public,
     * callers can still reach that collection and modify it directly.
     */
    public final FloatCollection collection;

    public UnmodifiableFloatCollection(FloatCollection collection) {
        // A null argument is rejected immediately, so later calls never fail on a missing
        // delegate.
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
    public boolean contains(float element) {
        return collection.contains(element);
    }

    @Override
    public float[] toArray() {
        // Hands back whatever array the wrapped collection returns.
        return collection.toArray();
    }

    @Override
    public float[] toArray(float[] dest) {
        return collection.toArray(dest);
    }

    @Override
    public String toString() {
        // The text matches the wrapped collection's own text.
        return collection.toString();
    }

    @Override
    public float getNoEntryValue() {
        return collection.getNoEntryValue();
    }

    /**
     * True when every element passes the predicate.
     */
    @Override
    public boolean containsAll(FloatPredicate predicate) {
        return this.collection.containsAll(predicate);
    }

    @Override
    public FloatIterator iterator() {
        // Reading steps go to the wrapped iterator, and removal throws, so a loop over the view
        // can't delete elements.
        return new FloatIterator() {
            public FloatIterator delegate = collection.iterator();

            @Override
            public boolean hasNext() {
                return delegate.hasNext();
            }

            @Override
            public float nextFloat() {
                return delegate.nextFloat();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    // Modification Operations

    @Override
    public boolean add(float entry) {
        // All mutators, including remove and the bulk forms, throw regardless of their argument.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(float entry) {
        throw new UnsupportedOperationException();
    }

    // Bulk Operations

    @Override
    public boolean containsAllCollection(Collection<?> collection) {
        // Because the parameter shares the field's name, the this prefix picks the wrapped
        // collection; dropping it would make the argument test itself.
        return this.collection.containsAllCollection(collection);
    }

    @Override
    public boolean containsAll(FloatCollection collection) {
        // The same shadowing applies here, so this.collection must stay.
        return this.collection.containsAll(collection);
    }

    @Override
    public boolean containsAll(float[] array) {
        // No parameter is named collection here, so the bare name means the field.
        return collection.containsAll(array);
    }

    @Override
    public boolean removeAll(FloatCollection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends Float> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(float[] array) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll2(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(FloatCollection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(float[] array) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(FloatCollection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(float[] array) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }
}
