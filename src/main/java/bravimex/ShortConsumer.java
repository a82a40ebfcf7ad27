/*
 * Declares ShortConsumer as an empty interface; ShortList.forEachShort accepts one.
 */
package bravimex;

public interface ShortConsumer {
}
