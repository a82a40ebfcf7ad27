/*
 * A two-argument test on a long and a char, returning a boolean.
 */
package bravimex;

public interface LongCharTest {
   boolean test(long i, char c);
}
