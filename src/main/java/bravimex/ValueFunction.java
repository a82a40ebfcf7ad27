/*
 * Declares ValueFunction as an empty generic interface with two type parameters.
 */
package bravimex;

public interface ValueFunction<T, R> {
}
