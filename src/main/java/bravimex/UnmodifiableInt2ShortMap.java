/*
 * Wraps an Int2ShortMap as a read-only view. Queries, array exports, equals, hashCode and toString
 * pass straight to the wrapped map, so reads show its current state. Every method that would
 * change the map throws UnsupportedOperationException. The key set and value collection are
 * wrapped once with IntShortViews.unmodifiable and cached. The entry cursor forwards reading and
 * stepping but blocks setValue and remove.
 */
package bravimex;

import java.io.Serializable;
import java.util.Map;

public final class UnmodifiableInt2ShortMap implements Int2ShortMap, Serializable {
   private static final long serialVersionUID = -1034234728574286014L;
   private final Int2ShortMap delegate;
   /**
    * Lazily built caches. They are transient, so after deserialization they start null and the
    * getters rebuild them from the delegate.
    */
   private transient IntKeySet keySet = null;
   private transient ShortValueCollection values = null;

   public UnmodifiableInt2ShortMap(Int2ShortMap delegate) {
      // A null delegate is rejected here rather than at the first forwarded call.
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

   public boolean containsKey(int k) {
      return this.delegate.containsKey(k);
   }

   public boolean containsValue(short v) {
      return this.delegate.containsValue(v);
   }

   public short get(int k) {
      return this.delegate.get(k);
   }

   public short put(int k, short v) {
      throw new UnsupportedOperationException();
   }

   public short remove(int k) {
      throw new UnsupportedOperationException();
   }

   public void putAll(Int2ShortMap m) {
      throw new UnsupportedOperationException();
   }

   public void putAll(Map<? extends Integer, ? extends Short> m) {
      throw new UnsupportedOperationException();
   }

   public void clear() {
      throw new UnsupportedOperationException();
   }

   public IntKeySet keySet() {
      // Built on the first call; later calls return the same wrapper.
      if (this.keySet == null) {
         this.keySet = IntShortViews.unmodifiable(this.delegate.keySet());
      }

      return this.keySet;
   }

   public int[] toIntArray() {
      return this.delegate.toIntArray();
   }

   public int[] toIntArray(int[] a) {
      return this.delegate.toIntArray(a);
   }

   public ShortValueCollection values() {
      if (this.values == null) {
         this.values = IntShortViews.unmodifiable(this.delegate.values());
      }

      return this.values;
   }

   public short[] toShortArray() {
      return this.delegate.toShortArray();
   }

   public short[] toShortArray(short[] a) {
      return this.delegate.toShortArray(a);
   }

   @Override
   public boolean equals(Object o) {
      // Identity short-cut; otherwise the delegate decides, so the wrapper equals any object its
      // delegate equals.
      return o == this ? true : this.delegate.equals(o);
   }

   @Override
   public int hashCode() {
      return this.delegate.hashCode();
   }

   @Override
   public String toString() {
      return this.delegate.toString();
   }

   public int hashCodeValue() {
      return this.delegate.hashCodeValue();
   }

   public short defaultReturnValue() {
      return this.delegate.defaultReturnValue();
   }

   public boolean containsAll(KeyGroup k) {
      return this.delegate.containsAll(k);
   }

   public boolean removeAll(ValueGroup c) {
      throw new UnsupportedOperationException();
   }

   public boolean retainAll(EntryGroup c) {
      throw new UnsupportedOperationException();
   }

   public IntShortEntryCursor int2ShortEntrySet() {
      return new IntShortEntryCursor() {
         // Each call creates a new cursor over a fresh delegate cursor. Inside this class the
         // field's name hides the outer delegate, so the outer map is reached through delegateOf.
         public IntShortEntryCursor delegate = UnmodifiableInt2ShortMap.delegateOf(UnmodifiableInt2ShortMap.this).int2ShortEntrySet();

         public int intKey() {
            return this.delegate.intKey();
         }

         public short shortValue() {
            return this.delegate.shortValue();
         }

         public void advance() {
            this.delegate.advance();
         }

         public boolean hasNext() {
            return this.delegate.hasNext();
         }

         // Writes through the cursor are blocked just like the map's own mutators.
         public short setValue(short v) {
            throw new UnsupportedOperationException();
         }

         public void remove() {
            throw new UnsupportedOperationException();
         }
      };
   }

   public short replace(int k, short v) {
      throw new UnsupportedOperationException();
   }

   public void forEach(EntryAction action) {
      throw new UnsupportedOperationException();
   }

   public boolean addAll(EntryGroup c) {
      throw new UnsupportedOperationException();
   }

   public boolean removeKey(int k) {
      throw new UnsupportedOperationException();
   }

   public boolean replaceIfPresent(int k, short v) {
      throw new UnsupportedOperationException();
   }

   public short replace(int k, short oldValue, short v) {
      throw new UnsupportedOperationException();
   }

   /**
    * Returns the wrapped map itself, which is how the anonymous cursor reaches it.
    */
   public static Int2ShortMap delegateOf(UnmodifiableInt2ShortMap u) {
      return u.delegate;
   }
}
