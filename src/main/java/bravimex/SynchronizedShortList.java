/*
 * Wraps a ShortList so that each call takes the lock on mutex, which is inherited from
 * SynchronizedShortCollection, and is then forwarded to the wrapped list. As a result, calls made
 * through this wrapper from different threads run one at a time. Sublists share the same lock
 * object. On serialization, a wrapped RandomAccess list is written as a
 * SynchronizedRandomAccessShortList instead of this wrapper.
 */
package bravimex;

import java.util.Random;
import java.util.RandomAccess;

public class SynchronizedShortList extends SynchronizedShortCollection
    implements ShortList
{
    public static final long serialVersionUID = -7754090372962971524L;
    /**
     * The same object handed to the superclass, kept with its ShortList type for the list-only
     * calls. Calls made on it directly take no lock.
     */
    public final ShortList list;
    
    /**
     * Leaves the choice of lock object to the superclass constructor.
     */
    public SynchronizedShortList(final ShortList source) {
        super(source);
        list = source;
    }
    
    /**
     * Locks on the given object instead, so several wrappers can exclude one another; subList
     * relies on this.
     */
    public SynchronizedShortList(final ShortList source, final Object sync) {
        super(source, sync);
        list = source;
    }
    
    
    
    /**
     * Equality and the hash code are those of the wrapped list. They are read under the lock, so
     * no write made through this wrapper runs partway through them.
     */
    @Override
    public boolean equals(final Object o) {
        synchronized (mutex) {
            return list.equals(o);
        }
    }
    
    @Override
    public int hashCode() {
        synchronized (mutex) {
            return list.hashCode();
        }
    }
    
    
    public short getShort(final int i) {
        synchronized (mutex) {
            return list.getShort(i);
        }
    }
    
    public short getShortOrDefault(final int i, final short defaultValue) {
        synchronized (mutex) {
            return list.getShortOrDefault(i, defaultValue);
        }
    }
    
    public void getShorts(final int i, final short[] sa) {
        synchronized (mutex) {
            list.getShorts(i, sa);
        }
    }
    
    /**
     * The index arguments are passed through unchanged; their meaning and bounds checks belong to
     * the wrapped list.
     */
    public void getShortRange(final int i, final short[] sa, final int i2, final int i3) {
        synchronized (mutex) {
            list.getShortRange(i, sa, i2, i3);
        }
    }
    
    public void readShorts(final int i, final short[] sa) {
        synchronized (mutex) {
            list.readShorts(i, sa);
        }
    }
    
    public void readShortRange(final int i, final short[] sa, final int i2, final int i3) {
        synchronized (mutex) {
            list.readShortRange(i, sa, i2, i3);
        }
    }
    
    public short putShort(final int i, final short s) {
        synchronized (mutex) {
            return list.putShort(i, s);
        }
    }
    
    /**
     * Both positions are exchanged within one lock hold, so other callers going through the
     * wrapper see either the old order or the new one.
     */
    public void swap(final int i, final int i2) {
        synchronized (mutex) {
            list.swap(i, i2);
        }
    }
    
    public short removeShort(final int i) {
        synchronized (mutex) {
            return list.removeShort(i);
        }
    }
    
    public void putShorts(final short[] sa) {
        synchronized (mutex) {
            list.putShorts(sa);
        }
    }
    
    public void putShortRange(final short[] sa, final int i, final int i2) {
        synchronized (mutex) {
            list.putShortRange(sa, i, i2);
        }
    }
    
    public void setShort(final int i, final short s) {
        synchronized (mutex) {
            list.setShort(i, s);
        }
    }
    
    public int indexOfShortFrom(final int i, final short s) {
        synchronized (mutex) {
            return list.indexOfShortFrom(i, s);
        }
    }
    
    public int lastIndexOfShortFrom(final int i, final short s) {
        synchronized (mutex) {
            return list.lastIndexOfShortFrom(i, s);
        }
    }
    
    public void addShort(final short s) {
        synchronized (mutex) {
            list.addShort(s);
        }
    }
    
    public void fillRange(final int i, final int i2, final short s) {
        synchronized (mutex) {
            list.fillRange(i, i2, s);
        }
    }
    
    public void clearShorts() {
        synchronized (mutex) {
            list.clearShorts();
        }
    }
    
    public void removeRange(final int i, final int i2) {
        synchronized (mutex) {
            list.removeRange(i, i2);
        }
    }
    
    /**
     * The whole shuffle runs while the lock is held, so no other call through this wrapper sees a
     * partly shuffled list.
     */
    public void shuffle(final Random random) {
        synchronized (mutex) {
            list.shuffle(random);
        }
    }
    
    public void trimToSize() {
        synchronized (mutex) {
            list.trimToSize();
        }
    }
    
    public void ensureCapacity(final int i, final int i2) {
        synchronized (mutex) {
            list.ensureCapacity(i, i2);
        }
    }
    
    public int countShort(final short s) {
        synchronized (mutex) {
            return list.countShort(s);
        }
    }
    
    public int indexOfShortRange(final short s, final int i, final int i2) {
        synchronized (mutex) {
            return list.indexOfShortRange(s, i, i2);
        }
    }
    
    /**
     * The result is returned as the wrapped list produces it, without wrapping, so calls on it
     * take no lock from this class. mapShorts below behaves the same way.
     */
    public ShortList filterShorts(final ShortPredicate predicate) {
        synchronized (mutex) {
            return list.filterShorts(predicate);
        }
    }
    
    public ShortList mapShorts(final ShortPredicate predicate) {
        synchronized (mutex) {
            return list.mapShorts(predicate);
        }
    }
    
    public short getNoEntryKey() {
        synchronized (mutex) {
            return list.getNoEntryKey();
        }
    }
    
    public short getNoEntryValue() {
        synchronized (mutex) {
            return list.getNoEntryValue();
        }
    }
    
    public short getSize() {
        synchronized (mutex) {
            return list.getSize();
        }
    }
    
    public boolean containsShortMatch(final ShortPredicate predicate) {
        synchronized (mutex) {
            return list.containsShortMatch(predicate);
        }
    }
    
    /**
     * The consumer runs while the lock is held, so any other call through this wrapper waits until
     * the whole iteration ends.
     */
    public void forEachShort(final ShortConsumer shortConsumer) {
        synchronized (mutex) {
            list.forEachShort(shortConsumer);
        }
    }
    
    /**
     * The view is wrapped with this wrapper's mutex, so holding the parent's lock also excludes
     * calls on the view.
     */
    public ShortList subList(final int i, final int i2) {
        synchronized (mutex) {
            return new SynchronizedShortList(list.subList(i, i2), mutex);
        }
    }
    
    /**
     * The array is filled while the lock is held, giving a snapshot consistent with writes made
     * through the wrapper.
     */
    public short[] toShortArray(final int i, final int i2) {
        synchronized (mutex) {
            return list.toShortArray(i, i2);
        }
    }
    
    public short[] toShortArray(final short[] sa, final int i, final int i2) {
        synchronized (mutex) {
            return list.toShortArray(sa, i, i2);
        }
    }
    
    public short[] fillShorts(final short[] sa, final int i, final int i2, final int i3) {
        synchronized (mutex) {
            return list.fillShorts(sa, i, i2, i3);
        }
    }
    
    public int lastIndexOfShort(final short s) {
        synchronized (mutex) {
            return list.lastIndexOfShort(s);
        }
    }
    
    public int indexOfShort(final short s) {
        synchronized (mutex) {
            return list.indexOfShort(s);
        }
    }
    
    /**
     * Serialization hook. A RandomAccess list is written as a SynchronizedRandomAccessShortList
     * built from the list alone, without this wrapper's lock object; any other list is written as
     * this object.
     */
    private Object writeReplace() {
        if (list instanceof RandomAccess) {
            return new SynchronizedRandomAccessShortList(list);
        }
        return this;
    }
}
