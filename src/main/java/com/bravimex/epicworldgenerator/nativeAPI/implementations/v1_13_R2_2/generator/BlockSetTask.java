/*
 * Defers one block placement to a Bukkit scheduler task. The constructor captures the world,
 * coordinates, material and physics flag, and run passes them unchanged to the native bridge's
 * setBlock when the scheduler runs the task.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2.generator;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;
import org.bukkit.scheduler.BukkitRunnable;

final class BlockSetTask extends BukkitRunnable {
	
	private final CraftWorld world;
	
	private final Material material;	
	
	private final int x;	
	
	private final int y;	
	
	private final int z;
	
	private final boolean physics;

	BlockSetTask(CraftWorld world, int x, int y, int z, Material material, boolean physics) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.material = material;
		this.physics = physics;
	}

	@Override
	public void run() {
		EpicWorldGenerator.getNativeBridge().setBlock(world, x, y, z, material, physics);
	}

}
