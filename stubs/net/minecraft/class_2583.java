// Plain stand-in for Minecraft 1.20.1's Style (intermediary class_2583): holds a colour only.
package net.minecraft;

public final class class_2583 {
    final class_124 color;

    class_2583(class_124 color) {
        this.color = color;
    }

    public class_2583 method_10977(class_124 color) {
        return new class_2583(color);
    }
}
