// Stand-in for the Bukkit API (server host): a world's border: a square around a centre.
package org.bukkit;

public interface WorldBorder {
    double getSize();

    void setSize(double size);

    void setCenter(double x, double z);
}
