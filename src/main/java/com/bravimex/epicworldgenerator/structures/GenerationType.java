package com.bravimex.epicworldgenerator.structures;

/**
 * type of generation
 */
public enum GenerationType {

	/**
	 * generate handles TREES and DECO specially. CUSTOM takes neither branch.
	 */
	TREES,

	CUSTOM,

	DECO;

}
