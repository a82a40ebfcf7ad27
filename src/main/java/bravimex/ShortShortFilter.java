/*
 * Declares ShortShortFilter as an empty interface taken by ShortShortMap's containsAll and addAll.
 */
package bravimex;

public interface ShortShortFilter {
}
