/*
 * Wraps an IntShortMap so that each call runs in a synchronized block on one mutex object, which
 * lets several threads use the delegate. The key and value views are wrappers that lock the same
 * mutex, so work through them is serialized with work on the map. Each call holds the lock only
 * for itself. A compound step such as check-then-put needs the caller to lock the public mutex
 * around both calls.
 */
package bravimex;

import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * Synchronized wrapper for a map
 */
final public class SynchronizedIntShortMap implements IntShortMap, Serializable {

    private static final long serialVersionUID = 1978198479659022715L;

    private final IntShortMap delegate;
    /**
     * Public so that callers can hold the lock across several calls.
     */
    public final Object mutex;

    public SynchronizedIntShortMap(IntShortMap delegate) {
        // This constructor rejects a null delegate and uses the wrapper itself as the lock.
        if (delegate == null)
            throw new NullPointerException();
        this.delegate = delegate;
        mutex = this;
    }

    public SynchronizedIntShortMap(IntShortMap delegate, Object mutex) {
        // Here the caller supplies the lock, which lets several wrappers or views share one lock;
        // neither argument is checked.
        this.delegate = delegate;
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
    public boolean containsKey(final int key) {
        synchronized (mutex) {
            return delegate.containsKey(key);
        }
    }

    @Override
    public boolean containsValue(final short value) {
        synchronized (mutex) {
            return delegate.containsValue(value);
        }
    }

    @Override
    public short get(final int key) {
        synchronized (mutex) {
            return delegate.get(key);
        }
    }

    @Override
    public short put(final int key, final short value) {
        synchronized (mutex) {
            return delegate.put(key, value);
        }
    }

    @Override
    public short remove(final int key) {
        synchronized (mutex) {
            return delegate.remove(key);
        }
    }

    @Override
    public void putAll(final Map<? extends Integer, ? extends Short> m) {
        synchronized (mutex) {
            delegate.putAll(m);
        }
    }

    @Override
    public void putAllFrom(final IntShortMap map) {
        synchronized (mutex) {
            delegate.putAllFrom(map);
        }
    }

    @Override
    public void clear() {
        synchronized (mutex) {
            delegate.clear();
        }
    }

    /**
     * Created lazily and cached. It is transient, so after deserialization it is null until the
     * next call rebuilds it.
     */
    private transient IntSet keySet = null;

    @Override
    public IntSet keySet() {
        synchronized (mutex) {
            // It is built while the lock is held, so concurrent first callers all receive the same
            // view instance.
            if (keySet == null)
                keySet = new SynchronizedIntSet(delegate.keySet(), mutex);
            return keySet;
        }
    }

    @Override
    public int[] keys() {
        synchronized (mutex) {
            return delegate.keys();
        }
    }

    @Override
    public int[] keysInto(final int[] array) {
        synchronized (mutex) {
            return delegate.keysInto(array);
        }
    }

    /**
     * Cached the same way as keySet, and locked on the map's mutex.
     */
    private transient ShortCollection values = null;

    @Override
    public ShortCollection values() {
        synchronized (mutex) {
            if (values == null)
                values = new SynchronizedShortCollection(delegate.values(), mutex);
            return values;
        }
    }

    @Override
    public short[] valueArray() {
        synchronized (mutex) {
            return delegate.valueArray();
        }
    }

    @Override
    public short[] valuesInto(final short[] array) {
        synchronized (mutex) {
            return delegate.valuesInto(array);
        }
    }

    @Override
    public HashingStrategy getHashingStrategy() {
        // These three reads skip the lock and go straight to the delegate.
        return delegate.getHashingStrategy();
    }

    @Override
    public int capacity() {
        return delegate.capacity();
    }

    @Override
    public short getNoEntryValue() {
        return delegate.getNoEntryValue();
    }

    @Override
    public short putIfAbsent(final int key, final short value) {
        synchronized (mutex) {
            return delegate.putIfAbsent(key, value);
        }
    }

    @Override
    public boolean forEachKey(final IntProcedure procedure) {
        synchronized (mutex) {
            return delegate.forEachKey(procedure);
        }
    }

    @Override
    public boolean forEachValue(final ShortProcedure procedure) {
        synchronized (mutex) {
            return delegate.forEachValue(procedure);
        }
    }

    @Override
    public boolean retainAll(final IntShortPredicate predicate) {
        synchronized (mutex) {
            return delegate.retainAll(predicate);
        }
    }

    @Override
    public void transformValues(final ShortFunction function) {
        synchronized (mutex) {
            delegate.transformValues(function);
        }
    }

    @Override
    public boolean removeAll(final IntShortPredicate predicate) {
        synchronized (mutex) {
            return delegate.removeAll(predicate);
        }
    }

    @Override
    public boolean hasKey(final int key) {
        synchronized (mutex) {
            return delegate.hasKey(key);
        }
    }

    @Override
    public boolean replace(final int key, final short value) {
        synchronized (mutex) {
            return delegate.replace(key, value);
        }
    }

    @Override
    public short replaceIf(final int key, final short oldValue, final short newValue) {
        synchronized (mutex) {
            return delegate.replaceIf(key, oldValue, newValue);
        }
    }

    @Override
    public boolean equals(final Object obj) {
        synchronized (mutex) {
            // Equality, hash and text come from the delegate under the lock, not from the
            // wrapper's identity.
            return delegate.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        synchronized (mutex) {
            return delegate.hashCode();
        }
    }

    @Override
    public String toString() {
        synchronized (mutex) {
            return delegate.toString();
        }
    }

    private void writeObject(ObjectOutputStream s) {
        try {
            synchronized (mutex) {
                // Holding the mutex keeps the delegate from changing while default serialization
                // writes it out.
                s.defaultWriteObject();
            }
        } catch (Throwable e) {
            // Any failure, including a checked IOException, is rethrown unchanged. The throw
            // keyword lets the compiler treat this path as one that never completes normally.
            throw rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is erased at run time, so a checked exception escapes without being
        // declared. The method always throws and never returns.
        throw (T) t;
    }
}
