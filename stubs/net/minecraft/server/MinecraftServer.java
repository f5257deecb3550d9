// Plain stand-in for Minecraft 1.20.1's MinecraftServer: holds the players and the tick lengths.
package net.minecraft.server;

import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.class_3324;

public class MinecraftServer {
    /** Lengths of the last 100 ticks, in ns. */
    public final long[] field_4573 = new long[100];
    private final class_3324 playerManager;

    public MinecraftServer(List<class_3222> players) {
        playerManager = new class_3324(players);
    }

    public int method_3788() {
        return playerManager.method_14571().size();
    }

    public class_3324 method_3760() {
        return playerManager;
    }
}
