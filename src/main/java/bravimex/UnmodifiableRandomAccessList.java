/*
 * Read-only list view that also carries the RandomAccess marker. subList wraps its result in this
 * class again, so sublists stay read-only and keep the marker.
 */
package bravimex;

import java.util.RandomAccess;

public final class UnmodifiableRandomAccessList extends UnmodifiableIndexedList implements RandomAccess {
   private static final long LIST_VERSION = -2542308836966382001L;

   public UnmodifiableRandomAccessList(IndexedList l) {
      super(l);
   }

   @Override
   public IndexedList subList(int from, int to) {
      return new UnmodifiableRandomAccessList(this.list.subList(from, to));
   }

   private Object asPlainList() {
      return new UnmodifiableIndexedList(this.list);
   }
}
