/*
 * Wraps a 1.11 server structure template as a plugin structure generator. generate takes the
 * server handle of the generator's Bukkit world and has the template place itself at (x, y, z),
 * with a freshly created placement info.
 */
package bravimex;

import com.bravimex.epicworldgenerator.structures.StructureSettings;
import com.bravimex.epicworldgenerator.structures.StructureWorld;

import java.util.Random;

import net.minecraft.server.v1_11_R1.BlockPosition;
import net.minecraft.server.v1_11_R1.DefinedStructure;
import net.minecraft.server.v1_11_R1.DefinedStructureInfo;

import org.bukkit.craftbukkit.v1_11_R1.CraftWorld;

/**
 * A 1.11 server structure template used as a plugin structure: it is placed into the world at the
 * given position.
 */
public final class DefinedStructureAdapter extends WorldGenSettings {
    private final DefinedStructure structure;

    public DefinedStructureAdapter(DefinedStructure structure) {
        this.structure = structure;
    }

    @Override
    public void generate(StructureSettings s, AbstractWorldGenerator awg, StructureWorld sw, Random random, int x, int y, int z) {
        // Only the world and the position decide the placement.
        structure.a(((CraftWorld) awg.getWorld()).getHandle(), new BlockPosition(x, y, z), new DefinedStructureInfo());
    }

    @Override
    public String getName() {
        return null;
    }
}
