package bravimex;

import java.io.Serializable;

import lombok.EqualsAndHashCode;

/**
 * One terrain entry of a biome; name is the server biome whose terrain it stands for.
 */
@EqualsAndHashCode
public class TerrainSettings implements Serializable {
    public String name;
}
