// Stand-in for MVdW's PlaceholderAPI plugin: the placeholder and player a value is asked for.
package be.maximvdw.placeholderapi;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PlaceholderReplaceEvent {
    private final OfflinePlayer offlinePlayer;
    private final String placeholder;

    public PlaceholderReplaceEvent(OfflinePlayer offlinePlayer, String placeholder) {
        this.offlinePlayer = offlinePlayer;
        this.placeholder = placeholder;
    }

    public OfflinePlayer getOfflinePlayer() {
        return offlinePlayer;
    }

    public Player getPlayer() {
        return offlinePlayer instanceof Player ? (Player) offlinePlayer : null;
    }

    public String getPlaceholder() {
        return placeholder;
    }
}
