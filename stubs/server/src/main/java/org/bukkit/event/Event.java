// Stand-in for the Bukkit API (server host): base of the events the server delivers to listeners.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
