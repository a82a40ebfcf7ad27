/*
 * Holds a biome's list of terrain entries; Lombok @Data generates its accessors, equals and
 * hashCode.
 */
package bravimex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class TerrainGenerationSettings implements Serializable {
    private List<TerrainSettings> entries = new ArrayList<>();
}
