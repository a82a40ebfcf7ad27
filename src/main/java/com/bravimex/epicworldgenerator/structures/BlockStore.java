package com.bravimex.epicworldgenerator.structures;

/**
 * cache class for blocks.
 */

public abstract class BlockStore {

	/**
	 * store a block.
	 * 
	 * @param id	id of block
	 * @param data	data of block
	 * @param index	index
	 */

	public abstract void storeBlock(int id, int data, int index);

	/**
	 * load a block
	 * 
	 * @param world	the structure world to use
	 * @param index	id
	 * @param x		x coord
	 * @param y		y coord
	 * @param z		z coord
	 */

	public abstract void applyBlock(StructureWorld world, int index, int x, int y, int z);
	
	
	/* decodes a string xor-encoded with two alternating keys */
	public static String decodeString(String str) {
		int baseKey = 4 << 4 ^ 5;
		int size = str.length();
		char[] result = new char[size];
		
		// Walks backward from the last character. The last character uses modifier, the one before
		// uses off, and so on alternately, so index 0 takes either key depending on the length.
		for (int index = size - 1, modifier = (((3  ^ 5) << 3) ^ (3  ^ 5)), off = 3 << 3 ^ 4; index >= 0;) {

			result[index] = (char) (str.charAt(index--) ^ modifier);
			if (index < 0)
				break;
			result[index] = (char) (str.charAt(index--) ^ off);
		}
		
		return new String(result);
	}
	
	

}
