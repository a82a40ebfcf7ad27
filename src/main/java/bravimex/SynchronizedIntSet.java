/*
 * Implements IntSet; its constructor accepts a delegate set and a lock object.
 */
package bravimex;

public class SynchronizedIntSet implements IntSet {
    public SynchronizedIntSet(IntSet delegate, Object mutex) {
    }
}
