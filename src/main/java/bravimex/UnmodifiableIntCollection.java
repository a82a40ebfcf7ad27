/*
 * Wraps another IntCollection as a read-only view. Queries and toString go straight to the wrapped
 * collection, so the view shows any later changes made through it. Every mutator throws
 * UnsupportedOperationException, and so does remove on the iterator it returns.
 */
package bravimex;

import java.io.Serializable;
import java.util.Collection;

public class UnmodifiableIntCollection implements IntCollection, Serializable {
   private static final long serialVersionUID = 1820017752578914078L;
   /**
    * Must not be null; the constructor throws NullPointerException instead of storing null.
    */
   public final IntCollection delegate;

   public UnmodifiableIntCollection(IntCollection delegate) {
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

   public boolean contains(int value) {
      return this.delegate.contains(value);
   }

   public int[] toIntArray() {
      return this.delegate.toIntArray();
   }

   public int[] toArray(int[] array) {
      return this.delegate.toArray(array);
   }

   @Override
   public String toString() {
      return this.delegate.toString();
   }

   public int itemCount() {
      return this.delegate.itemCount();
   }

   public boolean containsElement(IntPredicate predicate) {
      return this.delegate.containsElement(predicate);
   }

   /**
    * Wraps the delegate's iterator so that its remove cannot be reached through this view.
    */
   public IntIterator iterator() {
      return new IntIterator() {
         IntIterator inner = UnmodifiableIntCollection.this.delegate.iterator();

         public boolean hasNext() {
            return this.inner.hasNext();
         }

         public int nextInt() {
            return this.inner.nextInt();
         }

         public void remove() {
            throw new UnsupportedOperationException();
         }
      };
   }

   /**
    * This throws without checking whether the value is present, so a caller cannot use it to test
    * membership.
    */
   public boolean remove(int value) {
      throw new UnsupportedOperationException();
   }

   public boolean add(int value) {
      throw new UnsupportedOperationException();
   }

   public boolean containsAll(Collection<?> collection) {
      return this.delegate.containsAll(collection);
   }

   public boolean containsAllInts(IntCollection collection) {
      return this.delegate.containsAllInts(collection);
   }

   public boolean containsAllArray(int[] values) {
      return this.delegate.containsAllArray(values);
   }

   public boolean addAllInts(IntCollection collection) {
      throw new UnsupportedOperationException();
   }

   public boolean addAll(Collection<? extends Integer> collection) {
      throw new UnsupportedOperationException();
   }

   public boolean addAllArray(int[] values) {
      throw new UnsupportedOperationException();
   }

   public boolean removeAll(Collection<?> collection) {
      throw new UnsupportedOperationException();
   }

   public boolean removeAllInts(IntCollection collection) {
      throw new UnsupportedOperationException();
   }

   public boolean removeAllArray(int[] values) {
      throw new UnsupportedOperationException();
   }

   public boolean retainAll(Collection<?> collection) {
      throw new UnsupportedOperationException();
   }

   public boolean retainAllInts(IntCollection collection) {
      throw new UnsupportedOperationException();
   }

   public boolean retainAllArray(int[] values) {
      throw new UnsupportedOperationException();
   }

   public void clear() {
      throw new UnsupportedOperationException();
   }
}
