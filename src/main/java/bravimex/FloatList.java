/*
 * Adds nothing of its own; it only inherits FloatCollection's members.
 */
package bravimex;

public interface FloatList extends FloatCollection {
}
