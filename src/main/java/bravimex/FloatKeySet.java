/*
 * Empty interface with no declared methods; it serves only as a type.
 */
package bravimex;

public interface FloatKeySet {
}
