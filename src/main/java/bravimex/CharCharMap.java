/*
 * Map contract from char keys to char values. It reports no-entry sentinels through getNoEntryKey
 * and getNoEntryValue and offers key and value array copies, predicate checks and an advancing
 * iterator.
 */
package bravimex;

public interface CharCharMap {
    int size();
    boolean isEmpty();
    boolean containsValue(char v);
    boolean containsKey(char k);
    char get(char k);
    char put(char k, char v);
    char remove(char k);
    void putAll(CharCharMap m);
    void clear();
    CharSet keySet();
    char[] keyArray();
    char[] keyArrayInto(char[] dest);
    CharCollection values();
    char[] valueArray();
    char[] valueArrayInto(char[] dest);
    char getNoEntryKey();
    char getNoEntryValue();
    boolean containsAllKeys(CharPredicate p);
    boolean containsAllValues(CharPredicate p);
    boolean containsEntries(CharCharPredicate p);
    CharCharIterator iterator();
    char replace(char k, char v);
    boolean replaceValue(char k, char v);
}
