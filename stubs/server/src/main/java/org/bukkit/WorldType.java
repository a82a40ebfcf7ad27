// Stand-in for the Bukkit API (server host): the kinds of world generation.
package org.bukkit;

public enum WorldType {
    NORMAL("DEFAULT"), FLAT("FLAT");

    private final String name;

    WorldType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
