/*
 * Declares ShortByteFilter as an empty interface, taken by ShortByteMap's containsAll and addAll.
 */
package bravimex;

public interface ShortByteFilter {
}
