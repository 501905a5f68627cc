/*
 * Holds the latest values the server has pushed to this client in static fields and hands them to
 * screens, using local CasinoConfig values until server settings arrive. Network handlers call the
 * on* methods, and screens read through two kinds of accessor. The take* methods return the
 * pending result and reset it to null, or to -1 for the coin flag, so one reader consumes each
 * result. The stats, battle and trade accessors return their snapshot without clearing it. A
 * numeric setting stored as zero or below makes its accessor fall back to CasinoConfig, and clear
 * returns every field to its startup value.
 */
package brarorex.client.net;

import brarorex.BraroRexMod;
import brarorex.client.gui.RouletteScreen;
import brarorex.common.config.CasinoConfig;
import brarorex.network.payload.BattlePayloads;
import brarorex.network.payload.CascadePayloads;
import brarorex.network.payload.CasePayloads;
import brarorex.network.payload.CrashPayloads;
import brarorex.network.payload.EconomyPayloads;
import brarorex.network.payload.MinesPayloads;
import brarorex.network.payload.RoulettePayloads;
import brarorex.network.payload.SlotsPayloads;
import brarorex.network.payload.TradePayloads;
import brarorex.network.payload.UpgradePayloads;

import java.util.ArrayList;
import java.util.List;

/** Mutable snapshot of what the server told us. */
public final class ClientCasinoState {
    private ClientCasinoState() {}

    /** Параметры рулетки с сервера. */
    private static boolean rouletteEnabled = true;
    /**
     * Zero means no server limit has arrived yet, and rouletteMaxBet() then returns
     * CasinoConfig.rouletteMaxBet.
     */
    private static int rouletteMaxBet = 0;
    /**
     * Null until the server sends a non-empty chip list; until then rouletteChips() substitutes
     * the config list.
     */
    private static int[] rouletteChips;
    private static RoulettePayloads.RouletteResultS2C rouletteResult;

    /** Параметры и результаты остальных игр (эфемерные). */
    private static boolean slotsEnabled = true, cascadeEnabled = true,
            crashEnabled = true, minesEnabled = true;
    /**
     * Zero or less counts as unset: if the server sends 0, crashHouseEdge() and minesHouseEdge()
     * return the CasinoConfig edges.
     */
    private static double crashEdge = 0, minesEdge = 0;
    private static int minesMax = 0;
    private static SlotsPayloads.SlotsResultS2C slotsResult;
    private static CascadePayloads.CascadeResultS2C cascadeResult;
    private static CrashPayloads.CrashStartS2C crashStart;
    private static CrashPayloads.CrashResultS2C crashResult;
    private static MinesPayloads.MinesSyncS2C minesSync;

    /**
     * One feed line. The at field records the creation time in milliseconds, and pruneFeed
     * compares it against the clock to expire the entry.
     */
    public static final class Feed {
        public final String text; public final int color; public final long at =
                System.currentTimeMillis();
        public Feed(String text, int color) { this.text = text; this.color = color; }
    }
    /**
     * Holds the newest entry first, trimmed to eight by onFeed and aged out by pruneFeed. The list
     * is public and mutable, so readers see it change in place.
     */
    public static final List<Feed> FEED = new ArrayList<>();

    private static CasePayloads.CaseResultS2C caseResult;
    private static UpgradePayloads.UpgradeResultS2C upgradeResult;
    private static EconomyPayloads.StatsS2C stats;
    private static BattlePayloads.BattleSyncS2C battle;
    private static TradePayloads.TradeSyncS2C trade;
    private static String error;
    /** 1 — успех, 0 — отказ, -1 — нет результата. */
    private static int coinResult = -1;

    /** Ограничения баттла от сервера. */
    private static int battleMaxSlots = 0;          // 0 = сервер ещё не передал
    private static boolean battleBots;
    private static int battleSpinMs;

