/*
 * Package-private holder that keeps one RegionFileScanner in a final field.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2;

final class ScannerHolder {
    final RegionFileScanner scanner;

    ScannerHolder(RegionFileScanner scanner) {
        this.scanner = scanner;
    }
}
