package bravimex;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.bukkit.block.Biome;

/**
 * A server biome a column of this biome may be given, with its chance.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class NativeBiomeEntry implements Serializable {
    private Biome biome;
    private double chance;
}
