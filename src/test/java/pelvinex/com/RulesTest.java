/*
 * Pins down the smaller rules the tab rests on. It covers TpsConfig defaults and the rewriting of
 * unreadable files, MSPT as the average of the 100 stored tick lengths with TPS capped at 20, and
 * the uptime format. It also covers template substitution, the DataCache change thresholds and
 * global flag, and the TPS colour bands.
 */
package pelvinex.com;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pelvinex.com.config.TpsConfig;
import pelvinex.com.utils.DataCache;
import pelvinex.com.utils.PlaceHolderRegistry;
import pelvinex.com.utils.StatisticsUtils;
import pelvinex.com.utils.TextBuilder;

/** The rules the jobs rest on. */
class RulesTest {
    private final class_3222 alex = new class_3222("Alex");

    @BeforeEach
    void setUp() {
        // Reset before each test because tests change thresholds and the server instance.
        CustomTAB.CONFIG = new TpsConfig();
        CustomTAB.serverInstance = new MinecraftServer(new ArrayList<>(List.of(alex)));
    }

    @Test
    void tpsConfigLoadKeepsDefaultsWhereTheFileHasNone() throws IOException {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("customtab.tpsvalues.json");
        Files.deleteIfExists(file);
        // A missing file gives defaults and is written with every field, numbers as decimals.
        assertEquals(12, TpsConfig.load().maxTpsForGold);
        assertTrue(Files.readString(file).contains("\"maxTpsForRed\": 8.0"));

        // A file setting only green keeps the other defaults.
        Files.writeString(file, "{\"maxTpsForGreen\": 18}");
        TpsConfig partial = TpsConfig.load();
        assertEquals(18, partial.maxTpsForGreen);
        assertEquals(12, partial.maxTpsForGold);

        // Both an empty and a malformed file give defaults and are overwritten with them.
        for (String bad : List.of("", "{broken")) {
            Files.writeString(file, bad);
            assertEquals(16, TpsConfig.load().maxTpsForGreen);
            assertTrue(Files.readString(file).contains("\"maxTpsForGreen\": 16.0"));
        }
    }

    @Test
    void statistics() {
        // One 100 ms tick among 99 zeros averages 1.0 ms; 1000 / 1.0 is capped to 20.0.
        CustomTAB.serverInstance.field_4573[0] = 100_000_000L;
        assertEquals(1.0, StatisticsUtils.getMSPT(), 1e-9);
        assertEquals(20.0, StatisticsUtils.calculateTPS());
        // With no server, TPS falls back to 20.0.
        CustomTAB.serverInstance = null;
        assertEquals(20.0, StatisticsUtils.calculateTPS());

        // 125 s is 2 minutes 5 seconds, and the zero day and hour units are left out.
        StatisticsUtils.setServerStartTime(System.currentTimeMillis() - 125_000);
        assertEquals("2m:5s", StatisticsUtils.getUptime());
        // 86,405 s is one day and 5 s; once days show, the zero hours and minutes show too.
        StatisticsUtils.setServerStartTime(System.currentTimeMillis() - 86_405_000);
        assertEquals("1d:0h:0m:5s", StatisticsUtils.getUptime());
    }

    @Test
    void textBuilderReplacesEachPlaceholderInPlace() {
        Map<String, class_2561> values = Map.of("%A%", class_2561.method_43470("1"), "%B%", class_2561.method_43470("2"));
        // Placeholders are replaced where they stand, in any order.
        assertEquals("x 2 y 1 z", TextBuilder.buildFromTemplate("x %B% y %A% z", values).toString());
        assertEquals("plain", TextBuilder.buildFromTemplate("plain", values).toString());
        assertEquals("", TextBuilder.buildFromTemplate("", values).toString());
    }

    @Test
    void dataCacheIgnoresSmallMoves() {
        DataCache.forceUpdate();
        assertTrue(DataCache.hasPlayerDataChanged(alex));
        // A ping of 50 is not a change from the cached 0, but 51 is, so the cached value stays 0
        // while the move is ignored.
        alex.field_13967 = 50;
        assertFalse(DataCache.hasPlayerDataChanged(alex));
        alex.field_13967 = 51;
        assertTrue(DataCache.hasPlayerDataChanged(alex));
        // A health drop of only 0.2 still counts as a change.
        alex.health = 19.8f;
        assertTrue(DataCache.hasPlayerDataChanged(alex));
        // A null player never reports a change.
        assertFalse(DataCache.hasPlayerDataChanged(null));

        // The first call consumes any pending change, so the next reports false until forceUpdate.
        DataCache.hasGlobalDataChanged();
        assertFalse(DataCache.hasGlobalDataChanged());
        DataCache.forceUpdate();
        assertTrue(DataCache.hasGlobalDataChanged());
    }

    @Test
    void placeholderValues() {
        assertEquals("Unknown", PlaceHolderRegistry.PLAYER_REGISTRY.get("%PLAYER%").flatValueSupplier().apply(null));

        // With gold lowered to 10, each threshold value takes the upper colour. 62.5 ms gives 16.0
        // (green), 100 ms gives 10.0 (gold), 125 ms gives 8.0 (red) and 126 ms gives 7.9 (dark
        // red).
        CustomTAB.CONFIG.maxTpsForGold = 10;
        Map<Long, String> bandEdges = Map.of(62_500_000L, "§a16.0", 100_000_000L, "§610.0",
                125_000_000L, "§c8.0", 126_000_000L, "§47.9");
        bandEdges.forEach((tickNanos, expected) -> {
            // Filling all 100 slots makes the average equal that one length.
            Arrays.fill(CustomTAB.serverInstance.field_4573, tickNanos);
            assertEquals(expected, PlaceHolderRegistry.GLOBAL_REGISTRY.get("%TPS_STYLED%").valueSupplier().apply(null).toString());
        });
    }
}
