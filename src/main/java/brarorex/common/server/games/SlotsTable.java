/*
 * Handles one slots spin per request. After the enabled and Rounds.check gates, it charges the
 * clamped bet and spins with a SecureRandom. It then derives the payout and win line from the same
 * reels, hands any win to Rounds.schedule, records stats and sends the finished result to the
 * client.
 */
package brarorex.common.server.games;

import brarorex.BraroRexMod;
import brarorex.common.config.CasinoConfig;
import brarorex.common.economy.Wallet;
import brarorex.common.games.SlotsLogic;
import brarorex.common.server.CasinoServer;
import brarorex.common.server.CasinoServerStats;
import brarorex.common.server.Rounds;
import brarorex.network.payload.SlotsPayloads;

import java.security.SecureRandom;
import java.util.Random;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * Слоты. Спин и выплата считаются на сервере,
 * клиент получает готовый результат.
 */
public final class SlotsTable {
    private static final Random RNG = new SecureRandom();

    private SlotsTable() {}

    public static void handle(class_3222 player, int betIndex) {
        if (player == null) return;
        if (!CasinoConfig.slotsEnabled) { Rounds.error(player, "brarorex.error.slots_off"); return; }
        if (!Rounds.check(player)) return;

        // Out-of-range indices snap to the first or last bet, e.g. -1 becomes 0.
        int idx = Math.max(0, Math.min(SlotsLogic.BETS.length - 1, betIndex));
        int bet = SlotsLogic.BETS[idx];
        if (!Wallet.takeCoins(player, bet)) { Rounds.error(player, "brarorex.not_enough"); return; }

        int[] reels = SlotsLogic.spin(RNG);
        // The payout and the winning line are both computed from the reels array that is sent in
        // the packet.
        int payout = SlotsLogic.payout(reels, bet);
        int line = SlotsLogic.winLine(reels);
        BraroRexMod.debug("слоты: " + player.method_5477().getString() + " ставка=" + bet + " линия=" + line + " выплата=" + payout);
        if (payout > 0) Rounds.schedule(player, class_1799.field_8037, payout);
        CasinoServerStats.onGame(player.method_5667(), player.method_5477().getString(), bet, payout);
        CasinoServer.markDirty();
        Rounds.lock(player);
        ServerPlayNetworking.send(player, new SlotsPayloads.SlotsResultS2C(reels, bet, payout, line));
    }
}
