/*
 * Names three structure kinds, each holding a fixed ID string set by its constructor and returned
 * by getID.
 */
package com.bravimex.epicworldgenerator.structures;

public enum StructureKind {
    MONUMENET("EpicMonument [EWG]"), MINESHAFT("EpicMineshaft [EWG]"), TEMPLE("EpicTemple [EWG]");

    private String ID;

    StructureKind(String id) {
        this.ID = id;
    }

    public String getID() {
        return ID;
    }
}
