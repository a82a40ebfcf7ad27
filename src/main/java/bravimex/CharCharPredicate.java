/*
 * Declares no members; CharCharMap.containsEntries takes it as its argument type.
 */
package bravimex;

public interface CharCharPredicate {
}
