// Plain stand-in for Minecraft 1.20.1's ServerPlayNetworkHandler (intermediary class_3244):
// "sends" a tab packet by printing it, and keeps the last packet.
package net.minecraft;

public class class_3244 {
    public class_3222 field_14140;
    public class_2596<?> lastPacket;

    public class_3244(class_3222 player) {
        field_14140 = player;
    }

    public void method_14364(class_2596<?> packet) {
        lastPacket = packet;
        class_2772 tab = (class_2772) packet;
        System.out.println("[" + field_14140.method_5820() + "]\n" + tab.method_11908() + "\n" + tab.method_11906());
    }
}
