/*
 * Wraps a FloatCollection so that each operation runs while holding one lock object. Single calls
 * are then atomic with respect to each other, as long as all access goes through the wrapper. The
 * lock is the wrapper itself by default, or a supplied object so that several wrappers can share
 * one lock. Serialization takes the same lock.
 */
package bravimex;

import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;

/**
 * A synchronized wrapper class for a FloatCollection.
 */
public class SynchronizedFloatCollection implements FloatCollection, Serializable {


    private static final long serialVersionUID = 3053995032091335093L;

    /**
     * Public, so code can reach the delegate directly and bypass the lock.
     */
    public final FloatCollection delegate;
    public final Object mutex;

    public SynchronizedFloatCollection(final FloatCollection d) {
        if (d == null) throw new NullPointerException();
        delegate = d;
        mutex = this;
    }

    /**
     * A shared mutex lets other views of the same delegate lock together with this one.
     */
    public SynchronizedFloatCollection(final FloatCollection d, final Object mutex) {
        delegate = d;
        this.mutex = mutex;
    }

    @Override
    public int size() {
        synchronized (mutex) {
            return delegate.size();
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (mutex) {
            return delegate.isEmpty();
        }

    }

    @Override
    public boolean remove(final float k) {
        synchronized (mutex) {
            return delegate.remove(k);
        }
    }

    @Override
    public float[] toArray() {
        synchronized (mutex) {
            return delegate.toArray();
        }
    }

    @Override
    public float[] toArray(final float[] a) {
        synchronized (mutex) {
            return delegate.toArray(a);
        }
    }

    /**
     * Returns the delegate's iterator without locking. A caller iterating while other threads
     * modify the collection must hold mutex for the whole loop.
     */
    @Override
    public FloatIterator iterator() {
        return delegate.iterator();
    }

    @Override
    public boolean contains(final float k) {
        synchronized (mutex) {
            return delegate.contains(k);
        }
    }


    @Override
    public boolean add(final float k) {
        synchronized (mutex) {
            return delegate.add(k);
        }
    }

    @Override
    public boolean removeAll(final Collection<?> c) {
        synchronized (mutex) {
            return delegate.removeAll(c);
        }
    }

    public boolean addAll(final FloatCollection c) {
        synchronized (mutex) {
            return delegate.addAll(c);
        }
    }

    @Override
    public boolean addAll(final float[] a) {
        synchronized (mutex) {
            return delegate.addAll(a);
        }
    }

    @Override
    public boolean addAll(final Collection<? extends Float> c) {
        synchronized (mutex) {
            return delegate.addAll(c);
        }
    }

    @Override
    public boolean removeAll(final FloatCollection c) {
        synchronized (mutex) {
            return delegate.removeAll(c);
        }
    }

    @Override
    public boolean removeAll(final float[] a) {
        synchronized (mutex) {
            return delegate.removeAll(a);
        }
    }

    @Override
    public boolean retainAll(final Collection<?> c) {
        synchronized (mutex) {
            return delegate.retainAll(c);
        }
    }

    @Override
    public boolean containsAll(final FloatCollection c) {
        synchronized (mutex) {
            return delegate.containsAll(c);
        }
    }

    @Override
    public boolean containsAll(final float[] a) {
        synchronized (mutex) {
            return delegate.containsAll(a);
        }
    }

    public boolean containsAllCollection(final Collection<?> c) {
        synchronized (mutex) {
            return delegate.containsAllCollection(c);
        }
    }

    public boolean containsAllFloats(final FloatCollection c) {
        synchronized (mutex) {
            return delegate.containsAllFloats(c);
        }
    }

    @Override
    public boolean containsAllArray(final float[] a) {
        synchronized (mutex) {
            return delegate.containsAllArray(a);
        }
    }

    public float getFirst() {
        synchronized (mutex) {
            return delegate.getFirst();
        }
    }


    @Override
    public boolean removeIf(final FloatPredicate filter) {
        synchronized (mutex) {
            return delegate.removeIf(filter);
        }
    }


    @Override
    public void clear() {
        synchronized (mutex) {
            delegate.clear();
        }
    }

    @Override
    public String toString() {
        // Locked so the string reflects one consistent state even while other threads add or
        // remove elements.
        synchronized (mutex) {
            return delegate.toString();
        }
    }

    /**
     * Holds the lock while default serialization writes delegate and mutex, so the collection
     * cannot change mid-write. An IOException is rethrown unchecked because this writeObject
     * declares none.
     */
    private void writeObject(ObjectOutputStream s) {
        synchronized (mutex) {
            try {
                s.defaultWriteObject();
            } catch (java.io.IOException ex) {
                throw sneakyThrow(ex);
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception escapes without a compile-time check.
        // The RuntimeException return type lets callers write throw sneakyThrow(ex) so the
        // compiler sees a throw.
        throw (T) thrown;
    }
}
