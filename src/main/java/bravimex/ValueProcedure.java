/*
 * Declares ValueProcedure as an empty generic interface over one type parameter.
 */
package bravimex;

public interface ValueProcedure<V> {
}
