/*
 * Declares ShortShortEntrySet as an empty interface returned by ShortShortMap.entrySet.
 */
package bravimex;

public interface ShortShortEntrySet {
}
