/*
 * Contract for a structure that generate builds at x, y, z in a StructureWorld; getName gives its
 * registry key.
 */
package com.bravimex.epicworldgenerator.structures;

import java.util.Random;

import bravimex.AbstractWorldGenerator;

public interface Structure
{
	public void generate(StructureSettings settings, AbstractWorldGenerator worldGenerator, StructureWorld world, Random random, int x, int y, int z);
	
	public String getName();
}
