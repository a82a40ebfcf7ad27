/*
 * Declares no members; implementing it adds no methods.
 */
package bravimex;

public interface ByteFilter {
}
