/*
 * Declares ShortProcedure as an empty interface with no members to implement.
 */
package bravimex;

public interface ShortProcedure {
}
