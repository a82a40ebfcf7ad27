/*
 * Adds the RandomAccess marker to SynchronizedShortList, passing the list straight to its
 * constructor.
 */
package bravimex;

import java.util.RandomAccess;

public class SynchronizedRandomAccessShortList extends SynchronizedShortList implements RandomAccess {
    public SynchronizedRandomAccessShortList(ShortList list) {
        super(list);
    }
}
