/*
 * Declares ShortSet as an empty extension of ShortCollection; both maps' keySet returns it.
 */
package bravimex;

public interface ShortSet extends ShortCollection {
}
