/*
 * Declares a map keyed by primitive double values. It mirrors java.util.Map operations without
 * boxing the keys, copies entries in bulk from boxed Maps or other DoubleKeyMaps, exports keys and
 * values to arrays, and removes or replaces entries through caller-supplied procedures and
 * functions.
 */
package bravimex;

import java.util.Collection;
import java.util.Map;

public interface DoubleKeyMap<V> {
    double firstKey();

    int size();

    boolean isEmpty();

    boolean containsKey(double key);

    boolean containsValue(Object value);

    V get(double key);

    V getOrDefault(double key, V value);

    V put(double key, V value);

    V remove(double key);

    void putAll(Map<? extends Double, ? extends V> map);

    void putAllFrom(DoubleKeyMap<? extends V> map);

    void clear();

    DoubleSet keySet();

    double[] keys();

    double[] keysToArray(double[] array);

    Collection<V> values();

    Object[] valuesToArray();

    V[] valuesToTypedArray(V[] array);

    DoubleKeyMapIterator<V> entrySet();

    boolean removeEntry(DoubleProcedure procedure);

    boolean removeAllValues(ValueProcedure<? super V> procedure);

    boolean removeIfMatch(EntryProcedure<? super V> procedure);

    void replaceAll(ValueFunction<V, V> function);

    boolean removeAllKeys(EntryProcedure<? super V> procedure);

    boolean equals(Object o);

    int hashCode();
}
