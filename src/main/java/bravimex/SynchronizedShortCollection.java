/*
 * Holds the lock object for a ShortCollection wrapper in the public mutex field.
 */
package bravimex;

import java.io.Serializable;

public class SynchronizedShortCollection implements ShortCollection, Serializable {
    public final Object mutex;

    /**
     * With no mutex given, the wrapper locks on itself.
     */
    public SynchronizedShortCollection(ShortCollection delegate) {
        this.mutex = this;
    }

    public SynchronizedShortCollection(ShortCollection delegate, Object mutex) {
        this.mutex = mutex;
    }
}
