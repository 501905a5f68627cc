/*
 * Keeps per-player counters in a static map keyed by UUID string, loaded from and written to a
 * JSON file under the server's save directory. load must run first: it sets the file path that
 * save needs, and if reading fails it leaves the path null so save does nothing. The on* methods
 * only change a row in memory and refresh its name; nothing reaches disk until save, resetAll or a
 * successful resetPlayer runs. entryOf and top turn rows into network entries.
 */
package brarorex.common.server;

import brarorex.BraroRexMod;
import brarorex.common.loot.WeaponPool;
import brarorex.network.payload.EconomyPayloads;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Серверная статистика по игрокам, хранится в brarorex-stats.json.
 *
 * Учитывается: сколько раз открыт кейс, сколько потрачено и выиграно,
 * апгрейды (выигрыш/проигрыш), PvP-бои (победы/поражения) и игровые партии.
 * Ник обновляется при каждом событии — чтобы список был читаемым.
 * Статистику можно обнулить одному игроку или всем сразу.
 */
public final class CasinoServerStats {

    private CasinoServerStats() {}

    /**
     * Fields are public and mutable so Gson can fill them by reflection; counters start at zero
     * and biggestItemTier at -1 so an item of any tier 0 or above replaces the empty default.
     */
    public static final class Row {
        public String name = "";
        public int casesOpened, coinsSpent, coinsWon, itemsWon;
        public int upgradesWon, upgradesLost;
        public int battlesWon, battlesLost;
        public int gamesSpins, gamesWon, biggestWinCoins;
        public String biggestItem = "";
        /** Тир редкости крупнейшего выигранного предмета. */
        public int biggestItemTier = -1;
    }

    /**
     * Keys are UUID.toString() values, which become the top-level object keys in the JSON file.
     */
    private static final Map<String, Row> DATA = new HashMap<>();
    private static Path file;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting()
            .disableHtmlEscaping().create();
    private static final Type MAP_TYPE =
            new TypeToken<HashMap<String, Row>>() {}.getType();

