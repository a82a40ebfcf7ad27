/*
 * Declares ShortFunction as an empty interface with no members to implement.
 */
package bravimex;

public interface ShortFunction {
}
