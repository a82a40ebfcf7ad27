/*
 * Read-only view over a CharCharMap. Every query is forwarded to the delegate, so later changes to
 * the delegate show through. Every mutating method, including setValue and remove on its iterator,
 * throws UnsupportedOperationException. The key set and value views are wrapped once and cached.
 */
package bravimex;

import java.io.Serializable;
import java.util.Map;

public final class UnmodifiableCharMap implements CharCharMap, Serializable {
   private static final long serialVersionUID = -1034234728574286014L;
   private final CharCharMap delegate;
   /**
    * Built on the first call to keySet and cached. It is transient, so after deserialization it is
    * rebuilt on first use; values works the same way.
    */
   private transient CharSet keySet = null;
   private transient CharCollection values = null;

   public UnmodifiableCharMap(CharCharMap delegate) {
      // Rejected here so that a null delegate fails at construction rather than on the first
      // forwarded call.
      if (delegate == null) {
         throw new NullPointerException();
      } else {
         this.delegate = delegate;
      }
   }

   public int size() {
      return this.delegate.size();
   }

   public boolean isEmpty() {
      return this.delegate.isEmpty();
   }

   public boolean containsValue(char value) {
      return this.delegate.containsValue(value);
   }

   public boolean containsKey(char key) {
      return this.delegate.containsKey(key);
   }

   public char get(char key) {
      return this.delegate.get(key);
   }

   public char put(char key, char value) {
      throw new UnsupportedOperationException();
   }

   public char remove(char key) {
      throw new UnsupportedOperationException();
   }

   public void putAll(CharCharMap m) {
      throw new UnsupportedOperationException();
   }

   public void putAllMap(Map<? extends Character, ? extends Character> m) {
      throw new UnsupportedOperationException();
   }

   public void clear() {
      throw new UnsupportedOperationException();
   }

   public CharSet keySet() {
      if (this.keySet == null) {
         // If two threads race here, each may build a wrapper. Both wrap the delegate's key set,
         // so either result serves.
         this.keySet = CharCollections.unmodifiableSet(this.delegate.keySet());
      }

      return this.keySet;
   }

   /**
    * Returned as the delegate gives it; this method makes no copy of its own.
    */
   public char[] keyArray() {
      return this.delegate.keyArray();
   }

   public char[] keyArrayInto(char[] dest) {
      return this.delegate.keyArrayInto(dest);
   }

   public CharCollection values() {
      if (this.values == null) {
         this.values = CharCollections.unmodifiableCollection(this.delegate.values());
      }

      return this.values;
   }

   public char[] valueArray() {
      return this.delegate.valueArray();
   }

   public char[] valueArrayInto(char[] dest) {
      return this.delegate.valueArrayInto(dest);
   }

   @Override
   public boolean equals(Object o) {
      // True when o is this view itself or when the delegate's equals accepts o. hashCode and
      // toString likewise come straight from the delegate.
      if (o != this && !this.delegate.equals(o)) {
         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      return this.delegate.hashCode();
   }

   @Override
   public String toString() {
      return this.delegate.toString();
   }

   public char getNoEntryKey() {
      return this.delegate.getNoEntryKey();
   }

   public char getNoEntryValue() {
      return this.delegate.getNoEntryValue();
   }

   public boolean containsAllKeys(CharPredicate predicate) {
      return this.delegate.containsAllKeys(predicate);
   }

   public boolean containsAllValues(CharPredicate predicate) {
      return this.delegate.containsAllValues(predicate);
   }

   public boolean containsEntries(CharCharPredicate predicate) {
      return this.delegate.containsEntries(predicate);
   }

   /**
    * Iteration reads through to the delegate's iterator. setValue and remove throw.
    */
   public CharCharIterator iterator() {
      return new CharCharIterator() {
         // Obtained when iterator() is called, so each returned iterator walks its own delegate
         // iterator.
         public CharCharIterator source = UnmodifiableCharMap.this.delegate.iterator();

         public char key() {
            return this.source.key();
         }

         public char value() {
            return this.source.value();
         }

         public void advance() {
            this.source.advance();
         }

         public boolean hasNext() {
            return this.source.hasNext();
         }

         public char setValue(char value) {
            throw new UnsupportedOperationException();
         }

         public void remove() {
            throw new UnsupportedOperationException();
         }
      };
   }

   public char replace(char key, char value) {
      throw new UnsupportedOperationException();
   }

   public void forEachEntry(CharCharConsumer consumer) {
      // Walks the delegate's iterator directly. advance moves to the next entry before key and
      // value are read, and the consumer only receives values, with no way to change the map
      // through this view.
      CharCharIterator it = this.delegate.iterator();
      while (it.hasNext()) {
         it.advance();
         consumer.accept(it.key(), it.value());
      }
   }

   public boolean retainEntries(CharCharPredicate predicate) {
      throw new UnsupportedOperationException();
   }

   public boolean removeValue(char c) {
      throw new UnsupportedOperationException();
   }

   public boolean replaceValue(char key, char value) {
      throw new UnsupportedOperationException();
   }

   public char update(char c, char c1, char c2) {
      throw new UnsupportedOperationException();
   }

/**
 * Returns the wrapped map itself, not a copy. Anything changed through it is what this view then
 * reports.
 */
public static CharCharMap delegateOf(UnmodifiableCharMap map) {
	return map.delegate;
}
}
