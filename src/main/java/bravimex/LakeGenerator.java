package bravimex;

import java.util.Arrays;
import java.util.Random;

import net.minecraft.server.v1_11_R1.Block;
import net.minecraft.server.v1_11_R1.BlockPosition;
import net.minecraft.server.v1_11_R1.Blocks;
import net.minecraft.server.v1_11_R1.EnumSkyBlock;
import net.minecraft.server.v1_11_R1.Material;
import net.minecraft.server.v1_11_R1.World;
import net.minecraft.server.v1_11_R1.WorldGenerator;

/**
 * Carves a lake into a 16x16x8 box. Cells are flagged in a boolean grid indexed (x*16+z)*8+y. Grid
 * layers 0-3 take the fluid and layers 4-7 become air above it.
 */
public final class LakeGenerator extends WorldGenerator {
   private final Block block;
   private static final Block[] replaceableBlocks = new Block[]{Blocks.LEAVES, Blocks.LEAVES2, Blocks.TALLGRASS, Blocks.DOUBLE_PLANT, Blocks.RED_FLOWER, Blocks.YELLOW_FLOWER};

   public LakeGenerator(Block block) {
      this.block = block;
   }

   @Override
   public boolean generate(World worldIn, Random rand, BlockPosition position) {
      // Shift so the box spans from 8 below to 7 above the given x and z.
      position = position.a(-8, 0, -8);

      // Sink through empty blocks to the first non-empty one, never going below y 5.
      while(position.getY() > 5 && worldIn.isEmpty(position)) {
         position = position.down();
      }

      // Ground at or below y 4 leaves no room for the four layers dropped next.
      if (position.getY() <= 4) {
         return false;
      } else {
         // The ground found above now sits at grid layer 4, the first air layer.
         position = position.down(4);
         boolean[] aboolean = new boolean[2048];
         // Between 4 and 7 ellipsoids.
         int i = rand.nextInt(4) + 4;

         // mark a few random ellipsoids that together form the lake shape
         int k;
         for(k = 0; k < i; ++k) {
            double d0 = rand.nextDouble() * 6.0D + 3.0D;
            double d1 = rand.nextDouble() * 4.0D + 2.0D;
            double d2 = rand.nextDouble() * 6.0D + 3.0D;
            // The center keeps the ellipsoid one cell inside the box. With width 6 the x center
            // falls in [4, 12).
            double d3 = rand.nextDouble() * (16.0D - d0 - 2.0D) + 1.0D + d0 / 2.0D;
            // With height 2 the y center falls in [3, 5).
            double d4 = rand.nextDouble() * (8.0D - d1 - 4.0D) + 2.0D + d1 / 2.0D;
            double d5 = rand.nextDouble() * (16.0D - d2 - 2.0D) + 1.0D + d2 / 2.0D;

            // These loops skip the outermost cells, so every flagged cell has unflagged neighbours
            // inside the grid for the border check.
            for(int l = 1; l < 15; ++l) {
               for(int i1 = 1; i1 < 15; ++i1) {
                  for(int j1 = 1; j1 < 7; ++j1) {
                     double d6 = ((double)l - d3) / (d0 / 2.0D);
                     double d7 = ((double)j1 - d4) / (d1 / 2.0D);
                     double d8 = ((double)i1 - d5) / (d2 / 2.0D);
                     double d9 = d6 * d6 + d7 * d7 + d8 * d8;
                     if (d9 < 1.0D) {
                        aboolean[(l * 16 + i1) * 8 + j1] = true;
                     }
                  }
               }
            }
         }

         for(int k2 = 0; k2 < 16; ++k2) {
            for(int l2 = 0; l2 < 16; ++l2) {
               for(k = 0; k < 8; ++k) {
                  // A border cell is unflagged but touches a flagged cell on one of its six faces.
                  boolean flag = !aboolean[(k2 * 16 + l2) * 8 + k] && (k2 < 15 && aboolean[((k2 + 1) * 16 + l2) * 8 + k] || k2 > 0 && aboolean[((k2 - 1) * 16 + l2) * 8 + k] || l2 < 15 && aboolean[(k2 * 16 + l2 + 1) * 8 + k] || l2 > 0 && aboolean[(k2 * 16 + (l2 - 1)) * 8 + k] || k < 7 && aboolean[(k2 * 16 + l2) * 8 + k + 1] || k > 0 && aboolean[(k2 * 16 + l2) * 8 + (k - 1)]);
                  if (flag) {
                     Material material = worldIn.getType(position.a(k2, k, l2)).getMaterial();
                     // Liquid beside the air layers would flow into them, so the lake is
                     // abandoned.
                     if (k >= 4 && material.isLiquid()) {
                        return false;
                     }

                     // Below the surface the border must be buildable or already this fluid.
                     // Otherwise the fluid would run out.
                     if (k < 4 && !material.isBuildable() && worldIn.getType(position.a(k2, k, l2)).getBlock() != this.block) {
                        return false;
                     }
                  }
               }
            }
         }

         for(int k2 = 0; k2 < 16; ++k2) {
            for(int i3 = 0; i3 < 16; ++i3) {
               for(int i4 = 0; i4 < 8; ++i4) {
                  if (aboolean[(k2 * 16 + i3) * 8 + i4]) {
                     // A plant standing on a cell is cleared together with the block above it,
                     // which covers two-tall plants.
                     if (i4 >= 4 || this.block == Blocks.AIR) {
                        if (Arrays.asList(replaceableBlocks).contains(worldIn.getType(position.a(k2, i4 + 1, i3)).getBlock())) {
                           worldIn.setTypeAndData(position.a(k2, i4 + 1, i3), Blocks.AIR.getBlockData(), 2);
                           worldIn.setTypeAndData(position.a(k2, i4 + 2, i3), Blocks.AIR.getBlockData(), 2);
                        }
                     }
                     // Flag 2 sends the change to clients without the neighbour updates of flag 1.
                     worldIn.setTypeAndData(position.a(k2, i4, i3), i4 >= 4 ? Blocks.AIR.getBlockData() : this.block.getBlockData(), 2);
                  }
               }
            }
         }

         for(int k2 = 0; k2 < 16; ++k2) {
            for(int j3 = 0; j3 < 16; ++j3) {
               for(int j4 = 4; j4 < 8; ++j4) {
                  if (aboolean[(k2 * 16 + j3) * 8 + j4]) {
                     BlockPosition position1 = position.a(k2, j4 - 1, j3);
                     // Dirt left under a new air cell that gets sky light is covered. It gets
                     // mycelium where the biome's r block is mycelium, otherwise grass.
                     if (worldIn.getType(position1).getBlock() == Blocks.DIRT && worldIn.getBrightness(EnumSkyBlock.SKY, position.a(k2, j4, j3)) > 0) {
                        if (worldIn.getBiome(position1).r.getBlock() == Blocks.MYCELIUM) {
                           worldIn.setTypeAndData(position1, Blocks.MYCELIUM.getBlockData(), 2);
                        } else {
                           worldIn.setTypeAndData(position1, Blocks.GRASS.getBlockData(), 2);
                        }
                     }
                  }
               }
            }
         }

         // Lava lakes: buildable border cells below the surface always turn to stone. Those above
         // the surface turn with a 50% chance.
         if (this.block.getBlockData().getMaterial() == Material.LAVA) {
            for(int k2 = 0; k2 < 16; ++k2) {
               for(int k3 = 0; k3 < 16; ++k3) {
                  for(int k4 = 0; k4 < 8; ++k4) {
                     boolean flag1 = !aboolean[(k2 * 16 + k3) * 8 + k4] && (k2 < 15 && aboolean[((k2 + 1) * 16 + k3) * 8 + k4] || k2 > 0 && aboolean[((k2 - 1) * 16 + k3) * 8 + k4] || k3 < 15 && aboolean[(k2 * 16 + k3 + 1) * 8 + k4] || k3 > 0 && aboolean[(k2 * 16 + (k3 - 1)) * 8 + k4] || k4 < 7 && aboolean[(k2 * 16 + k3) * 8 + k4 + 1] || k4 > 0 && aboolean[(k2 * 16 + k3) * 8 + (k4 - 1)]);
                     if (flag1 && (k4 < 4 || rand.nextInt(2) != 0) && worldIn.getType(position.a(k2, k4, k3)).getMaterial().isBuildable()) {
                        worldIn.setTypeAndData(position.a(k2, k4, k3), Blocks.STONE.getBlockData(), 2);
                     }
                  }
               }
            }
         }

         if (this.block.getBlockData().getMaterial() == Material.WATER) {
            for(int k2 = 0; k2 < 16; ++k2) {
               for(int l3 = 0; l3 < 16; ++l3) {
                  // Surface-layer cells where worldIn.u holds freeze to ice.
                  if (worldIn.u(position.a(k2, 4, l3))) {
                     worldIn.setTypeAndData(position.a(k2, 4, l3), Blocks.ICE.getBlockData(), 2);
                  }
               }
            }
         }

         return true;
      }
   }
}
