/*
 * Functional interface turning one int into another, usable as a lambda.
 */
package bravimex;

@FunctionalInterface
public interface IntMapper {
    int map(int integer);
}
