/*
 * Carves a lake into a 16×8×16 box of the world. generate settles the box on the ground and marks
 * lake cells in a boolean grid built from random ellipsoids. It checks the grid's border against
 * the world and gives up before writing if the check fails. It then fills the lower half with the
 * given block, clears the upper half, and finishes with grass, a lava shell or ice. The grid index
 * is (x*16+z)*8+y, so 2048 = 16·16·8 cells.
 */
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

public final class LakeGenerator extends WorldGenerator {
   /**
    * Block placed in the lower four layers of the lake; with Blocks.AIR the plant clearing below
    * also applies to the lower layers.
    */
   private final Block block;
   /**
    * Blocks that are cleared, together with the block above them, when they sit directly over an
    * emptied lake cell.
    */
   private static final Block[] replaceableBlocks = new Block[]{Blocks.LEAVES, Blocks.LEAVES2, Blocks.TALLGRASS, Blocks.DOUBLE_PLANT, Blocks.RED_FLOWER, Blocks.YELLOW_FLOWER};

   public LakeGenerator(Block block) {
      this.block = block;
   }

   @Override
   public boolean generate(World worldIn, Random rand, BlockPosition position) {
      position = position.a(-8, 0, -8);

      // Walks down through empty blocks but not below y 5; if it ends at y ≤ 4 no lake is made,
      // otherwise the box base goes 4 lower so layer 4 sits at the first non-empty block found.
      while(position.getY() > 5 && worldIn.isEmpty(position)) {
         position = position.down();
      }

      if (position.getY() <= 4) {
         return false;
      } else {
         position = position.down(4);
         boolean[] lake = new boolean[2048];
         // Four to seven ellipsoids.
         int ellipsoids = rand.nextInt(4) + 4;

         // mark a few random ellipsoids that together form the lake shape
         for(int k = 0; k < ellipsoids; ++k) {
            double sizeX = rand.nextDouble() * 6.0D + 3.0D;
            double sizeY = rand.nextDouble() * 4.0D + 2.0D;
            double sizeZ = rand.nextDouble() * 6.0D + 3.0D;
            // Centres keep each ellipsoid within 1..15: sizeX = 6 gives centerX from 4 to 12,
            // spanning at most 1 to 15; Y works the same way within 2..6.
            double centerX = rand.nextDouble() * (16.0D - sizeX - 2.0D) + 1.0D + sizeX / 2.0D;
            double centerY = rand.nextDouble() * (8.0D - sizeY - 4.0D) + 2.0D + sizeY / 2.0D;
            double centerZ = rand.nextDouble() * (16.0D - sizeZ - 2.0D) + 1.0D + sizeZ / 2.0D;

            // Only interior cells get marked, so the box's outer faces stay false and every lake
            // cell has room for a border neighbour inside the grid.
            for(int x = 1; x < 15; ++x) {
               for(int z = 1; z < 15; ++z) {
                  for(int y = 1; y < 7; ++y) {
                     double dx = (x - centerX) / (sizeX / 2.0D);
                     double dy = (y - centerY) / (sizeY / 2.0D);
                     double dz = (z - centerZ) / (sizeZ / 2.0D);
                     double distance = dx * dx + dy * dy + dz * dz;
                     if (distance < 1.0D) {
                        lake[(x * 16 + z) * 8 + y] = true;
                     }
                  }
               }
            }
         }

         for(int x = 0; x < 16; ++x) {
            for(int z = 0; z < 16; ++z) {
               for(int y = 0; y < 8; ++y) {
                  // A border cell lies outside the lake but shares a face with a lake cell.
                  boolean border = !lake[(x * 16 + z) * 8 + y] && (x < 15 && lake[((x + 1) * 16 + z) * 8 + y] || x > 0 && lake[((x - 1) * 16 + z) * 8 + y] || z < 15 && lake[(x * 16 + z + 1) * 8 + y] || z > 0 && lake[(x * 16 + (z - 1)) * 8 + y] || y < 7 && lake[(x * 16 + z) * 8 + y + 1] || y > 0 && lake[(x * 16 + z) * 8 + (y - 1)]);
                  if (border) {
                     Material material = worldIn.getType(position.a(x, y, z)).getMaterial();
                     // A border cell fails if it is liquid in the upper half, or in the lower half
                     // neither buildable nor the lake's own block. This pass runs before any
                     // write, so a failure leaves the world untouched.
                     if (y >= 4 && material.isLiquid()) {
                        return false;
                     }

                     if (y < 4 && !material.isBuildable() && worldIn.getType(position.a(x, y, z)).getBlock() != this.block) {
                        return false;
                     }
                  }
               }
            }
         }

         for(int x = 0; x < 16; ++x) {
            for(int z = 0; z < 16; ++z) {
               for(int y = 0; y < 8; ++y) {
                  if (lake[(x * 16 + z) * 8 + y]) {
                     // Above an air cell, a listed plant is removed together with the block over
                     // it.
                     if (y >= 4 || this.block == Blocks.AIR) {
                        if (Arrays.asList(replaceableBlocks).contains(worldIn.getType(position.a(x, y + 1, z)).getBlock())) {
                           worldIn.setTypeAndData(position.a(x, y + 1, z), Blocks.AIR.getBlockData(), 2);
                           worldIn.setTypeAndData(position.a(x, y + 2, z), Blocks.AIR.getBlockData(), 2);
                        }
                     }
                     // Layers 0–3 receive the lake block, layers 4–7 become air.
                     worldIn.setTypeAndData(position.a(x, y, z), y >= 4 ? Blocks.AIR.getBlockData() : this.block.getBlockData(), 2);
                  }
               }
            }
         }

         for(int x = 0; x < 16; ++x) {
            for(int z = 0; z < 16; ++z) {
               for(int y = 4; y < 8; ++y) {
                  if (lake[(x * 16 + z) * 8 + y]) {
                     BlockPosition below = position.a(x, y - 1, z);
                     // Dirt left under a new air cell with sky light turns to grass, or to
                     // mycelium when the biome's r block is mycelium.
                     if (worldIn.getType(below).getBlock() == Blocks.DIRT && worldIn.getBrightness(EnumSkyBlock.SKY, position.a(x, y, z)) > 0) {
                        if (worldIn.getBiome(below).r.getBlock() == Blocks.MYCELIUM) {
                           worldIn.setTypeAndData(below, Blocks.MYCELIUM.getBlockData(), 2);
                        } else {
                           worldIn.setTypeAndData(below, Blocks.GRASS.getBlockData(), 2);
                        }
                     }
                  }
               }
            }
         }

         if (this.block.getBlockData().getMaterial() == Material.LAVA) {
            for(int x = 0; x < 16; ++x) {
               for(int z = 0; z < 16; ++z) {
                  for(int y = 0; y < 8; ++y) {
                     boolean border = !lake[(x * 16 + z) * 8 + y] && (x < 15 && lake[((x + 1) * 16 + z) * 8 + y] || x > 0 && lake[((x - 1) * 16 + z) * 8 + y] || z < 15 && lake[(x * 16 + z + 1) * 8 + y] || z > 0 && lake[(x * 16 + (z - 1)) * 8 + y] || y < 7 && lake[(x * 16 + z) * 8 + y + 1] || y > 0 && lake[(x * 16 + z) * 8 + (y - 1)]);
                     // Lava lakes get a stone shell: every buildable border cell in the lower
                     // half, and on a coin flip about half of those in the upper half.
                     if (border && (y < 4 || rand.nextInt(2) != 0) && worldIn.getType(position.a(x, y, z)).getMaterial().isBuildable()) {
                        worldIn.setTypeAndData(position.a(x, y, z), Blocks.STONE.getBlockData(), 2);
                     }
                  }
               }
            }
         }

         if (this.block.getBlockData().getMaterial() == Material.WATER) {
            for(int x = 0; x < 16; ++x) {
               for(int z = 0; z < 16; ++z) {
                  // Water lakes: layer 4, the surface, turns to ice in each column where worldIn.u
                  // passes for that position.
                  if (worldIn.u(position.a(x, 4, z))) {
                     worldIn.setTypeAndData(position.a(x, 4, z), Blocks.ICE.getBlockData(), 2);
                  }
               }
            }
         }

         return true;
      }
   }
}
