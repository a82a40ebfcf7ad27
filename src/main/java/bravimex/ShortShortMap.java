/*
 * Declares a map interface from primitive short keys to primitive short values, mirroring
 * ShortByteMap with short in place of byte; values() yields a ShortCollection, and key presence is
 * asked through contains rather than hasKey. Because values are shorts too, retainAll and
 * removeAll both take a ShortFilter.
 */
package bravimex;

import java.util.Map;

public interface ShortShortMap {
    int size();
    boolean isEmpty();
    boolean containsKey(short k);
    boolean containsValue(short v);
    short get(short k);
    short put(short k, short v);
    short remove(short k);
    void putAll(Map<? extends Short, ? extends Short> m);
    void putAll(ShortShortMap map);
    void clear();
    ShortSet keySet();
    short[] keys();
    short[] keys(short[] array);
    ShortCollection values();
    short[] valueArray();
    short[] values(short[] array);
    ShortShortEntrySet entrySet();
    short getNoEntryKey();
    short getNoEntryValue();
    short increment(short k, short increment);
    boolean retainAll(ShortFilter f);
    boolean removeAll(ShortFilter f);
    boolean containsAll(ShortShortFilter f);
    void forEach(ShortAction action);
    boolean addAll(ShortShortFilter f);
    boolean contains(short k);
    boolean replace(short k, short v);
    short replaceValue(short k, short oldValue, short v);
}
