// Plain stand-in for Minecraft 1.20.1's Formatting (intermediary class_124): the colours the mod uses.
package net.minecraft;

public enum class_124 {
    field_1060('a'), // GREEN
    field_1065('6'), // GOLD
    field_1061('c'), // RED
    field_1079('4'); // DARK_RED

    private final char code;

    class_124(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
