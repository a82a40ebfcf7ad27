package bravimex;

import java.util.Map;

/**
 * A second contract for int-to-short maps that also reports capacity, a hashing strategy and the
 * short value getNoEntryValue returns. Besides lookups and edits it offers putIfAbsent and two
 * forms of replace. It has boolean-returning loops over keys and over values, retain and remove by
 * predicate, and in-place transformation of values.
 */
public interface IntShortMap {
    int size();
    boolean isEmpty();
    boolean containsKey(int k);
    boolean containsValue(short v);
    short get(int k);
    short put(int k, short v);
    short remove(int k);
    void putAll(Map<? extends Integer, ? extends Short> m);
    void putAllFrom(IntShortMap map);
    void clear();
    IntSet keySet();
    int[] keys();
    int[] keysInto(int[] array);
    ShortCollection values();
    short[] valueArray();
    short[] valuesInto(short[] array);
    HashingStrategy getHashingStrategy();
    int capacity();
    short getNoEntryValue();
    short putIfAbsent(int k, short v);
    boolean forEachKey(IntProcedure procedure);
    boolean forEachValue(ShortProcedure procedure);
    boolean retainAll(IntShortPredicate p);
    void transformValues(ShortFunction function);
    boolean removeAll(IntShortPredicate p);
    boolean hasKey(int k);
    boolean replace(int k, short v);
    short replaceIf(int k, short oldValue, short v);
}
