/*
 * Wraps a key set or a value collection in an anonymous instance of the same memberless interface
 * that forwards only toString. A null argument is accepted at wrap time and fails only when
 * toString is called.
 */
package bravimex;

public final class IntShortViews {
    public static IntKeySet unmodifiable(final IntKeySet s) {
        return new IntKeySet() {
            @Override
            public String toString() {
                return s.toString();
            }
        };
    }

    public static ShortValueCollection unmodifiable(final ShortValueCollection c) {
        return new ShortValueCollection() {
            @Override
            public String toString() {
                return c.toString();
            }
        };
    }
}
