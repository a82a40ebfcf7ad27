/*
 * Declares an indexed list of primitive shorts on top of the memberless ShortCollection, so every
 * list operation is declared here: positional get, put, set and remove, bulk copies between the
 * list and short arrays, searches and counts by value, range edits, capacity control, shuffling
 * with a caller's Random, and predicate-based filtering.
 */
package bravimex;

import java.util.Random;

public interface ShortList extends ShortCollection {
    short getShort(int i);
    short getShortOrDefault(int i, short defaultValue);
    void getShorts(int i, short[] sa);
    void getShortRange(int i, short[] sa, int i2, int i3);
    void readShorts(int i, short[] sa);
    void readShortRange(int i, short[] sa, int i2, int i3);
    short putShort(int i, short s);
    void swap(int i, int i2);
    short removeShort(int i);
    void putShorts(short[] sa);
    void putShortRange(short[] sa, int i, int i2);
    void setShort(int i, short s);
    int indexOfShortFrom(int i, short s);
    int lastIndexOfShortFrom(int i, short s);
    void addShort(short s);
    void fillRange(int i, int i2, short s);
    void clearShorts();
    void removeRange(int i, int i2);
    void shuffle(Random random);
    void trimToSize();
    void ensureCapacity(int i, int i2);
    int countShort(short s);
    int indexOfShortRange(short s, int i, int i2);
    ShortList filterShorts(ShortPredicate predicate);
    ShortList mapShorts(ShortPredicate predicate);
    short getNoEntryKey();
    short getNoEntryValue();
    short getSize();
    boolean containsShortMatch(ShortPredicate predicate);
    void forEachShort(ShortConsumer consumer);
    /**
     * subList returns a ShortList, so a slice offers the same full interface as the list it comes
     * from.
     */
    ShortList subList(int i, int i2);
    short[] toShortArray(int i, int i2);
    short[] toShortArray(short[] sa, int i, int i2);
    short[] fillShorts(short[] sa, int i, int i2, int i3);
    int lastIndexOfShort(short s);
    int indexOfShort(short s);
}
