package bravimex;

public class SynchronizedIntSet implements IntSet {
    public final IntSet delegate;
    public final Object mutex;

    public SynchronizedIntSet(IntSet delegate, Object mutex) {
        this.delegate = delegate;
        this.mutex = mutex;
    }
}
