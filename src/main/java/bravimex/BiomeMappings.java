/*
 * Translates IslandCraft biomes (ICBiome) into EWG biomes (Biome2) for one world. The constructor
 * fills a serializable list of name pairs. applyMappings must then be called with the world's
 * generator: it resolves each pair against the ICBiome enum and that generator's biome list, and
 * stores the results in a lookup table. getBiomeMapping reads only that table. After
 * deserialization the table is empty and epicWorld is null, so applyMappings has to run again
 * before any lookup.
 */
package bravimex;

import com.github.hoqhuuep.islandcraft.api.ICBiome;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class BiomeMappings implements Serializable {

	/**
	 * Pairs of an IslandCraft biome name and an EWG biome display name. This is the only
	 * serialized field, and applyMappings rebuilds the lookup table from it.
	 */
	private final List<BiomeMapping> mappings = new ArrayList<>();
	/**
	 * Filled by applyMappings. An ICBiome that is absent here, or stored with null, gives null
	 * from getBiomeMapping.
	 */
	private transient HashMap<ICBiome, Biome2> biomeMapping = new HashMap<>();
	private transient AbstractWorldGenerator epicWorld;
	/**
	 * ICBiome values already logged as unmapped. add returns false for a repeat, so each one is
	 * reported only once.
	 */
	private transient Set<ICBiome> reported = ConcurrentHashMap.newKeySet();

	public BiomeMappings() {
		boolean is112 = false;

		if (is112) {
			mappings.add(new BiomeMapping("BIRCH_FOREST", "Birch Forest"));
			mappings.add(new BiomeMapping("JUNGLE", "Jungle"));
			mappings.add(new BiomeMapping("OCEAN", "Ocean"));
			mappings.add(new BiomeMapping("DEEP_OCEAN", "Ocean"));
			mappings.add(new BiomeMapping("COLD", "Snowy pine"));
			mappings.add(new BiomeMapping("ICE", "Snowy pine"));
			mappings.add(new BiomeMapping("MESA", "Mesa"));
			mappings.add(new BiomeMapping("BEACH", "Swamp Edge"));
			mappings.add(new BiomeMapping("DESERT", "Desert"));
			mappings.add(new BiomeMapping("EXTREME_HILLS", "Volcano Island"));
			mappings.add(new BiomeMapping("TAIGA", "Mega Taiga"));
			mappings.add(new BiomeMapping("PLAINS", "Stone forest"));
			mappings.add(new BiomeMapping("ROOFED_FOREST", "Fantasy forest"));
			mappings.add(new BiomeMapping("SAVANNA", "Savanna"));
			mappings.add(new BiomeMapping("MESA", "Mesa"));
			mappings.add(new BiomeMapping("FOREST", "Deciduous forest"));
			mappings.add(new BiomeMapping("MUSHROOM_ISLAND", "Mushroom Island"));
			mappings.add(new BiomeMapping("RIVER", "River"));
			mappings.add(new BiomeMapping("SWAMPLAND", "Swamp"));

		} else {
			mappings.add(new BiomeMapping("BIRCH_FOREST", "Birch Island"));
			mappings.add(new BiomeMapping("JUNGLE", "Jungle Island"));
			mappings.add(new BiomeMapping("OCEAN", "Flat Ocean"));
			mappings.add(new BiomeMapping("DEEP_OCEAN", "Deep Flat Ocean"));
			mappings.add(new BiomeMapping("COLD", "Forgotten Island"));
			mappings.add(new BiomeMapping("ICE", "Forgotten Island"));
			mappings.add(new BiomeMapping("BEACH", "Swamp Island"));
			mappings.add(new BiomeMapping("DESERT", "Desert Island"));
			mappings.add(new BiomeMapping("EXTREME_HILLS", "Mesa Island"));
			mappings.add(new BiomeMapping("TAIGA", "Taiga Island"));
			mappings.add(new BiomeMapping("PLAINS", "Stone Island"));
			mappings.add(new BiomeMapping("ROOFED_FOREST", "Fantasy Island"));
			mappings.add(new BiomeMapping("SAVANNA", "Savanna Island"));
			mappings.add(new BiomeMapping("MESA", "Volcano Island"));
			mappings.add(new BiomeMapping("FOREST", "Deciduous Island"));
			mappings.add(new BiomeMapping("MUSHROOM_ISLAND", "Mushroom Island"));
			mappings.add(new BiomeMapping("RIVER", "River Island"));
			mappings.add(new BiomeMapping("SWAMPLAND", "Swamp Island"));
		}
	}

	/**
	 * One name can match several ICBiome values. An ICBiome that a mapping names exactly takes
	 * only such mappings; otherwise a later mapping that hits the same ICBiome replaces the
	 * earlier one. An unknown EWG name stores null for its matches.
	 */
	public void applyMappings(final AbstractWorldGenerator epicWorld) {
		// Stored first because findEwgBiome and getBiomeMapping read the biome manager and folder
		// name from it.
		this.epicWorld = epicWorld;
		for (final BiomeMapping mapping : mappings) {
			final String islandCraftBiome = mapping.islandCraftBiome;
			final String ewgBiome = mapping.ewgBiome;
			ArrayList<ICBiome> biomes = findIslandCraftBiomes(islandCraftBiome);
			Biome2 b = findEwgBiome(ewgBiome);
			for(ICBiome biome:biomes){
				// Example: if the enum holds FOREST and BIRCH_FOREST, the FOREST pair matches both
				// by substring. BIRCH_FOREST is also named exactly by its own pair, so noneMatch
				// is false and the FOREST pair does not set it.
				if (biome.toString().equalsIgnoreCase(islandCraftBiome) || mappings.stream().noneMatch(m -> biome.toString().equalsIgnoreCase(m.islandCraftBiome))) {
					biomeMapping.put(biome, b);
				}
			}
		}
	}

	/**
	 * Returns null for a biome with no mapping, logging each such biome once (it is asked for every column).
	 */
	public Biome2 getBiomeMapping(final ICBiome biome) {
		final Biome2 b = biomeMapping.get(biome);
		if (b == null && reported.add(biome)) {
			Exception ee = new Exception("Could not find a EWG biome for; " + biome.toString() + " for world " + epicWorld.getFolderName());
			new ErrorLogger("Failed to translate biome", ee);
		}
		return b;
	}

	private ArrayList<ICBiome> findIslandCraftBiomes(final String name) {
		String relevantBiome = name.toUpperCase();
		ArrayList<ICBiome> list = new ArrayList<ICBiome>();
		for (final ICBiome ic : ICBiome.values()) {
			String s =ic.toString();
			System.out.print(">" + s );
			// Matches both ways: an enum name that contains the requested name, or an enum name
			// that the requested name starts with. One pair can therefore hit several entries, and
			// if none match the list is empty.
			if (relevantBiome.startsWith(s) || s.contains(relevantBiome)) {
				System.out.print(">>" + relevantBiome);
				list.add(ic);
			}
		}
		return list;
	}

	private Biome2 findEwgBiome(final String name) {
		// Lower-cases and strips spaces on both sides, so "Deciduous Island" and "deciduousisland"
		// compare equal.
		String s = name.toLowerCase().replace(" ", "");
		for (final Biome2 b : epicWorld.getBiomeManager().getBiomes()) {
			String fromEWG =b.getName().toLowerCase().replace(" ", "");
			if (fromEWG.equalsIgnoreCase(s)) {
				return b;
			}
		}
		// Reached when no biome in the generator matches. The failure is logged and null is
		// returned, and applyMappings then stores null as the mapping.
		Exception ee = new Exception("Could not find setMaterial EWG biome for; " + s + " for world " + epicWorld.getFolderName());
		new ErrorLogger("Failed to map biomes", ee);
		return null;
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Transient fields come back null from defaultReadObject, so the table and the reported
		// set are recreated empty here.
		biomeMapping = new HashMap<>();
		reported = ConcurrentHashMap.newKeySet();
	}

	/**
	 * XORs characters from the last one backwards, alternating firstKey (16) and secondKey (53).
	 * The last char gets 16, the one before it 53, and so on. Which key a position gets depends
	 * only on the string length, so applying the method twice returns the input.
	 */
	public static String flipChars(String str) {
		final int firstKey = 2 << 3;
		final int secondKey = (3 ^ 5) << 3 ^ 5;
		final int length = str.length();
		final char result[] = new char[length];
		for (int i = length - 1; i >= 0; i--) {
			result[i] = (char)(str.charAt(i) ^ firstKey);
			if (--i < 0) { 
				break; 
			}
			result[i]= (char)(str.charAt(i) ^ secondKey);
		}
		return new String(result);
	}

}