    /**
     * Each on* setter overwrites the previous value, so a result that has not been taken is lost
     * when the next one arrives.
     */
    public static void onCaseResult(CasePayloads.CaseResultS2C p) { caseResult = p; }
    public static void onUpgradeResult(UpgradePayloads.UpgradeResultS2C p) {
        upgradeResult = p;
    }
    public static void onStats(EconomyPayloads.StatsS2C p) { stats = p; }
    public static void onBattle(BattlePayloads.BattleSyncS2C p) { battle = p; }
    public static void onTrade(TradePayloads.TradeSyncS2C p) { trade = p; }
    public static void onError(String langKey) { error = langKey; }
    public static void onCoinResult(boolean ok) { coinResult = ok ? 1 : 0; }

    /** Сервер прислал свои ограничения — обновляем локальные значения. */
    public static void onServerSettings(EconomyPayloads.ServerSettingsS2C p) {
        // Clamped to at least 2, so a server value of 0 or 1 becomes 2. Once settings arrive, the
        // config fallback in battleMaxSlots() is not reached again until clear.
        battleMaxSlots = Math.max(2, p.battleMaxSlots());
        battleBots = p.battleBots();
        battleSpinMs = p.battleSpinMs();
        rouletteEnabled = p.rouletteEnabled();
        // Clamped to at least 1, so a 0 from the server becomes 1 instead of falling back to
        // CasinoConfig.rouletteMaxBet.
        rouletteMaxBet = Math.max(1, p.rouletteMaxBet());
        // A null or empty chip array keeps whatever list was stored before. A non-empty array is
        // cloned, so the stored array is separate from the payload's.
        if (p.rouletteChips() != null && p.rouletteChips().length > 0)
            rouletteChips = p.rouletteChips().clone();
        slotsEnabled = p.slotsEnabled(); cascadeEnabled = p.cascadeEnabled();
        crashEnabled = p.crashEnabled(); crashEdge = p.crashHouseEdge();
        minesEnabled = p.minesEnabled(); minesEdge = p.minesHouseEdge();
        // Stored unclamped, so a 0 here makes minesMaxMines() use the config limit.
        minesMax = p.minesMaxMines();
    }

    public static boolean slotsEnabled() { return slotsEnabled; }
    public static boolean cascadeEnabled() { return cascadeEnabled; }
    public static boolean crashEnabled() { return crashEnabled; }
    public static boolean minesEnabled() { return minesEnabled; }
    public static double crashHouseEdge() {
        return crashEdge > 0 ? crashEdge : CasinoConfig.crashHouseEdge;
    }
    public static double minesHouseEdge() {
        return minesEdge > 0 ? minesEdge : CasinoConfig.minesHouseEdge;
    }
    public static int minesMaxMines() {
        return minesMax > 0 ? minesMax
                : CasinoConfig.minesMaxMines;
    }

    public static void onSlotsResult(SlotsPayloads.SlotsResultS2C p) { slotsResult = p; }
    public static SlotsPayloads.SlotsResultS2C takeSlotsResult() {
        var r = slotsResult; slotsResult = null; return r;
    }
    public static void onCascadeResult(CascadePayloads.CascadeResultS2C p) {
        cascadeResult = p;
    }
    public static CascadePayloads.CascadeResultS2C takeCascadeResult() {
        var r = cascadeResult; cascadeResult = null; return r;
    }
    public static void onCrashStart(CrashPayloads.CrashStartS2C p) { crashStart = p; }
    public static CrashPayloads.CrashStartS2C takeCrashStart() {
        var r = crashStart; crashStart = null; return r;
    }
    public static void onCrashResult(CrashPayloads.CrashResultS2C p) { crashResult = p; }
    public static boolean hasCrashResult() { return crashResult != null; }
    public static CrashPayloads.CrashResultS2C takeCrashResult() {
        var r = crashResult; crashResult = null; return r;
    }
    public static void onMinesSync(MinesPayloads.MinesSyncS2C p) { minesSync = p; }
    public static MinesPayloads.MinesSyncS2C takeMinesSync() {
        var r = minesSync; minesSync = null; return r;
    }

    public static int battleMaxSlots() {
        return battleMaxSlots > 0 ? battleMaxSlots
                : CasinoConfig.battleMaxSlots;
    }
    public static boolean battleBots() { return battleBots; }
    /**
     * Example: a server spin time of 0 is stored as 0, so this returns CasinoConfig.battleSpinMs.
     */
    public static int battleSpinMs() {
        return battleSpinMs > 0 ? battleSpinMs
                : CasinoConfig.battleSpinMs;
    }

