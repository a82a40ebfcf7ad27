/*
 * An empty interface: implementing it requires no methods at all.
 */
package bravimex;

public interface FloatByteConsumer {
}
