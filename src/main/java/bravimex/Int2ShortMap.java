package bravimex;

import java.util.Map;

/**
 * Contract for a map from primitive int keys to primitive short values that avoids boxing. Besides
 * size, lookup, put and remove, it exports keys and values to arrays and exposes
 * defaultReturnValue. It also takes bulk operations over the group types, plain Map input for
 * putAll, conditional replace and an entry cursor.
 */
public interface Int2ShortMap {
    int size();
    boolean isEmpty();
    boolean containsKey(int k);
    boolean containsValue(short v);
    short get(int k);
    short put(int k, short v);
    short remove(int k);
    void putAll(Int2ShortMap m);
    void putAll(Map<? extends Integer, ? extends Short> m);
    void clear();
    IntKeySet keySet();
    int[] toIntArray();
    int[] toIntArray(int[] a);
    ShortValueCollection values();
    short[] toShortArray();
    short[] toShortArray(short[] a);
    int hashCodeValue();
    short defaultReturnValue();
    boolean containsAll(KeyGroup k);
    boolean removeAll(ValueGroup c);
    boolean retainAll(EntryGroup c);
    IntShortEntryCursor int2ShortEntrySet();
    short replace(int k, short v);
    void forEach(EntryAction action);
    boolean addAll(EntryGroup c);
    short replace(int k, short oldValue, short v);
}
