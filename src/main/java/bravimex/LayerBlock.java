/*
 * Serializable bean for a block that may be placed where a column's Y and inclination fall within
 * its ranges, with a chance. Lombok generates its accessors, equals, hashCode and toString. Each
 * constructor sets either a Y range or an inclination range, and the other keeps its default.
 */
package bravimex;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.bukkit.Material;

/**
 * An overlay block with the Y range and inclination range it may be placed in, and its chance.
 */
@Data
@NoArgsConstructor
public class LayerBlock implements Comparable<LayerBlock>, Serializable {
    private Material material;
    private int data;
    private int minY = 0;
    private int maxY = 256;
    private InclinationRange inclination;
    private double chance;

    public LayerBlock(Material material) {
        this.material = material;
    }

    public LayerBlock(Material material, int data, int minY, int maxY) {
        // Chains to the Y-range constructor and sets data afterwards; inclination stays null, so
        // accepts ignores slope.
        this(material, minY, maxY);
        this.data = data;
    }

    public LayerBlock(Material material, int minY, int maxY) {
        this.material = material;
        this.minY = minY;
        this.maxY = maxY;
    }

    public LayerBlock(Material material, int data, double minInclination, double maxInclination) {
        this(material, minInclination, maxInclination);
        this.data = data;
    }

    /**
     * The Y range keeps its defaults of 0 to 256 here, so only the inclination limits placement.
     */
    public LayerBlock(Material material, double minInclination, double maxInclination) {
        this.material = material;
        this.inclination = new InclinationRange(minInclination, maxInclination);
    }

    public boolean accepts(int y, double inclination) {
        // Both Y bounds are inclusive; a null range accepts any slope, and 0 is always passed as
        // InclinationRange.accepts' second argument.
        return y >= minY && y <= maxY && (this.inclination == null || this.inclination.accepts(inclination, 0));
    }

    @Override
    public int compareTo(LayerBlock other) {
        // Orders by the generated toString text, so fields compare as strings, material first; for
        // example, data "10" sorts before "9".
        return toString().compareTo(other.toString());
    }
}
