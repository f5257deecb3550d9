// Plain stand-in for Minecraft 1.20.1's PlayerManager (intermediary class_3324).
package net.minecraft;

import java.util.List;

public class class_3324 {
    private final List<class_3222> players;

    public class_3324(List<class_3222> players) {
        this.players = players;
    }

    public List<class_3222> method_14571() {
        return players;
    }
}
