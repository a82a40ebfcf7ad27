/*
 * Static wrappers: unmodifiableCollection delegates to UnmodifiableCharCollection, and
 * unmodifiableSet returns an anonymous CharSet whose toString forwards to the given set.
 */
package bravimex;

public final class CharCollections {
    public static CharCollection unmodifiableCollection(CharCollection c) {
        return new UnmodifiableCharCollection(c);
    }

    public static CharSet unmodifiableSet(final CharSet s) {
        return new CharSet() {
            @Override
            public String toString() {
                return s.toString();
            }
        };
    }
}
