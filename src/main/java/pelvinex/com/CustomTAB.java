/*
 * Keeps every online player's tab-list header and footer current. Both templates are read from the
 * config directory during initialisation. At the end of each server tick, a player whose cached
 * data changed gets one packet with both templates filled from the global and player placeholder
 * registries, and every player gets one when global data changed. Server start stores the server
 * and start time and forces a cache update, so the first tick redraws every tab; a disconnect
 * drops that player's cached values.
 */
package pelvinex.com;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2772;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pelvinex.com.config.TpsConfig;
import pelvinex.com.utils.DataCache;
import pelvinex.com.utils.PlaceHolderRegistry;
import pelvinex.com.utils.StatisticsUtils;
import pelvinex.com.utils.TextBuilder;

public class CustomTAB implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("customtab");
    /**
     * Replaced on each onInitialize call; the colour of %TPS_STYLED% follows its thresholds.
     */
    public static TpsConfig CONFIG;
    /**
     * Null until SERVER_STARTED fires; statistics read tick lengths from it, and TPS reads 20.0
     * while it is null.
     */
    public static MinecraftServer serverInstance;

    private static final String DEFAULT_HEADER = "Welcome, %PLAYER%!\nPlayers online: %PLAYERS%";
    private static final String DEFAULT_FOOTER = "TPS: %TPS_STYLED%  MSPT: %MSPT_STYLED%\nRAM: %RAM%/%MAXRAM% MB  Uptime: %UPTIME%";

    private static String header;
    private static String footer;

    @Override
    public void onInitialize() {
        CONFIG = TpsConfig.load();
        header = readTemplate("customtab.header.txt", DEFAULT_HEADER);
        footer = readTemplate("customtab.footer.txt", DEFAULT_FOOTER);

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            serverInstance = server;
            StatisticsUtils.setServerStartTime(System.currentTimeMillis());
            DataCache.forceUpdate();
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Read once per tick, before the loop: a second call right after reports false, so
            // asking inside the loop would redraw only the first player on a global change.
            boolean globalChanged = DataCache.hasGlobalDataChanged();
            for (class_3222 player : server.method_3760().method_14571()) {
                if (DataCache.hasPlayerDataChanged(player) || globalChanged) {
                    Map<String, class_2561> values = placeholderValues(player);
                    player.field_13987.method_14364(new class_2772(TextBuilder.buildFromTemplate(header, values),
                            TextBuilder.buildFromTemplate(footer, values)));
                }
            }
        });

        // Cached values are keyed by player name, taken from the handler's player.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                DataCache.clearPlayerCache(handler.field_14140.method_5820()));
    }

    /**
     * Read at each update, so placeholders registered later show too.
     */
    private static Map<String, class_2561> placeholderValues(class_3222 player) {
        Map<String, class_2561> values = new HashMap<>();
        // Player placeholders go in second, so a key found in both registries takes the player
        // value.
        for (Map<String, PlaceHolderRegistry.PlaceHolder> registry :
                List.of(PlaceHolderRegistry.GLOBAL_REGISTRY, PlaceHolderRegistry.PLAYER_REGISTRY)) {
            // Text placeholders keep their styling; plain string ones are wrapped as literal text.
            registry.forEach((key, ph) -> values.put(key, ph.isTextObject() ? ph.valueSupplier().apply(player)
                    : class_2561.method_43470(ph.flatValueSupplier().apply(player))));
        }
        return values;
    }

    /**
     * A missing template file is written with the default.
     */
    private static String readTemplate(String fileName, String defaultTemplate) {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(fileName);
        try {
            // An existing file, even an edited one, is never overwritten. On any I/O failure the
            // default is returned for this initialisation only.
            if (Files.notExists(path)) Files.writeString(path, defaultTemplate);
            return Files.readString(path);
        } catch (IOException e) {
            LOGGER.error("Error reading {}: ", fileName, e);
            return defaultTemplate;
        }
    }
}
