package bravimex;

import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;

import java.io.Serializable;
import java.util.Random;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.bukkit.Material;
import org.bukkit.World;

/**
 * Ore veins of one material: count veins per chunk of about size blocks each, between minY and maxY.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OreSettings implements Serializable {
    private Material material;
    private int size;
    private int count;
    private int minY;
    private int maxY;

    /** Each vein is a random walk from a random start; only stone is replaced. */
    public void generate(World world, ChunkData chunk, int chunkX, int chunkZ, Random random) {
        for (int i = 0; i < count && maxY > minY; i++) {
            int x = random.nextInt(16), y = minY + random.nextInt(maxY - minY), z = random.nextInt(16);
            for (int j = 0; j < size; j++) {
                if (y > 0 && y < 256 && chunk.getBlock(x, y, z) == Material.STONE) {
                    chunk.setBlock(x, y, z, material);
                }
                int step = random.nextInt(3) - 1;
                switch (random.nextInt(3)) {
                    case 0: x = Math.max(0, Math.min(15, x + step)); break;
                    case 1: y += step; break;
                    default: z = Math.max(0, Math.min(15, z + step));
                }
            }
        }
    }
}
