/*
 * Runs one complete tumble-slot round per request. It checks that the table is enabled and that
 * the player may play, charges the clamped bet, and lets CascadeLogic compute every cascade step.
 * It then records the result and sends it in one packet. The client supplies only a bet index; any
 * payout is handed to Rounds.schedule here.
 */
package brarorex.common.server.games;

import brarorex.BraroRexMod;
import brarorex.common.config.CasinoConfig;
import brarorex.common.economy.Wallet;
import brarorex.common.games.CascadeLogic;
import brarorex.common.server.CasinoServer;
import brarorex.common.server.CasinoServerStats;
import brarorex.common.server.Rounds;
import brarorex.network.payload.CascadePayloads;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/** Каскад — Tumble-слоты. See {@link CascadeLogic}. */
public final class CascadeTable {
    private static final Random RNG = new SecureRandom();

    private CascadeTable() {}

    public static void handle(class_3222 player, int betIndex) {
        if (player == null) return;
        if (!CasinoConfig.cascadeEnabled) { Rounds.error(player, "brarorex.error.cascade_off"); return; }
        if (!Rounds.check(player)) return;

        // Out-of-range indices snap to the nearest bet, e.g. -3 becomes 0 and 99 becomes
        // BETS.length - 1.
        int idx = Math.max(0, Math.min(CascadeLogic.BETS.length - 1, betIndex));
        int bet = CascadeLogic.BETS[idx];
        // Coins are taken before the spin is computed, so a failed calculation must hand the bet
        // back, which the catch block does with chip items.
        if (!Wallet.takeCoins(player, bet)) { Rounds.error(player, "brarorex.not_enough"); return; }

        CascadeLogic.Result result;
        try {
            result = CascadeLogic.play(bet, RNG);
        } catch (Throwable e) {
            BraroRexMod.LOGGER.error("каскад: ошибка расчёта", e);
            Wallet.give(player, new class_1799(BraroRexMod.CASINO_CHIP, bet));
            Rounds.error(player, "brarorex.error.spinning");
            return;
        }

        // Flatten per-step data into parallel arrays for the packet.
        List<CascadeLogic.Step> steps = result.steps();
        int n = steps.size();
        // Step i occupies indices i*CELLS through i*CELLS+CELLS-1, so with 3 steps each array
        // holds 3*CELLS values and the third step starts at 2*CELLS. With no steps all four arrays
        // are empty and the packet still carries the initial grid, bet and payout.
        int[] winners = new int[n * CascadeLogic.CELLS];
        int[] after = new int[n * CascadeLogic.CELLS];
        int[] coins = new int[n];
        double[] mult = new double[n];
        for (int i = 0; i < n; i++) {
            CascadeLogic.Step s = steps.get(i);
            System.arraycopy(s.winners(), 0, winners, i * CascadeLogic.CELLS, CascadeLogic.CELLS);
            System.arraycopy(s.gridAfter(), 0, after, i * CascadeLogic.CELLS, CascadeLogic.CELLS);
            coins[i] = s.coins();
            mult[i] = s.multiplier();
        }

        int payout = result.payout();
        BraroRexMod.debug("каскад: " + player.method_5477().getString() +
                " ставка=" + bet + " каскадов=" + n + " выплата=" + payout);
        // Only a positive payout is scheduled, but a loss is still recorded in the stats with
        // payout 0.
        if (payout > 0) Rounds.schedule(player, class_1799.field_8037, payout);

        CasinoServerStats.onGame(player.method_5667(), player.method_5477().getString(), bet, payout);
        CasinoServer.markDirty();
        Rounds.lock(player);

        ServerPlayNetworking.send(player, new CascadePayloads.CascadeResultS2C(
                result.initial(), winners, after, mult, coins, bet, payout));
    }
}
