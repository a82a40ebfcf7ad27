package bravimex;

import java.io.Serializable;

public class SynchronizedShortCollection implements ShortCollection, Serializable {
    public final ShortCollection delegate;
    public final Object mutex;

    public SynchronizedShortCollection(ShortCollection delegate) {
        this.delegate = delegate;
        this.mutex = this;
    }

    public SynchronizedShortCollection(ShortCollection delegate, Object mutex) {
        this.delegate = delegate;
        this.mutex = mutex;
    }
}
