package bravimex;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/**
 * A block type with optional block data (null for the type's default).
 */
public class BlockEntry {
    public Material type;
    public BlockData blockData;
}
