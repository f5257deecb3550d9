/*
 * Loads the TPS color breakpoints from a pretty-printed JSON file in the Fabric config directory.
 * If the file is missing, unreadable or empty, it writes a file with the defaults. load() reads
 * the fields with Gson and falls back to defaults through save(). It then only logs warnings when
 * a threshold exceeds 20 or the thresholds are out of descending order, and returns the values
 * unchanged.
 */
package pelvinex.com.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import net.fabricmc.loader.api.FabricLoader;

import pelvinex.com.CustomTAB;

public class TpsConfig {
    private static final String CONFIG_FILE = "customtab.tpsvalues.json";
    /**
     * Pretty printing keeps the saved file readable for hand editing. Gson writes every
     * non-static, non-transient field, so comment is written into the file too.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The TPS breakpoints above which the text is colored green.
     */
    public double maxTpsForGreen = 16;

    /**
     * The TPS breakpoints above which the text is colored gold.
     */
    public double maxTpsForGold = 12;

    /**
     * The TPS breakpoints above which the text is colored red.
     */
    public double maxTpsForRed = 8;

    /**
     * Written to the JSON file as guidance for users; load replaces it with whatever the file
     * holds.
     */
    public String comment = "You can change this variables to configure TPS/MSPT breakpoints. Example values: maxTpsForGreen=16, maxTpsForGold=12, maxTpsForRed=8. So 16<=TPS<20 -> Formatting.GREEN, 12<=TPS<16 -> Formatting.GOLD, 8<=TPS<12 -> Formatting.RED, TPS<8 -> Formatting.DARK_RED";

    public static TpsConfig load() {
        File configFile = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE).toFile();
        TpsConfig config;
        if (configFile.exists()) {
            try (Reader reader = new FileReader(configFile, StandardCharsets.UTF_8)) {
                // Keys missing from the file keep their field defaults, because Gson builds the
                // object through the no-argument constructor.
                config = GSON.fromJson(reader, TpsConfig.class);
            } catch (Exception e) {
                CustomTAB.LOGGER.error("Error loading config: ", e);
                config = new TpsConfig();
                // Overwrites the malformed file with defaults, so the unreadable contents are
                // replaced on disk.
                save(config);
            }
            // An empty file parses to null
            if (config == null) {
                CustomTAB.LOGGER.error("Error loading config: {} is empty", CONFIG_FILE);
                config = new TpsConfig();
                save(config);
            }
        } else {
            config = new TpsConfig();
            save(config);
        }

        if (config.maxTpsForGreen > 20) {
            CustomTAB.LOGGER.warn("{}: maxTpsForGreen is set to {}, but Minecraft's max TPS is 20. " +
                    "Please lower this value to avoid misleading colors.", CONFIG_FILE, config.maxTpsForGreen);
        }
        // Example: green=16 with gold=18 logs this warning, but both values are still returned as
        // read.
        if (config.maxTpsForGold > config.maxTpsForGreen) {
            CustomTAB.LOGGER.warn("{}: maxTpsForGold ({}) is greater than maxTpsForGreen ({}). " +
                    "Ensure maxTpsForGreen >= maxTpsForGold for correct coloring.", CONFIG_FILE, config.maxTpsForGold, config.maxTpsForGreen);
        }
        if (config.maxTpsForRed > config.maxTpsForGold) {
            CustomTAB.LOGGER.warn("{}: maxTpsForRed ({}) is greater than maxTpsForGold ({}). " +
                    "Ensure maxTpsForGold >= maxTpsForRed for correct coloring.", CONFIG_FILE, config.maxTpsForRed, config.maxTpsForGold);
        }

        return config;
    }

    private static void save(TpsConfig config) {
        File configFile = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE).toFile();
        // FileWriter truncates any existing file, and a write failure is only logged, so load
        // still returns the in-memory defaults.
        try (Writer writer = new FileWriter(configFile, StandardCharsets.UTF_8)) {
            GSON.toJson(config, writer);
        } catch (Exception e) {
            CustomTAB.LOGGER.error("Error saving config: ", e);
        }
    }
}
