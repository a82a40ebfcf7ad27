/*
 * An empty serializable class. With no fields, Lombok's generated equals treats all its instances
 * as equal.
 */
package bravimex;

import java.io.Serializable;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class CustomTerrain implements Serializable {
}
