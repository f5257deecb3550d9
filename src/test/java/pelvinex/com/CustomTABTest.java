/*
 * Checks end to end that tabs are sent on start and resent only when a player's or the global data
 * changes. It also checks that edited template files are used, that missing ones are written, that
 * TPS colours follow the config file, and that a disconnect clears only that player's cache. Each
 * test starts with no config files, so defaults are written afresh. takeTab empties the last
 * packet, so a null result afterwards proves nothing was sent.
 */
package pelvinex.com;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2772;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pelvinex.com.utils.DataCache;

/** The mod's jobs, run through its entrypoint and the host's events as the example host does. */
class CustomTABTest {
    /**
     * The same directory the mod reads, so deleting files here resets what onInitialize loads.
     */
    private static final Path CONFIG_DIR = FabricLoader.getInstance().getConfigDir();
    private final class_3222 alex = new class_3222("Alex");
    private final class_3222 steve = new class_3222("Steve");
    /**
     * Tick lengths start at zero, which shows as TPS 20.0 in green.
     */
    private final MinecraftServer server = new MinecraftServer(new ArrayList<>(List.of(alex, steve)));

    @BeforeEach
    void clearConfig() throws IOException {
        // The TPS values file is removed too, so TpsConfig.load falls back to its defaults.
        for (String file : List.of("customtab.tpsvalues.json", "customtab.header.txt", "customtab.footer.txt")) {
            Files.deleteIfExists(CONFIG_DIR.resolve(file));
        }
    }

    private void startAndTick() {
        // The start forces a cache update, so the tick that follows sends every player a tab.
        new CustomTAB().onInitialize();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        tick();
    }

    private void tick() {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
    }

    /** The header and footer last sent to the player, or null when nothing was sent since. */
    private static String takeTab(class_3222 player) {
        class_2772 packet = (class_2772) player.field_13987.lastPacket;
        player.field_13987.lastPacket = null;
        // Header and footer are rendered through toString, which puts a § colour code before
        // coloured parts.
        return packet == null ? null : packet.method_11908() + "\n" + packet.method_11906();
    }

    @Test
    void tabIsShownAndRefreshedOnlyOnChange() throws InterruptedException {
        startAndTick();
        String alexTab = takeTab(alex);
        assertTrue(alexTab.contains("Alex") && alexTab.contains("Players online: 2") && alexTab.contains("TPS: §a20.0"), alexTab);
        assertTrue(takeTab(steve).contains("Steve"));

        tick();
        assertNull(takeTab(alex));
        assertNull(takeTab(steve));

        // Only Steve's data changes, so only Steve is redrawn.
        steve.method_7344().foodLevel = 5;
        tick();
        assertNull(takeTab(alex));
        assertNotNull(takeTab(steve));

        // TPS is re-read 200 ms after its last change, and a global change redraws every tab
        Arrays.fill(server.field_4573, 80_000_000L);
        Thread.sleep(200);
        tick();
        assertTrue(takeTab(alex).contains("TPS: §612.5"));
        assertNotNull(takeTab(steve));
    }

    @Test
    void editedTemplatesAreSentAndMissingOnesWritten() throws IOException {
        Files.writeString(CONFIG_DIR.resolve("customtab.header.txt"), "Hi %PLAYER%,\n%PLAYERS% here");
        startAndTick();
        // The edited header is used while the footer stays the default, joined here by takeTab's
        // line break.
        assertTrue(takeTab(alex).startsWith("Hi Alex,\n2 here\nTPS: "));
        assertTrue(Files.readString(CONFIG_DIR.resolve("customtab.footer.txt")).contains("%TPS_STYLED%"));
    }

    @Test
    void disconnectDropsThePlayersCachedValues() {
        startAndTick();
        // Alex's own handler is passed, and its player's name selects which cache entries go.
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(alex.field_13987, server);
        assertNull(DataCache.getCachedPlayerValue("Alex", "food"));
        // Steve's food level, 20 by default, is still cached.
        assertEquals(20, DataCache.getCachedPlayerValue("Steve", "food"));
    }

    @Test
    void tpsColoursFollowTheConfigFile() throws IOException {
        // Every tick at 80 ms gives MSPT 80.0 and TPS 12.5, both gold under the default
        // thresholds.
        Arrays.fill(server.field_4573, 80_000_000L);
        startAndTick();
        assertTrue(takeTab(alex).contains("TPS: §612.5  MSPT: §680.0"));

        // Only the gold threshold is set and the rest keep their defaults, so 12.5 falls below 13
        // and both values turn red (§c). The second startAndTick reloads the file.
        Files.writeString(CONFIG_DIR.resolve("customtab.tpsvalues.json"), "{\"maxTpsForGold\": 13}");
        startAndTick();
        assertTrue(takeTab(alex).contains("TPS: §c12.5  MSPT: §c80.0"));
    }
}
