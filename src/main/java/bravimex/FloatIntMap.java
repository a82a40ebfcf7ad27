/*
 * Defines a map from primitive float keys to primitive int values, so entries are stored and
 * passed without boxing. Single entries are read, inserted and removed by raw float key. Work over
 * the whole map goes through bulk copies, array snapshots of the keys or values, an iterator, or
 * predicate and procedure callbacks that the implementation calls for each entry.
 */
package bravimex;

import java.util.Map;

public interface FloatIntMap {


    float getNoEntryKey();


    int size();


    int put(float key, int value);


    int putIfAbsent(float key, int value);


    /**
     * Copies from a boxed java.util.Map, while putAllFrom copies from another primitive map.
     */
    void putAll(Map<? extends Float, ? extends Integer> map);


    void putAllFrom(FloatIntMap map);


    int get(float key);


    void clear();


    boolean isEmpty();


    int remove(float key);


    int getLoadFactor();

    FloatSet keySet();


    float[] keys();


    float[] keysInto(float[] array);

    IntCollection values();


    int[] valueArray();


    int[] valueArrayInto(int[] array);


    boolean containsValue(int val);


    boolean containsKey(float key);


    FloatIntIterator iterator();


    boolean containsAll(FloatPredicate predicate);


    boolean forEachKey(IntProcedure procedure);


    boolean retainAll(FloatIntPredicate predicate);


    void forEachEntry(FloatIntProcedure procedure);


    boolean removeAll(FloatIntPredicate predicate);


    boolean removeKey(float key);


    boolean adjustValue(float key, int amount);


    int putIfValueMatches(float key, int valToTest, int value);
}
