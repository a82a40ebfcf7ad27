/*
 * Wraps a ShortByteMap so that nearly every call runs inside synchronized(mutex) before reaching
 * the delegate. mutex is either the wrapper itself or an object the caller supplies. The key-set
 * and value views are built lazily with that same mutex, so they lock together with the map.
 * entrySet and the no-entry getters pass straight through without the lock.
 */
package bravimex;

import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

public final class SynchronizedShortByteMap implements ShortByteMap, Serializable {
    private static final long serialVersionUID = 1978198479659022715L;
    private final ShortByteMap delegate;
    /**
     * Being public, it can be held by callers across several calls, so a check followed by an
     * update cannot interleave with other calls through this wrapper or its views.
     */
    public final Object mutex;
    /**
     * Transient, so after deserialization the views are null and are rebuilt on first request.
     */
    private transient ShortSet keySet = null;
    private transient ByteCollection values = null;

    public SynchronizedShortByteMap(final ShortByteMap delegate) {
        super();
        // A null delegate is rejected at once with NullPointerException.
        if (delegate == null) {
            throw new NullPointerException();
        } else {
            this.delegate = delegate;
            this.mutex = this;
        }
    }

    public SynchronizedShortByteMap(final ShortByteMap delegate, final Object mutex) {
        super();
        this.delegate = delegate;
        // The supplied mutex becomes the lock for every guarded call here and in both views.
        this.mutex = mutex;
    }

    public int size() {
        synchronized (this.mutex) {
            return this.delegate.size();
        }
    }

    public boolean isEmpty() {
        synchronized (this.mutex) {
            return this.delegate.isEmpty();
        }
    }

    public boolean containsKey(final short key) {
        synchronized (this.mutex) {
            return this.delegate.containsKey(key);
        }
    }

    public boolean containsValue(final byte value) {
        synchronized (this.mutex) {
            return this.delegate.containsValue(value);
        }
    }

    public byte get(final short key) {
        synchronized (this.mutex) {
            return this.delegate.get(key);
        }
    }

    public byte put(final short key, final byte value) {
        synchronized (this.mutex) {
            return this.delegate.put(key, value);
        }
    }

    public byte remove(final short key) {
        synchronized (this.mutex) {
            return this.delegate.remove(key);
        }
    }

    public void putAll(final Map<? extends Short, ? extends Byte> m) {
        synchronized (this.mutex) {
            this.delegate.putAll(m);
        }
    }

    public void putAll(final ShortByteMap map) {
        synchronized (this.mutex) {
            this.delegate.putAll(map);
        }
    }

    public void clear() {
        synchronized (this.mutex) {
            this.delegate.clear();
        }
    }

    public ShortSet keySet() {
        synchronized (this.mutex) {
            // The view is created under the lock, so concurrent first calls end up sharing a
            // single instance tied to this mutex.
            if (this.keySet == null) {
                this.keySet = new SynchronizedShortSet(this.delegate.keySet(), this.mutex);
            }

            return this.keySet;
        }
    }

    public short[] keys() {
        synchronized (this.mutex) {
            return this.delegate.keys();
        }
    }

    public short[] keys(final short[] array) {
        synchronized (this.mutex) {
            return this.delegate.keys(array);
        }
    }

    public ByteCollection values() {
        synchronized (this.mutex) {
            if (this.values == null) {
                this.values = new SynchronizedByteCollection(this.delegate.values(), this.mutex);
            }

            return this.values;
        }
    }

    public byte[] valueArray() {
        synchronized (this.mutex) {
            return this.delegate.valueArray();
        }
    }

    public byte[] values(final byte[] array) {
        synchronized (this.mutex) {
            return this.delegate.values(array);
        }
    }

    /**
     * Returned straight from the delegate, without taking mutex and without a synchronized
     * wrapper, so operations on it are not guarded by this lock.
     */
    public ShortByteEntrySet entrySet() { return this.delegate.entrySet(); }

    public short getNoEntryKey() {
        return this.delegate.getNoEntryKey();
    }

    public byte getNoEntryValue() {
        return this.delegate.getNoEntryValue();
    }

    public byte increment(final short key, final byte increment) {
        synchronized (this.mutex) {
            return this.delegate.increment(key, increment);
        }
    }

    public boolean retainAll(final ShortFilter filter) {
        synchronized (this.mutex) {
            return this.delegate.retainAll(filter);
        }
    }

    public boolean removeAll(final ByteFilter filter) {
        synchronized (this.mutex) {
            return this.delegate.removeAll(filter);
        }
    }

    public boolean containsAll(final ShortByteFilter filter) {
        synchronized (this.mutex) {
            return this.delegate.containsAll(filter);
        }
    }

    public void forEach(final ByteAction action) {
        synchronized (this.mutex) {
            this.delegate.forEach(action);
        }
    }

    public boolean addAll(final ShortByteFilter filter) {
        synchronized (this.mutex) {
            return this.delegate.addAll(filter);
        }
    }

    public boolean hasKey(final short key) {
        synchronized (this.mutex) {
            return this.delegate.hasKey(key);
        }
    }

    public boolean replace(final short key, final byte value) {
        synchronized (this.mutex) {
            return this.delegate.replace(key, value);
        }
    }

    public byte replaceValue(final short key, final byte oldValue, final byte newValue) {
        synchronized (this.mutex) {
            return this.delegate.replaceValue(key, oldValue, newValue);
        }
    }

    @Override
    public boolean equals(final Object o) {
        synchronized (this.mutex) {
            // Equality, hash and text are the delegate's own, taken under the lock.
            return this.delegate.equals(o);
        }
    }

    @Override
    public int hashCode() {
        synchronized (this.mutex) {
            return this.delegate.hashCode();
        }
    }

    @Override
    public String toString() {
        synchronized (this.mutex) {
            return this.delegate.toString();
        }
    }

    private void writeObject(final ObjectOutputStream s) {
        try {
            // Default serialization runs under mutex, so no guarded call can change the delegate
            // mid-write. Any Throwable, including a checked IOException, is rethrown unchanged.
            synchronized (this.mutex) {
                s.defaultWriteObject();
            }

        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown even when it is a
     * checked exception that writeObject does not declare. The RuntimeException return type only
     * lets callers write throw rethrow(e); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T
    {
        throw (T)e;
    }
}
