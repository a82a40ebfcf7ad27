/*
 * Declares a map interface from primitive short keys to primitive byte values, so get, put, remove
 * and increment hand back plain bytes rather than boxed values. putAll takes either a boxed
 * java.util.Map or another ShortByteMap, and the filter and action parameters are the package's
 * own ShortFilter, ByteFilter, ShortByteFilter and ByteAction types.
 */
package bravimex;

import java.util.Map;

public interface ShortByteMap {
    int size();
    boolean isEmpty();
    boolean containsKey(short k);
    boolean containsValue(byte v);
    byte get(short k);
    byte put(short k, byte v);
    byte remove(short k);
    void putAll(Map<? extends Short, ? extends Byte> m);
    void putAll(ShortByteMap map);
    void clear();
    ShortSet keySet();
    short[] keys();
    short[] keys(short[] array);
    ByteCollection values();
    byte[] valueArray();
    byte[] values(byte[] array);
    ShortByteEntrySet entrySet();
    short getNoEntryKey();
    byte getNoEntryValue();
    byte increment(short k, byte increment);
    boolean retainAll(ShortFilter f);
    boolean removeAll(ByteFilter f);
    boolean containsAll(ShortByteFilter f);
    void forEach(ByteAction action);
    boolean addAll(ShortByteFilter f);
    boolean hasKey(short k);
    boolean replace(short k, byte v);
    byte replaceValue(short k, byte oldValue, byte v);
}
