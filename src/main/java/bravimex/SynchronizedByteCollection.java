package bravimex;

public class SynchronizedByteCollection implements ByteCollection {
    public final ByteCollection delegate;
    public final Object mutex;

    public SynchronizedByteCollection(ByteCollection delegate, Object mutex) {
        this.delegate = delegate;
        this.mutex = mutex;
    }
}
