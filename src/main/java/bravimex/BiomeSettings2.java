package bravimex;

import java.io.Serializable;

import lombok.EqualsAndHashCode;

/**
 * Share of the map (0 to 1) given to one biome category; -1 means an equal part of what is left.
 */
@EqualsAndHashCode
public class BiomeSettings2 implements Serializable {
    public double percentage = -1.0;
}
