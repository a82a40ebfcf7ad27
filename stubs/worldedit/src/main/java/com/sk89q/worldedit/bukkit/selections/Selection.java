// Stand-in for the WorldEdit 6 plugin: a region selection.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;

public interface Selection {
    Location getMinimumPoint();

    Location getMaximumPoint();
}
