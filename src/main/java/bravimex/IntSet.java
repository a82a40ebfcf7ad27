/*
 * Declares no methods, so any class can implement it freely.
 */
package bravimex;

public interface IntSet {
}
