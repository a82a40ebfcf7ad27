/*
 * Declares ShortPredicate as an empty interface; ShortList's filter and map methods take it.
 */
package bravimex;

public interface ShortPredicate {
}
