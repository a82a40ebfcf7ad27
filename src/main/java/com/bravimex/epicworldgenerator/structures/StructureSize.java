package com.bravimex.epicworldgenerator.structures;

import java.io.Serializable;

/**
 * size of a structure.
 */
public enum StructureSize implements Serializable {

	/**
	 * Ordinals follow declaration order, TINY 0 through HUGE 5.
	 */
	TINY,
	SMALL,
	NORMAL,
	MEDIUM,
	BIG,
	HUGE;

}
