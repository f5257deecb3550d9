// Plain stand-in for Minecraft 1.20.1's PlayerListHeaderS2CPacket (intermediary class_2772).
package net.minecraft;

/**
 * Unlike Minecraft's packet, this one has no write or apply methods, so it is never serialised.
 */
public class class_2772 implements class_2596<Object> {
    private final class_2561 header;
    private final class_2561 footer;

    public class_2772(class_2561 header, class_2561 footer) {
        this.header = header;
        this.footer = footer;
    }

    public class_2561 method_11908() {
        return header;
    }

    public class_2561 method_11906() {
        return footer;
    }
}
