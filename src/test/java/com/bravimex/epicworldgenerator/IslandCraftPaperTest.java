package com.bravimex.epicworldgenerator;

/** The same on Paper, whose bridge (the other tree) finds IslandCraft on its own. */
class IslandCraftPaperTest extends IslandCraftTest {

    @Override
    boolean paper() {
        return true;
    }
}
