/*
 * Declares ShortByteEntrySet as an empty interface; ShortByteMap.entrySet returns this type.
 */
package bravimex;

public interface ShortByteEntrySet {
}
