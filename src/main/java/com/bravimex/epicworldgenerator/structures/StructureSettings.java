/*
 * Holds placement settings for one structure, with Lombok generating getters, setters, equals and
 * hashCode, and keeps a static registry that maps names to lists of settings. The five-argument
 * constructor appends each new instance to the list under its name. findObjects looks up a
 * lowercased id, wraps and registers matching DECO structures from StructureRegistry on a miss,
 * and hands back clones so callers can change values without altering registered objects. The
 * transient rawName and structureObject are dropped by Java serialization and, by Lombok's
 * default, ignored by equals and hashCode.
 */
package com.bravimex.epicworldgenerator.structures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import bravimex.ConfigItem;
import bravimex.StructureRegistry;

import org.bukkit.Material;

@EqualsAndHashCode
@Setter
@Getter
public final class StructureSettings implements Serializable, Cloneable {
    public static String buildId;
    public static String serialCode;


    static {
        buildId = "12345";
        serialCode = "00-00000000000";
    }

    /**
     * Shared by all instances and keyed by structure name (findObjects also registers the lists it
     * wraps under their id); each value is the live list that the constructor appends to.
     */
    private static HashMap<String, List<StructureSettings>> objects = new HashMap<>();

    public static void registerObjects(String id, List<StructureSettings> structures) {
        // put replaces any list already stored under the id, and the key is kept exactly as given,
        // while findObjects lowercases before looking up, so a list stored under "Oak" is never
        // found by findObjects("Oak").
        objects.put(id, structures);
    }

    public static List<StructureSettings> findObjects(String id, double density, int minY, int maxY) {
        id = id.toLowerCase();

        List<StructureSettings> ls = new ArrayList<StructureSettings>();

        // If nothing is registered, DECO structures of that id are wrapped, each new settings
        // object registers itself under its name through the constructor, and the wrapped list is
        // registered under the id, so later calls return copies of it.
        if (objects.containsKey(id)) ls = objects.get(id);
        else if (StructureRegistry.structuresByType.contains(GenerationType.DECO, id)) {
            for (Structure s : StructureRegistry.structuresByType.get(GenerationType.DECO, id))
                ls.add(new StructureSettings(s.getName(), density, minY, maxY, s));
            registerObjects(id, ls);
        }

        // Cloning means setters called on returned objects leave the registered ones unchanged,
        // and adding to or removing from the returned list leaves the registry untouched.
        List<StructureSettings> new_ls = new ArrayList<StructureSettings>();

        for (StructureSettings s : ls)
            try {
                new_ls.add((StructureSettings) s.clone());
            } catch (CloneNotSupportedException e) {
                // The class implements Cloneable, so super.clone does not throw here; an entry
                // that did would only be missing from the result.
                e.printStackTrace();
            }

        // With no registered list and no matching DECO structures the result is empty and nothing
        // is registered, so the next call checks StructureRegistry again.
        return new_ls;
    }

    // EWG Structure Properties
    private String name;
    private transient String rawName;
    private double density = 0.0;
    private StructureSize size = StructureSize.MEDIUM;
    private StructureProvider provider = StructureProvider.EWG;
    private GenerationType type = GenerationType.DECO;

    /**
     * Arrays.asList gives a fixed-size list, so add or remove on this default throws
     * UnsupportedOperationException; assign a new list to change its length.
     */
    private List<Material> blocksRequiredUnderneath = Arrays.asList(Material.GRASS_BLOCK);
    private List<Integer> blacklistedDecoBlocks = new ArrayList<>();

    // Generation properties
    private boolean spawnUnderWater = false;
    private boolean spawnOnGround = true;
    private boolean overrideExsistingBlocks = false;
    private boolean allowRotation = true;
    private boolean applyPhysics = false;
    private boolean applyAir = false;
    private boolean fixFlyingRoots = true;
    private boolean replaceAir = true;

    /**
     * Defaults for the no-argument constructor; the five-argument one overwrites minY and maxY
     * without checking that minY is at most maxY.
     */
    private int minY = 50;
    private int maxY = 200;

    private double maxSlope = 0.7;
    private double minSlope = 0.0;

    private double transitionClearance = -1.0;

    // Grid properties
    private int snapToXGrid = -1;
    private int snapToYGrid = -1;
    private int gridXOffset = 0;   // Starting offset for grid alignment
    private int gridYOffset = 0;

    private int anchorYOffset = 0;

    /**
     * No initializer, so this stays null until a setter assigns it.
     */
    private HashMap<ConfigItem, Double> chestItems;

    // Other properties
    private transient Structure structureObject;

    /* For Structure Settings per default */
    public StructureSettings() {
        // Unlike the five-argument constructor, this one adds nothing to the shared registry.
        structureObject = StructureRegistry.structuresByFile.get(name);
    }

    // Creates the settings and registers them under their name
    public StructureSettings(String name, double density, int minY, int maxY, Structure structure) {
        this.name = name;
        this.density = density;
        this.maxY = maxY;
        this.minY = minY;
        this.structureObject = structure;

        // A null name throws NullPointerException here, before anything is registered.
        if (this.name.contains("TREES")) this.fixFlyingRoots = true;

        // Any list already under this name is taken over and this instance appended; two
        // constructions named "oak" leave one list holding both, in creation order.
        List<StructureSettings> ls = new ArrayList<>();

        if (objects.containsKey(this.name)) {
            ls = objects.get(this.name);
            objects.remove(this.name);
        }

        ls.add(this);
        registerObjects(this.name, ls);
    }

    public void setType(GenerationType type) {
        this.type = type;
    }

    /** Sets the type by GenerationType ordinal; numbers past the last constant give DECO. */
    public void setType(int type) {
        // A negative number throws ArrayIndexOutOfBoundsException, since Math.min bounds only the
        // top.
        this.type = GenerationType.values()[Math.min(type, GenerationType.DECO.ordinal())];
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies field by field: both lists, the chestItems map and structureObject
        // are shared with the original, not copied.
        StructureSettings clone = (StructureSettings) super.clone();
        return clone;
    }

    @Override
    public String toString() {
        // Prints every instance field, transient ones included, under the label EpicEWGObject
        // rather than the class name.
        return "EpicEWGObject(name=" + getName() + ", rawName=" + getRawName() + ", density=" + getDensity()
                + ", size=" + getSize() + ", provider=" + getProvider() + ", type=" + getType()
                + ", blocksRequiredUnderneath=" + getBlocksRequiredUnderneath() + ", blacklistedDecoBlocks="
                + getBlacklistedDecoBlocks() + ", spawnUnderWater=" + isSpawnUnderWater() + ", spawnOnGround="
                + isSpawnOnGround() + ", overrideExsistingBlocks=" + isOverrideExsistingBlocks() + ", allowRotation="
                + isAllowRotation() + ", applyPhysics=" + isApplyPhysics() + ", applyAir=" + isApplyAir()
                + ", fixFlyingRoots=" + isFixFlyingRoots() + ", replaceAir=" + isReplaceAir() + ", minY=" + getMinY()
                + ", maxY=" + getMaxY() + ", maxSlope=" + getMaxSlope() + ", minSlope=" + getMinSlope()
                + ", transitionClearance=" + getTransitionClearance() + ", snapToXGrid=" + getSnapToXGrid()
                + ", snapToYGrid=" + getSnapToYGrid() + ", gridXOffset=" + getGridXOffset() + ", gridYOffset="
                + getGridYOffset() + ", anchorYOffset=" + getAnchorYOffset() + ", chestItems=" + getChestItems()
                + ", structureObject=" + getStructureObject() + ")";
    }
}
