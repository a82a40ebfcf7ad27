// Stand-in for the Bukkit API (server host): a world is being set up, before its spawn chunks are generated.
package org.bukkit.event.world;

import org.bukkit.World;

public class WorldInitEvent extends WorldEvent {
    public WorldInitEvent(World world) {
        super(world);
    }
}
