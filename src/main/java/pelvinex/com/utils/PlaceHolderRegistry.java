/*
 * Maps placeholder tokens such as "%TPS%" to PlaceHolder entries, in one map for tokens that
 * ignore the player and one for tokens computed per player. Every entry carries either a
 * text-producing function or a plain-string function, with isTextObject telling which one is set.
 * The register methods wrap global suppliers in functions that discard the player argument, so
 * entries in both maps are used the same way. The static block registers the built-in tokens when
 * the class loads. Registering an existing key replaces its entry.
 */
package pelvinex.com.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import pelvinex.com.CustomTAB;

public class PlaceHolderRegistry {
    public static final Map<String, PlaceHolder> GLOBAL_REGISTRY = new HashMap<>();
    public static final Map<String, PlaceHolder> PLAYER_REGISTRY = new HashMap<>();

    /**
     * Exactly one of valueSupplier and flatValueSupplier is non-null: valueSupplier when
     * isTextObject is true, flatValueSupplier otherwise.
     */
    public record PlaceHolder(String phKey, boolean isTextObject, Function<class_3222, class_2561> valueSupplier,
                              Function<class_3222, String> flatValueSupplier) {}

    public static void registerGlobal(String phKey, Supplier<String> supplier) {
        // The supplier runs each time the function is applied, not once at registration, and the
        // player argument is ignored.
        GLOBAL_REGISTRY.put(phKey, new PlaceHolder(phKey, false, null, player -> supplier.get()));
    }

    public static void registerGlobalStyled(String phKey, Supplier<class_2561> supplier) {
        GLOBAL_REGISTRY.put(phKey, new PlaceHolder(phKey, true, player -> supplier.get(), null));
    }

    public static void registerPerPlayer(String phKey, Function<class_3222, String> supplier) {
        PLAYER_REGISTRY.put(phKey, new PlaceHolder(phKey, false, null, supplier));
    }

    public static void registerPerPlayerStyled(String phKey, Function<class_3222, class_2561> supplier) {
        PLAYER_REGISTRY.put(phKey, new PlaceHolder(phKey, true, supplier, null));
    }

    static {
        // The comparison uses the unrounded TPS, so 17.96 shows as "18.0" yet fails a threshold of
        // 18. With thresholds of 18, 15 and 10, a TPS of 16.2 gets the second formatting, and
        // anything below 10 gets the last.
        registerGlobalStyled("%TPS_STYLED%", () -> {
            double tps = StatisticsUtils.calculateTPS();
            // String.format uses the default locale, so the decimal separator can be a comma.
            return class_2561.method_43470(String.format("%.1f", tps))
                    .method_27694(style -> {
                        if (tps >= CustomTAB.CONFIG.maxTpsForGreen) {
                            return style.method_10977(class_124.field_1060);
                        } else if (tps >= CustomTAB.CONFIG.maxTpsForGold) {
                            return style.method_10977(class_124.field_1065);
                        } else if (tps >= CustomTAB.CONFIG.maxTpsForRed) {
                            return style.method_10977(class_124.field_1061);
                        } else {
                            return style.method_10977(class_124.field_1079);
                        }
                    });
        });

        registerGlobalStyled("%MSPT_STYLED%", () -> {
            double mspt = StatisticsUtils.getMSPT();
            return class_2561.method_43470(String.format("%.1f", mspt))
                    .method_27694(style -> {
                        // Each TPS threshold is turned into a milliseconds-per-tick ceiling, and
                        // lower MSPT is better, hence <=. A threshold of 20 gives 50 ms, so 48 ms
                        // takes the first branch. A threshold of 0 gives Infinity, which every
                        // MSPT passes.
                        if (mspt <= 1000.0 / CustomTAB.CONFIG.maxTpsForGreen) {
                            return style.method_10977(class_124.field_1060);
                        } else if (mspt <= 1000.0 / CustomTAB.CONFIG.maxTpsForGold) {
                            return style.method_10977(class_124.field_1065);
                        } else if (mspt <= 1000.0 / CustomTAB.CONFIG.maxTpsForRed) {
                            return style.method_10977(class_124.field_1061);
                        } else {
                            return style.method_10977(class_124.field_1079);
                        }
                    });
        });

        registerGlobal("%TPS%", () -> String.format("%.1f", StatisticsUtils.calculateTPS()));
        registerGlobal("%MSPT%", () -> String.format("%.1f", StatisticsUtils.getMSPT()));
        registerGlobal("%PLAYERS%", () -> String.valueOf(CustomTAB.serverInstance.method_3788()));
        registerGlobal("%RAM%", StatisticsUtils::getRam);
        registerGlobal("%MAXRAM%", StatisticsUtils::getMaxRam);
        registerGlobal("%UPTIME%", StatisticsUtils::getUptime);
        // A null player yields "Unknown" instead of a name.
        registerPerPlayer("%PLAYER%", player -> player == null ? "Unknown" : player.method_5820());
    }
}
