package bravimex;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.bukkit.Material;

/**
 * One block of a biome's ground mix, with its chance.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BlockLayer implements Serializable {
    public Material material;
    private byte data;
    private double chance;
}
