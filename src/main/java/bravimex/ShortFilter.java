/*
 * Declares ShortFilter as an empty interface used by both short-keyed maps.
 */
package bravimex;

public interface ShortFilter {
}
