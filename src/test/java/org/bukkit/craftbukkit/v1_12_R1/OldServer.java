package org.bukkit.craftbukkit.v1_12_R1;

import lombok.RequiredArgsConstructor;
import lombok.experimental.Delegate;

import org.bukkit.Server;

/** A server of another NMS version: only its class's package (v1_12_R1) differs from the server it wraps. */
@RequiredArgsConstructor
public final class OldServer implements Server {
    @Delegate
    private final Server server;
}
