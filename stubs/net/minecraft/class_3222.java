// Plain stand-in for Minecraft 1.20.1's ServerPlayerEntity (intermediary class_3222).
package net.minecraft;

public class class_3222 {
    private final String name;
    private final class_1702 hungerManager = new class_1702();
    public float health = 20;
    /** XP level */
    public int field_7520;
    /** Ping in ms */
    public int field_13967;
    public class_3244 field_13987 = new class_3244(this);

    public class_3222(String name) {
        this.name = name;
    }

    public String method_5820() {
        return name;
    }

    public float method_6032() {
        return health;
    }

    public class_1702 method_7344() {
        return hungerManager;
    }
}
