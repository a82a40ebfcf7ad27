/*
 * Wraps one WorldRegionReader in a final field set once by its constructor.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2;

final class RegionReaderHolder {
    final WorldRegionReader reader;

    RegionReaderHolder(WorldRegionReader reader) {
        this.reader = reader;
    }
}
