/*
 * Keeps one server-side rocket round per player in ACTIVE, keyed by UUID and shared by start,
 * cashout, tick, onDisconnect and reset. start charges the bet, draws the crash point and stores
 * the current server tick. cashout turns the elapsed ticks, reduced by a latency allowance, into a
 * multiplier and pays only if it is below the crash point. tick ends rounds whose multiplier has
 * reached the crash point or whose flight has hit MAX_FLIGHT_TICKS.
 */
package brarorex.common.server.games;

import brarorex.BraroRexMod;
import brarorex.common.config.CasinoConfig;
import brarorex.common.economy.Wallet;
import brarorex.common.games.CrashLogic;
import brarorex.common.server.CasinoServer;
import brarorex.common.server.CasinoServerStats;
import brarorex.common.server.Rounds;
import brarorex.network.payload.CrashPayloads;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** «Ракета»: раунды и точка взрыва живут на сервере. */
public final class CrashTable {
    private static final Random RNG = new SecureRandom();

    /** Одна активная ракета: точка взрыва, старт в тиках, ставка. */
    private record Round(double crash, long startTick, int bet) {}

    private static final Map<UUID, Round> ACTIVE = new HashMap<>();

    private CrashTable() {}

    public static boolean flying(UUID uuid) { return ACTIVE.containsKey(uuid); }

    public static void start(class_3222 player, int betIndex) {
        if (player == null) return;
        if (!CasinoConfig.crashEnabled) { Rounds.error(player, "brarorex.error.crash_off"); return; }
        // A second start while a round is in flight is refused before any coins are taken.
        if (ACTIVE.containsKey(player.method_5667())) { Rounds.error(player, "brarorex.error.already_flying"); return; }
        if (!Rounds.check(player)) return;

        int idx = Math.max(0, Math.min(CrashLogic.BETS.length - 1, betIndex));
        int bet = CrashLogic.BETS[idx];
        if (!Wallet.takeCoins(player, bet)) { Rounds.error(player, "brarorex.not_enough"); return; }

        double crash = CrashLogic.crashPoint(RNG, CasinoConfig.crashHouseEdge);
        // Without a server the round starts at tick 0; cashout and tick both measure elapsed time
        // from this value.
        long start = player.method_5682() == null ? 0L : player.method_5682().method_3780();
        ACTIVE.put(player.method_5667(), new Round(crash, start, bet));
        BraroRexMod.debug("ракета: " + player.method_5477().getString() + " ставка=" + bet + " взрыв на " + CrashLogic.format(crash));
        Rounds.lock(player);
        ServerPlayNetworking.send(player, new CrashPayloads.CrashStartS2C(bet));
    }

