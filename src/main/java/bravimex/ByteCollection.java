/*
 * Empty interface with no members declared.
 */
package bravimex;

public interface ByteCollection {
}
