/*
 * Defines a test that takes a double and a short and returns whether the pair matches.
 */
package bravimex;

public interface DoubleShortPredicate {


    boolean matches(double doubleValue, short shortValue);
}
