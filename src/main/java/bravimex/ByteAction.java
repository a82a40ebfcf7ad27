/*
 * Empty interface: it declares no methods or constants.
 */
package bravimex;

public interface ByteAction {
}
