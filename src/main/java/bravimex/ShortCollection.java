/*
 * Declares ShortCollection as an empty interface that ShortList and ShortSet extend.
 */
package bravimex;

public interface ShortCollection {
}
