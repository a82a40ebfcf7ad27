/*
 * Empty interface; implementing it imposes no methods on a class.
 */
package bravimex;

public interface IntProcedure {
}
