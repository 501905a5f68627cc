/*
 * Defines the network message records for coin exchange, player statistics, the case list, server
 * game settings, error keys and a live drop feed. Each record pairs a static ID, built by
 * BraroRexMod.id from a fixed string, with a CODEC that writes its fields to the buffer and reads
 * them back. The simple records compose per-field codecs. The records that carry lists or arrays
 * use hand-written write and read lambdas, which must consume fields in exactly the order they
 * were written, or every later field shifts. The nested StatsEntry and CaseEntry records supply
 * package-level write and read helpers that StatsS2C and CasesS2C loop over behind a count prefix.
 */
package brarorex.network.payload;

import brarorex.BraroRexMod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Обмен монет / кейсы / статистика / настройки / фиды / ошибки. */
public final class EconomyPayloads {
    private EconomyPayloads() {}

    /**
     * Field codecs are listed in constructor order (index, sell, amount), and the final
     * constructor reference receives the decoded values in that same order, so reordering one side
     * swaps the two int values without any error.
     */
    public record CoinExchangeC2S(int index, boolean sell, int amount) implements class_8710 {
        public static final class_8710.class_9154<CoinExchangeC2S> ID = new class_8710.class_9154<>(BraroRexMod.id("coin_exchange"));
        public static final class_9139<class_9129, CoinExchangeC2S> CODEC = class_9139.method_56436(
                class_9135.field_48550, CoinExchangeC2S::index, class_9135.field_48547, CoinExchangeC2S::sell,
                class_9135.field_48550, CoinExchangeC2S::amount, CoinExchangeC2S::new
        );
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record CoinResultS2C(boolean ok) implements class_8710 {
        public static final class_8710.class_9154<CoinResultS2C> ID = new class_8710.class_9154<>(BraroRexMod.id("coin_result"));
        public static final class_9139<class_9129, CoinResultS2C> CODEC = class_9139.method_56434(
                class_9135.field_48547, CoinResultS2C::ok, CoinResultS2C::new
        );
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record StatsRequestC2S(boolean reset) implements class_8710 {
        public static final class_8710.class_9154<StatsRequestC2S> ID = new class_8710.class_9154<>(BraroRexMod.id("stats_request"));
        public static final class_9139<class_9129, StatsRequestC2S> CODEC = class_9139.method_56434(
                class_9135.field_48547, StatsRequestC2S::reset, StatsRequestC2S::new
        );
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    /**
     * Carries eleven int counters between the name and biggestItem strings; write and read below
     * walk them in declaration order, so a new field has to be added to both at the same position.
     */
    public record StatsEntry(String name, int casesOpened, int coinsSpent, int coinsWon,
                             int itemsWon, int upgradesWon, int upgradesLost,
                             int battlesWon, int battlesLost,
                             int gamesSpins, int gamesWon,
                             int biggestWinCoins, String biggestItem) {
        /**
         * Net coin balance, e.g. coinsWon 150 and coinsSpent 200 give -50; the int subtraction
         * wraps if the counters are near the int limits.
         */
        public int net() { return coinsWon - coinsSpent; }
        /**
         * name is written as given, while a null biggestItem goes out as an empty string, so read
         * always yields a non-null biggestItem.
         */
        static void write(class_9129 buf, StatsEntry e) {
            buf.method_10814(e.name);
            buf.method_10804(e.casesOpened); buf.method_10804(e.coinsSpent); buf.method_10804(e.coinsWon);
            buf.method_10804(e.itemsWon);
            buf.method_10804(e.upgradesWon); buf.method_10804(e.upgradesLost);
            buf.method_10804(e.battlesWon); buf.method_10804(e.battlesLost);
            buf.method_10804(e.gamesSpins); buf.method_10804(e.gamesWon);
            buf.method_10804(e.biggestWinCoins); buf.method_10814(e.biggestItem == null ? "" : e.biggestItem);
        }
        static StatsEntry read(class_9129 buf) {
            // Java evaluates constructor arguments left to right, so these reads consume the
            // string, the eleven ints and the final string in the order write produced them.
            return new StatsEntry(buf.method_19772(), buf.method_10816(), buf.method_10816(), buf.method_10816(),
                    buf.method_10816(), buf.method_10816(), buf.method_10816(),
                    buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816(),
                    buf.method_10816(), buf.method_19772());
        }
    }

    public record StatsS2C(StatsEntry me, List<StatsEntry> top) implements class_8710 {
        public static final class_8710.class_9154<StatsS2C> ID = new class_8710.class_9154<>(BraroRexMod.id("stats"));
        /**
         * Writes me first, then the number of top entries, then each top entry; the reader mirrors
         * that order.
         */
        public static final class_9139<class_9129, StatsS2C> CODEC = class_9139.method_56438(
                (v, buf) -> {
                    StatsEntry.write(buf, v.me);
                    buf.method_10804(v.top.size());
                    for (StatsEntry e : v.top) StatsEntry.write(buf, e);
                },
                buf -> {
                    StatsEntry me = StatsEntry.read(buf);
                    int n = buf.method_10816();
                    // n is taken from the buffer without clamping: a negative count makes the
                    // ArrayList constructor throw IllegalArgumentException, and zero yields an
                    // empty top list.
                    List<StatsEntry> top = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) top.add(StatsEntry.read(buf));
                    return new StatsS2C(me, top);
                });
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Запись кейса. tiers и weights — параллельные списки: пишется по длине tiers, недостающие веса идут как 0. */
    public record CaseEntry(String id, String title, int price, List<String> tiers, List<Integer> weights) {
        static void write(class_9129 buf, CaseEntry e) {
            // A null title is sent as an empty string; id and the tier strings are written as
            // given.
            buf.method_10814(e.id); buf.method_10814(e.title == null ? "" : e.title); buf.method_10804(e.price);
            // The pair count comes from tiers alone, so weights beyond the length of tiers are
            // never sent.
            buf.method_10804(e.tiers.size());
            for (int i = 0; i < e.tiers.size(); i++) {
                buf.method_10814(e.tiers.get(i));
                // Negative weights are clamped to 0; e.g. tiers [a, b, c] with weights [5, -2] go
                // out as (a,5), (b,0), (c,0).
                buf.method_10804(i < e.weights.size() ? Math.max(0, e.weights.get(i)) : 0);
            }
        }
        static CaseEntry read(class_9129 buf) {
            String id = buf.method_19772(); String title = buf.method_19772(); int price = buf.method_10816();
            int n = buf.method_10816();
            List<String> tiers = new ArrayList<>(n); List<Integer> weights = new ArrayList<>(n);
            // Tiers and weights are read as interleaved pairs, so the decoded lists always have
            // equal length even when the sender's did not.
            for (int i = 0; i < n; i++) { tiers.add(buf.method_19772()); weights.add(buf.method_10816()); }
            return new CaseEntry(id, title, price, tiers, weights);
        }
    }

    /** Список кейсов (тиры + веса). */
    public record CasesS2C(List<CaseEntry> cases) implements class_8710 {
        public static final class_8710.class_9154<CasesS2C> ID = new class_8710.class_9154<>(BraroRexMod.id("cases"));
        /**
         * A count prefix is followed by each CaseEntry; the reader builds a fresh list of exactly
         * that many entries.
         */
        public static final class_9139<class_9129, CasesS2C> CODEC = class_9139.method_56438(
                (v, buf) -> { buf.method_10804(v.cases.size()); for (CaseEntry e : v.cases) CaseEntry.write(buf, e); },
                buf -> { int n = buf.method_10816(); List<CaseEntry> list = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) list.add(CaseEntry.read(buf)); return new CasesS2C(list); });
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Настройки сервера (батлы, рулетка, слоты, каскад, краш, мины) ───────────
    public record ServerSettingsS2C(int battleMaxSlots, boolean battleBots, int battleSpinMs,
                                    boolean rouletteEnabled, int rouletteMaxBet, int[] rouletteChips,
                                    boolean slotsEnabled, boolean cascadeEnabled,
                                    boolean crashEnabled, double crashHouseEdge,
                                    boolean minesEnabled, double minesHouseEdge, int minesMaxMines) implements class_8710 {
        public static final class_8710.class_9154<ServerSettingsS2C> ID = new class_8710.class_9154<>(BraroRexMod.id("server_settings"));
        /**
         * Both lambdas follow one fixed field sequence: slot limit, bots flag, spin time, roulette
         * flag, max bet, chip list, then the slots, cascade, crash and mines values, with the two
         * house edges sent as doubles.
         */
        public static final class_9139<class_9129, ServerSettingsS2C> CODEC = class_9139.method_56438(
                (v, buf) -> {
                    buf.method_10804(v.battleMaxSlots);
                    buf.method_52964(v.battleBots);
                    buf.method_10804(v.battleSpinMs);
                    buf.method_52964(v.rouletteEnabled);
                    buf.method_10804(v.rouletteMaxBet);
                    // A null chip array is sent as empty, and the chips are copied into a new
                    // array cut to at most 16 entries, leaving the record's own array untouched;
                    // e.g. 20 chips send the first 16.
                    int[] chips = v.rouletteChips == null ? new int[0] : Arrays.copyOf(v.rouletteChips, Math.min(16, v.rouletteChips.length));
                    buf.method_10804(chips.length);
                    for (int c : chips) buf.method_10804(c);
                    buf.method_52964(v.slotsEnabled); buf.method_52964(v.cascadeEnabled);
                    buf.method_52964(v.crashEnabled); buf.method_52940(v.crashHouseEdge);
                    buf.method_52964(v.minesEnabled); buf.method_52940(v.minesHouseEdge);
                    buf.method_10804(v.minesMaxMines);
                },
                buf -> {
                    int maxSlots = buf.method_10816(); boolean bots = buf.readBoolean(); int spinMs = buf.method_10816();
                    boolean roulette = buf.readBoolean(); int maxBet = buf.method_10816();
                    // The received count is clamped to 0..16 to match the writer's cap, so a
                    // negative count yields no chips.
                    int n = Math.min(16, Math.max(0, buf.method_10816()));
                    int[] chips = new int[n];
                    for (int i = 0; i < n; i++) chips[i] = buf.method_10816();
                    // The trailing reads run left to right as constructor arguments, taking slots,
                    // cascade, crash, crash edge, mines, mines edge and max mines in their written
                    // order.
                    return new ServerSettingsS2C(maxSlots, bots, spinMs, roulette, maxBet, chips,
                            buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readDouble(),
                            buf.readBoolean(), buf.readDouble(), buf.method_10816());
                });
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Ключ локализации ошибки. */
    public record ErrorS2C(String langKey) implements class_8710 {
        public static final class_8710.class_9154<ErrorS2C> ID = new class_8710.class_9154<>(BraroRexMod.id("error"));
        public static final class_9139<class_9129, ErrorS2C> CODEC = class_9139.method_56438(
                (v, buf) -> buf.method_10814(v.langKey), buf -> new ErrorS2C(buf.method_19772()));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Лайв-лента выбивших ──────────────────────────────────────────────────────

    public record FeedS2C(String playerName, class_1799 item, String caseName, int color, int value) implements class_8710 {
        public static final class_8710.class_9154<FeedS2C> ID = new class_8710.class_9154<>(BraroRexMod.id("feed"));
        /**
         * Composes five field codecs in constructor order; the item goes through
         * class_1799.field_49268, while the two strings and the two ints use the same field codecs
         * as the other composed records.
         */
        public static final class_9139<class_9129, FeedS2C> CODEC = class_9139.method_56906(
                class_9135.field_48554, FeedS2C::playerName,
                class_1799.field_49268, FeedS2C::item,
                class_9135.field_48554, FeedS2C::caseName,
                class_9135.field_48550, FeedS2C::color,
                class_9135.field_48550, FeedS2C::value, FeedS2C::new
        );
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
}
