/*
 * Tests a primitive float; its single abstract method allows lambdas.
 */
package bravimex;

public interface FloatPredicate {
    boolean test(float value);
}