    public static boolean rouletteEnabled() { return rouletteEnabled; }
    public static int rouletteMaxBet() {
        return rouletteMaxBet > 0 ? rouletteMaxBet
                : CasinoConfig.rouletteMaxBet;
    }
    /**
     * Falls back to the config chips while none are stored. Because clear resets the field to
     * null, the fallback applies again after a clear.
     */
    public static int[] rouletteChips() {
        return (rouletteChips == null || rouletteChips.length == 0)
                ? CasinoConfig.rouletteChips : rouletteChips;
    }
    public static void onRouletteResult(RoulettePayloads.RouletteResultS2C p) {
        rouletteResult = p;
    }
    public static RoulettePayloads.RouletteResultS2C takeRouletteResult() {
        var r = rouletteResult; rouletteResult = null; return r;
    }
    public static boolean hasRouletteResult() { return rouletteResult != null; }

    /** 1 = ok, 0 = fail, -1 = result not ready yet. Reading clears it. */
    public static int takeCoinResult() {
        // Because the flag resets to -1, a second call before the next onCoinResult returns -1, as
        // if no answer had come.
        int r = coinResult; coinResult = -1; return r;
    }

    public static void onFeed(EconomyPayloads.FeedS2C p) {
        // Uses an empty string when method_7960 is true on the item, and otherwise the getString
        // of method_7964's result. The line then reads player name, arrow, item.
        String item = p.item().method_7960() ? "" : p.item().method_7964().getString();
        String text = p.playerName() + "  →  " + item;
        // Inserted at index 0 so the newest entry comes first. The loop trims from the end, so
        // when eight entries are present a ninth drops the oldest.
        FEED.add(0, new Feed(text, p.color()));
        while (FEED.size() > 8) FEED.remove(FEED.size() - 1);
    }

    /** Consume the result only if it belongs to the given case. */
    public static CasePayloads.CaseResultS2C takeCaseResult(String caseId) {
        CasePayloads.CaseResultS2C r = caseResult;
        // A result for a different case stays stored for that case's caller; only a matching
        // caseId clears it.
        if (r != null && r.caseId().equals(caseId)) { caseResult = null; return r; }
        return null;
    }

    public static boolean hasCaseResult() { return caseResult != null; }

    public static UpgradePayloads.UpgradeResultS2C takeUpgradeResult() {
        var r = upgradeResult; upgradeResult = null; return r;
    }

    /**
     * These three return the snapshot without clearing it, so every caller sees the same value
     * until the next sync or clear.
     */
    public static EconomyPayloads.StatsS2C stats() { return stats; }
    public static BattlePayloads.BattleSyncS2C battle() { return battle; }
    public static TradePayloads.TradeSyncS2C trade() { return trade; }

    public static String takeError() {
        String e = error; error = null; return e;
    }

    /** Полный сброс состояния клиента. */
    public static void clear() {
        // Resets limits and enable flags as well as results, so the accessors fall back to
        // CasinoConfig until new server settings arrive.
        caseResult = null; upgradeResult = null; stats = null; battle = null;
        trade = null; error = null; coinResult = -1; FEED.clear();
        battleMaxSlots = 0; battleBots = false; battleSpinMs = 0;
        rouletteEnabled = true; rouletteMaxBet = 0; rouletteChips = null;
        rouletteResult = null;
        slotsEnabled = true; cascadeEnabled = true; crashEnabled = true;
        minesEnabled = true; crashEdge = 0; minesEdge = 0; minesMax = 0;
        slotsResult = null; cascadeResult = null; crashStart = null;
        crashResult = null; minesSync = null;
        RouletteScreen.reset();
        BraroRexMod.log("Состояние клиента очищено");
    }

    /** Drop feed entries older than 8 s so alerts fade on their own. */
    public static void pruneFeed() {
        long now = System.currentTimeMillis();
        // An entry is removed once more than 8000 ms have passed since it was built. An entry
        // exactly 8000 ms old stays until the next call.
        FEED.removeIf(f -> now - f.at > 8000);
    }
}
