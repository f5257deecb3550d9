/*
 * Tracks whether server-wide statistics and per-player values have moved enough since the last
 * check, so a caller can skip redrawing when nothing changed. hasGlobalDataChanged polls TPS, RAM,
 * uptime and the player count from StatisticsUtils and the server, and hasPlayerDataChanged polls
 * four values from a player. Each value is compared against its last stored copy. All state is
 * static and shared across calls in plain HashMaps. forceUpdate empties both caches so the next
 * check of each kind reports a change.
 */
package pelvinex.com.utils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_3222;

import pelvinex.com.CustomTAB;

public class DataCache {
    /**
     * Keys and value types are "tps" Double, "ram" and "maxRam" String, "uptime" String and
     * "players" Integer; the casts in hasGlobalDataChanged rely on these types.
     */
    private static final Map<String, Object> globalCache = new HashMap<>();
    private static final Map<String, Map<String, Object>> playerCache = new HashMap<>();
    /**
     * Each timestamp advances only when a changed value is stored, so once its interval has
     * passed, an unchanged value is re-read on every call until it differs.
     */
    private static long lastTpsUpdate = 0;
    private static long lastRamUpdate = 0;
    private static long lastUptimeUpdate = 0;
    private static long lastPlayersUpdate = 0;

    /**
     * Minimum gaps in milliseconds between re-reads of each value, measured against
     * System.currentTimeMillis().
     */
    private static final long TPS_CACHE_TIME = 200;
    private static final long RAM_CACHE_TIME = 2000;
    private static final long UPTIME_CACHE_TIME = 1000;
    private static final long PLAYERS_CACHE_TIME = 500;

    public static boolean hasGlobalDataChanged() {
        long currentTime = System.currentTimeMillis();
        boolean changed = false;

        if (currentTime - lastTpsUpdate >= TPS_CACHE_TIME) {
            double currentTps = StatisticsUtils.calculateTPS();
            Object cachedTps = globalCache.get("tps");
            // A TPS drift of 0.1 or less counts as no change: with 19.95 cached, a reading of 20.0
            // differs by 0.05, so the cache and timestamp stay as they are.
            if (cachedTps == null || Math.abs((Double) cachedTps - currentTps) > 0.1) {
                globalCache.put("tps", currentTps);
                lastTpsUpdate = currentTime;
                changed = true;
            }
        }

        if (currentTime - lastRamUpdate >= RAM_CACHE_TIME) {
            String currentRam = StatisticsUtils.getRam();
            String cachedRam = (String) globalCache.get("ram");
            if (cachedRam == null || !cachedRam.equals(currentRam)) {
                globalCache.put("ram", currentRam);
                // maxRam is refreshed only alongside a used-RAM change, not on its own.
                globalCache.put("maxRam", StatisticsUtils.getMaxRam());
                lastRamUpdate = currentTime;
                changed = true;
            }
        }

        if (currentTime - lastUptimeUpdate >= UPTIME_CACHE_TIME) {
            String currentUptime = StatisticsUtils.getUptime();
            String cachedUptime = (String) globalCache.get("uptime");
            if (cachedUptime == null || !cachedUptime.equals(currentUptime)) {
                globalCache.put("uptime", currentUptime);
                lastUptimeUpdate = currentTime;
                changed = true;
            }
        }

        if (currentTime - lastPlayersUpdate >= PLAYERS_CACHE_TIME) {
            // The value from method_3788() is boxed to Integer and compared with equals, so only
            // an exact difference counts.
            int currentPlayers = CustomTAB.serverInstance.method_3788();
            Integer cachedPlayers = (Integer) globalCache.get("players");
            if (cachedPlayers == null || !cachedPlayers.equals(currentPlayers)) {
                globalCache.put("players", currentPlayers);
                lastPlayersUpdate = currentTime;
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Returns false for null without touching the cache. Entries are keyed by player name and
     * persist until clearPlayerCache or forceUpdate removes them. The first call for a name always
     * returns true because every cached value starts as null.
     */
    public static boolean hasPlayerDataChanged(class_3222 player) {
        if (player == null) return false;

        String playerName = player.method_5820();
        Map<String, Object> playerData = playerCache.computeIfAbsent(playerName, k -> new HashMap<>());
        boolean changed = false;

        float currentHealth = player.method_6032();
        Float cachedHealth = (Float) playerData.get("health");
        // The health value must move by more than 0.1 to count; food and level below count any
        // difference.
        if (cachedHealth == null || Math.abs(cachedHealth - currentHealth) > 0.1f) {
            playerData.put("health", currentHealth);
            changed = true;
        }

        int currentFood = player.method_7344().method_7586();
        Integer cachedFood = (Integer) playerData.get("food");
        if (cachedFood == null || !cachedFood.equals(currentFood)) {
            playerData.put("food", currentFood);
            changed = true;
        }

        int currentLevel = player.field_7520;
        Integer cachedLevel = (Integer) playerData.get("level");
        if (cachedLevel == null || !cachedLevel.equals(currentLevel)) {
            playerData.put("level", currentLevel);
            changed = true;
        }

        int currentPing = player.field_13967;
        Integer cachedPing = (Integer) playerData.get("ping");
        // Ping needs a jump of more than 50 to count: with 80 cached, 120 is ignored, while 140 is
        // stored and becomes the new baseline.
        if (cachedPing == null || Math.abs(cachedPing - currentPing) > 50) {
            playerData.put("ping", currentPing);
            changed = true;
        }

        return changed;
    }

    public static void forceUpdate() {
        globalCache.clear();
        playerCache.clear();
        // Zero timestamps make every interval test pass, and the cleared maps make every null test
        // pass, so the next global check returns true.
        lastTpsUpdate = 0;
        lastRamUpdate = 0;
        lastUptimeUpdate = 0;
        lastPlayersUpdate = 0;
    }

    public static void clearPlayerCache(String playerName) {
        playerCache.remove(playerName);
    }

    /**
     * Returns null for a key that has not yet been stored or after forceUpdate.
     */
    public static Object getCachedValue(String key) {
        return globalCache.get(key);
    }

    public static Object getCachedPlayerValue(String playerName, String key) {
        Map<String, Object> playerData = playerCache.get(playerName);
        return playerData != null ? playerData.get(key) : null;
    }
}
