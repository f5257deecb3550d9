// Example host, a plain stand-in for a Fabric 1.20.1 server: loads the mod's main entrypoint from
// fabric.mod.json, runs 150 ticks, then disconnects the first player.
// Args: milliseconds of world work a tick (default 0), then player names (default one player).
package example;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class ExampleHost {
    public static void main(String[] args) throws Exception {
        long workMillis = args.length > 0 ? Long.parseLong(args[0]) : 0;
        List<class_3222> players = new ArrayList<>();
        for (int i = 1; i < args.length; i++) players.add(new class_3222(args[i]));
        if (players.isEmpty()) players.add(new class_3222("Player"));

        try (Reader reader = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            String entrypoint = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints")
                    .getAsJsonArray("main").get(0).getAsString();
            ((ModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitialize();
        }

        MinecraftServer server = new MinecraftServer(players);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        // Stops after a fixed 150 ticks, unlike a real server, which ticks until stopped.
        for (int tick = 0; tick < 150; tick++) {
            long start = System.nanoTime();
            // A sleep takes the place of world work, so the recorded lengths, and with them TPS
            // and MSPT, follow the first argument.
            Thread.sleep(workMillis);
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            long length = System.nanoTime() - start;
            server.field_4573[tick % 100] = length;
            // At most 20 ticks a second
            Thread.sleep(Math.max(0, 50 - length / 1_000_000));
        }

        class_3222 leaving = players.remove(0);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(leaving.field_13987, server);
        System.out.println(leaving.method_5820() + " disconnected");
    }
}