    public static void load(MinecraftServer server) {
        DATA.clear();
        try {
            // The path is set before the existence check, so a missing file still leaves a valid
            // target for the first save.
            file = server.method_27050(class_5218.field_24188).resolve("brarorex-stats.json");
            if (Files.exists(file)) {
                Map<String, Row> loaded = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), MAP_TYPE);
                // Gson yields null for empty file content, and the null check then keeps DATA
                // empty instead of failing.
                if (loaded != null) DATA.putAll(loaded);
                BraroRexMod.log("Статистика сервера загружена (" + DATA.size() + " игроков)");
            }
        } catch (Exception e) {
            BraroRexMod.log("Не удалось прочитать статистику сервера: " + e.getMessage());
            file = null; // не затирать непрочитанный файл
        }
    }

    public static void save() {
        if (file == null) return;
        try {
            Files.createDirectories(file.getParent());
            // The whole map is serialized on every call, replacing the previous file contents.
            Files.writeString(file, GSON.toJson(DATA, MAP_TYPE), StandardCharsets.UTF_8);
        } catch (Exception e) {
            BraroRexMod.log("Не удалось сохранить статистику сервера: " + e.getMessage());
        }
    }

    public static Row of(UUID uuid) {
        // Creates and stores an empty row on first lookup, so even entryOf adds an unknown player
        // to DATA.
        return DATA.computeIfAbsent(uuid.toString(), k -> new Row());
    }

    /** Ник обновляется, если он передан и не пустой. */
    public static EconomyPayloads.StatsEntry entryOf(UUID uuid, String name) {
        Row r = of(uuid);
        if (name != null && !name.isBlank()) r.name = name;
        return new EconomyPayloads.StatsEntry(r.name, r.casesOpened, r.coinsSpent,
                r.coinsWon, r.itemsWon, r.upgradesWon, r.upgradesLost,
                r.battlesWon, r.battlesLost, r.gamesSpins, r.gamesWon, r.biggestWinCoins, r.biggestItem);
    }

    public static List<EconomyPayloads.StatsEntry> top(int limit) {
        List<Row> rows = new ArrayList<>(DATA.values());
        // Rows with no cases, upgrades, battles or games are left out of the ranking, whatever
        // their coin totals.
        rows.removeIf(r -> r.casesOpened == 0 && r.upgradesWon == 0 && r.upgradesLost == 0
                && r.battlesWon == 0 && r.battlesLost == 0 && r.gamesSpins == 0);
        // Ranks by net profit, highest first: won 500 and spent 200 (+300) comes before won 100
        // and spent 0 (+100).
        rows.sort(Comparator.comparingInt((Row r) -> r.coinsWon - r.coinsSpent).reversed());
        List<EconomyPayloads.StatsEntry> out = new ArrayList<>();
        for (Row r : rows) {
            // A limit of zero or less returns an empty list.
            if (out.size() >= limit) break;
            out.add(new EconomyPayloads.StatsEntry(r.name.isEmpty() ? "?" : r.name,
                    r.casesOpened, r.coinsSpent, r.coinsWon, r.itemsWon,
                    r.upgradesWon, r.upgradesLost, r.battlesWon, r.battlesLost,
                    r.gamesSpins, r.gamesWon, r.biggestWinCoins, r.biggestItem));
        }
        return out;
    }

    private static void rememberItem(Row r, class_1799 item) {
        if (item == null || item.method_7960()) return;
        // Only a strictly higher tier replaces the stored item, so on a tie the earlier item's
        // name stays.
        int tier = WeaponPool.rarityIndex(item.method_7909());
        if (tier > r.biggestItemTier) {
            r.biggestItemTier = tier;
            r.biggestItem = item.method_7964().getString();
        }
    }

    public static void onCase(UUID uuid, String name, int cost, class_1799 prize, int prizeValue) {
        Row r = of(uuid);
        r.name = name;
        r.casesOpened++;
        r.coinsSpent += cost;
        r.coinsWon += prizeValue;
        if (prize != null && !prize.method_7960()) r.itemsWon++;
        // Compares one event's prize value, not running totals, so this holds the largest single
        // win.
        if (prizeValue > r.biggestWinCoins) r.biggestWinCoins = prizeValue;
        rememberItem(r, prize);
    }

    public static void onUpgrade(UUID uuid, String name, boolean win, int coinCost, int payoutCoins, class_1799 prize) {
        Row r = of(uuid);
        r.name = name;
        // The coin cost counts on both outcomes; payout, record and item are updated only on a
        // win.
        r.coinsSpent += coinCost;
        if (win) {
            r.upgradesWon++;
            r.coinsWon += payoutCoins;
            if (payoutCoins > r.biggestWinCoins) r.biggestWinCoins = payoutCoins;
            rememberItem(r, prize);
        } else {
            r.upgradesLost++;
        }
    }

    public static void onBattle(UUID uuid, String name, boolean win) {
        Row r = of(uuid);
        r.name = name;
        if (win) r.battlesWon++;
        else r.battlesLost++;
    }

    /** Любая игровая партия: ставка и выплата. */
    public static void onGame(UUID uuid, String name, int bet, int payout) {
        Row r = of(uuid);
        r.name = name;
        r.gamesSpins++;
        r.coinsSpent += bet;
        // A negative payout adds nothing to coinsWon while the bet is still counted; gamesWon
        // rises only for payout above zero.
        r.coinsWon += Math.max(0, payout);
        if (payout > 0) r.gamesWon++;
        if (payout > r.biggestWinCoins) r.biggestWinCoins = payout;
    }

    /** Сброс статистики всем игрокам. */
    public static void resetAll() {
        DATA.clear();
        save();
    }

    /** Сброс статистики одному игроку по нику. */
    public static boolean resetPlayer(String name) {
        // Matches stored names case-insensitively, so every row carrying that name is removed at
        // once.
        boolean removed = DATA.values().removeIf(r -> r.name != null && r.name.equalsIgnoreCase(name));
        if (removed) save();
        return removed;
    }

    public static int players() {
        return DATA.size();
    }
}