    public static void cashout(class_3222 player) {
        if (player == null) return;
        Round r = ACTIVE.get(player.method_5667());
        if (r == null) { Rounds.error(player, "brarorex.error.round_lost"); return; }

        long now = player.method_5682() == null ? 0L : player.method_5682().method_3780();
        long raw = Math.max(0L, now - r.startTick());

        // Жёсткий порог: нельзя забрать раньше 10 тиков.
        if (raw < CrashLogic.MIN_CASH_TICKS) {
            BraroRexMod.log("ракета: " + player.method_5477().getString() + " нажал «Забрать» слишком рано (" + raw + " тиков из 10)");
            Rounds.error(player, "brarorex.error.crash_early");
            return;
        }
        // Компенсация пинга: вычитаем до 10 тиков задержки, но не опускаемся ниже порога.
        int latencyTicks = 0;
        // The handler value is divided by 100 and clamped to 0..10, e.g. 350 gives 3; any
        // exception leaves the allowance at 0.
        try { latencyTicks = Math.min(10, Math.max(0, player.field_13987.method_52405() / 100)); } catch (Throwable ignored) {}
        // Example: raw 40 with an allowance of 3 counts as 37 ticks, while raw 12 with an
        // allowance of 5 would give 7 and is raised back to MIN_CASH_TICKS.
        long elapsed = Math.max(CrashLogic.MIN_CASH_TICKS, raw - latencyTicks);
        double m = CrashLogic.multiplierAt((int) elapsed);
        // The round is removed before the win check, so both outcomes end it and a repeated
        // cashout reports round_lost.
        ACTIVE.remove(player.method_5667());

        // Reaching exactly the crash point counts as a loss, matching tick, which also explodes
        // the round when m equals r.crash().
        if (m >= r.crash()) {
            BraroRexMod.debug("ракета: " + player.method_5477().getString() + " опоздал (" + CrashLogic.format(m) + " >= " + CrashLogic.format(r.crash()) + ")");
            CasinoServerStats.onGame(player.method_5667(), player.method_5477().getString(), r.bet(), 0);
            CasinoServer.markDirty();
            ServerPlayNetworking.send(player, new CrashPayloads.CrashResultS2C(false, r.crash(), r.bet(), 0));
            return;
        }
        int payout = CrashLogic.payout(r.bet(), m);
        BraroRexMod.debug("ракета: " + player.method_5477().getString() + " забрал на " + CrashLogic.format(m) + " -> " + payout);
        if (payout > 0) Rounds.schedule(player, class_1799.field_8037, payout);
        CasinoServerStats.onGame(player.method_5667(), player.method_5477().getString(), r.bet(), payout);
        CasinoServer.markDirty();
        ServerPlayNetworking.send(player, new CrashPayloads.CrashResultS2C(true, m, r.bet(), payout));
    }

    /** Авто-взрыв раундов по множителю и по таймауту. */
    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty() || server == null) return;
        long now = server.method_3780();
        Iterator<Map.Entry<UUID, Round>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Round> e = it.next();
            Round r = e.getValue();
            long elapsed = now - r.startTick();
            // Отрицательное время — перезапускаем таймер раунда.
            if (elapsed < 0) {
                BraroRexMod.log("ракета: сброс таймера раунда (elapsed=" + elapsed + ")");
                // Round is an immutable record, so the replacement is written back through the
                // entry to keep the new start tick.
                r = new Round(r.crash(), now, r.bet());
                e.setValue(r);
                elapsed = 0L;
            }
            double m = CrashLogic.multiplierAt((int) elapsed);
            // Через 2400 тиков раунд взрывается принудительно.
            boolean timeout = elapsed >= CrashLogic.MAX_FLIGHT_TICKS;
            // Rounds below the crash point and under the time limit stay; every other round is
            // removed through the iterator, which avoids changing the map outside the iteration.
            if (m < r.crash() && !timeout) continue;
            it.remove();
            class_3222 p = server.method_3760().method_14602(e.getKey());
            // If the player is no longer in the player list, the round is dropped without
            // recording a game or sending a result.
            if (p == null) continue;
            BraroRexMod.debug("ракета: " + p.method_5477().getString() + " взорвалась на " + CrashLogic.format(r.crash()));
            CasinoServerStats.onGame(p.method_5667(), p.method_5477().getString(), r.bet(), 0);
            CasinoServer.markDirty();
            ServerPlayNetworking.send(p, new CrashPayloads.CrashResultS2C(false, r.crash(), r.bet(), 0));
        }
    }

    /** Дисконнект во время полёта засчитывается как проигрыш. */
    public static void onDisconnect(class_3222 player) {
        if (player == null) return;
        // Removing the round first means a later tick cannot also report it.
        Round r = ACTIVE.remove(player.method_5667());
        if (r != null) {
            CasinoServerStats.onGame(player.method_5667(), player.method_5477().getString(), r.bet(), 0);
            CasinoServer.markDirty();
        }
    }

    /**
     * Drops every active round without recording stats or refunding bets.
     */
    public static void reset() {
        ACTIVE.clear();
    }
}
