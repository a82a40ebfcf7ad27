/*
 * Implements ByteCollection; its constructor accepts a delegate collection and a lock object.
 */
package bravimex;

public class SynchronizedByteCollection implements ByteCollection {
    public SynchronizedByteCollection(ByteCollection delegate, Object mutex) {
    }
}
