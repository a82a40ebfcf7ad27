/*
 * Makes SynchronizedShortCollection a ShortSet, forwarding the delegate and lock object unchanged.
 */
package bravimex;

public class SynchronizedShortSet extends SynchronizedShortCollection implements ShortSet {
    public SynchronizedShortSet(ShortSet delegate, Object mutex) {
        super(delegate, mutex);
    }
}
