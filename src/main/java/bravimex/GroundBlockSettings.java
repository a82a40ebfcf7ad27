/*
 * Serializable bean with one flag; Lombok's @Data generates accessors, equals and hashCode.
 */
package bravimex;

import java.io.Serializable;

import lombok.Data;

@Data
public class GroundBlockSettings implements Serializable {
    private boolean customGround;
}
