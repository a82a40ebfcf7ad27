/*
 * Empty interface with no methods; it serves only as a type.
 */
package bravimex;

public interface HashingStrategy {
}
