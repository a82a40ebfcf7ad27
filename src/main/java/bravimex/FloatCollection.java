/*
 * A collection of primitive floats. The abstract methods provide size, lookup, iteration and bulk
 * operations. The defaults build predicate checks and removals on top of the iterator's remove,
 * and the renamed variants simply forward to their overloads.
 */
package bravimex;

import java.util.Collection;

/**
 * Both wrappers implement this; the members only one of them writes are defaults over the others.
 */
public interface FloatCollection {
    int size();
    boolean isEmpty();
    boolean contains(float k);
    float[] toArray();
    float[] toArray(float[] a);
    FloatIterator iterator();
    boolean add(float k);
    boolean remove(float k);
    void clear();
    boolean addAll(FloatCollection c);
    boolean addAll(float[] a);
    boolean addAll(Collection<? extends Float> c);
    boolean removeAll(FloatCollection c);
    boolean removeAll(float[] a);
    boolean retainAll(Collection<?> c);
    boolean containsAll(FloatCollection c);
    boolean containsAll(float[] a);
    boolean containsAllCollection(Collection<?> c);

    default boolean containsAllFloats(FloatCollection c) { return containsAll(c); }

    default boolean containsAllArray(float[] a) { return containsAll(a); }

    default boolean retainAll2(Collection<?> c) { return retainAll(c); }

    default float getNoEntryValue() { return 0; }

    /**
     * Reads what a fresh iterator yields first, so it is only meaningful on a non-empty
     * collection.
     */
    default float getFirst() { return iterator().nextFloat(); }

    /** True when every element passes the predicate. */
    default boolean containsAll(FloatPredicate p) {
        for (FloatIterator it = iterator(); it.hasNext(); )
            if (!p.test(it.nextFloat())) return false;
        return true;
    }

    /**
     * Removes through the iterator and returns true if at least one element was removed.
     */
    default boolean removeIf(FloatPredicate p) {
        boolean changed = false;
        for (FloatIterator it = iterator(); it.hasNext(); )
            if (p.test(it.nextFloat())) { it.remove(); changed = true; }
        return changed;
    }

    /**
     * Each float is boxed for the lookup in c.
     */
    default boolean removeAll(Collection<?> c) { return removeIf(k -> c.contains(k)); }

    default boolean retainAll(FloatCollection c) { return removeIf(k -> !c.contains(k)); }

    default boolean retainAll(float[] a) {
        // A linear scan of the array for each element. Because the comparison uses ==, a NaN
        // element never matches and is removed, while 0.0 and -0.0 match each other.
        return removeIf(k -> { for (float f : a) if (f == k) return false; return true; });
    }
}
