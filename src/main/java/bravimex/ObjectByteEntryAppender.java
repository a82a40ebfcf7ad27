/*
 * Appends each key and value it is handed to a shared StringBuilder as key=value, separating pairs
 * with commas.
 */
package bravimex;

public final class ObjectByteEntryAppender implements ObjectByteProcedure {
    private boolean first;
    public final StringBuilder result;
    public final ObjectByteMap map;

    public ObjectByteEntryAppender(final ObjectByteMap map, final StringBuilder result) {
        this.map = map;
        this.result = result;
        this.first = true;
    }

    /**
     * Returns true on every call. For example, calls with (a, 1) and then (b, 2) append "a=1,b=2".
     * first is never reset, so one instance builds one listing.
     */
    public boolean execute(final Object key, final byte value) {
        if (this.first) {
            this.first = false;
        } else {
            this.result.append(",");
        }
        this.result.append(key).append("=").append(value);
        return true;
    }
}
