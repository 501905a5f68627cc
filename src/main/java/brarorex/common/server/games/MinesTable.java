/*
 * Runs one mines round per player. start charges the bet and places the mines, and open reveals
 * one cell at a time. The round ends on a mine, on cashout, when every safe cell is open, or on
 * disconnect. The mine layout in Round.board stays in ACTIVE on the server. After each change,
 * send copies only the revealed states, picks, mine count, bet, multiplier and payout into a sync
 * packet. Every ending removes the player's entry, and any reply is sent after the removal.
 */
package brarorex.common.server.games;

import brarorex.BraroRexMod;
import brarorex.common.config.CasinoConfig;
import brarorex.common.economy.Wallet;
import brarorex.common.games.MinesLogic;
import brarorex.common.server.CasinoServer;
import brarorex.common.server.CasinoServerStats;
import brarorex.common.server.Rounds;
import brarorex.network.payload.MinesPayloads;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * Мины. Авторитетный грид и раскладка живут только на сервере.
 * Клиент получает только состояние клеток в {@link MinesPayloads.MinesSyncS2C}.
 */
public final class MinesTable {
    private static final Random RNG = new SecureRandom();

    /** Значения в {@code revealed[]}: закрыто, пусто, мина. */
    public static final int CLOSED = 2;
    public static final int EMPTY = 0;
    public static final int MINE = 1;

    private static final class Round {
        /**
         * A true value marks a mine, since open treats a true cell as a hit.
         */
        final boolean[] board;
        final int[] revealed; // длина 25, изначально CLOSED
        final int mines;
        final int bet;
        /**
         * Incremented once per safe cell; it drives both the payout and the auto-cashout check.
         */
        int picks; // safe clicks so far
        Round(boolean[] board, int mines, int bet) {
            this.board = board;
            this.revealed = new int[MinesLogic.CELLS];
            Arrays.fill(revealed, CLOSED);
            this.mines = mines;
            this.bet = bet;
        }
    }

    /** активные раунды. Один на игрока. */
    private static final Map<UUID, Round> ACTIVE = new HashMap<>();

    private MinesTable() {}

    public static boolean active(UUID uuid) { return ACTIVE.containsKey(uuid); }

    /** начать новый раунд. */
    public static void start(class_3222 player, int betIndex, int mines) {
        if (player == null) return;
        if (!CasinoConfig.minesEnabled) { Rounds.error(player, "brarorex.error.mines_off"); return; }
        // already in round: resend current state
        Round existing = ACTIVE.get(player.method_5667());
        if (existing != null) {
            send(player, existing, true, false);
            return;
        }
        if (!Rounds.check(player)) return;

        int idx = Math.max(0, Math.min(MinesLogic.BETS.length - 1, betIndex));
        int bet = MinesLogic.BETS[idx];
        int m = MinesLogic.clampMines(mines);
        // The count is first clamped by MinesLogic and then capped by the config maximum.
        if (m > CasinoConfig.minesMaxMines) m = CasinoConfig.minesMaxMines;

        if (!Wallet.takeCoins(player, bet)) { Rounds.error(player, "brarorex.not_enough"); return; }

        Round round = new Round(MinesLogic.board(RNG, m), m, bet);
        ACTIVE.put(player.method_5667(), round);
        BraroRexMod.debug("мины: " + player.method_5477().getString() + " ставка=" + bet + " мин=" + m);
        Rounds.lock(player);

        send(player, round, true, false);
    }

    /** открыть клетку. */
    public static void open(class_3222 player, int cell) {
        if (player == null) return;
        Round r = ACTIVE.get(player.method_5667());
        if (r == null) return;
        // Out-of-range cells are ignored without any reply.
        if (cell < 0 || cell >= MinesLogic.CELLS) return;
        if (r.revealed[cell] != CLOSED) { send(player, r, true, false); return; } // already open — resend

        Rounds.lock(player);

        if (r.board[cell]) {
            // взорвали мину → ставка сгорела, показать все мины
            r.revealed[cell] = MINE;
            // Every mine is exposed, so the final packet shows the whole layout, while unopened
            // safe cells stay CLOSED.
            for (int i = 0; i < MinesLogic.CELLS; i++) {
                if (r.board[i]) r.revealed[i] = MINE; // раскрыть все мины
            }
            ACTIVE.remove(player.method_5667());
            BraroRexMod.debug("мины: " + player.method_5477().getString() + " попал на мину (" + r.picks + " открыто, ставка сгорела)");
            CasinoServerStats.onGame(player.method_5667(), player.method_5477().getString(), r.bet, 0);
            CasinoServer.markDirty();
            // Passing active=false and busted=true makes send report a payout of 0.
            send(player, r, false, true);
            return;
        }

        // безопасная клетка
        r.revealed[cell] = EMPTY;
        r.picks++;
        int safeCells = MinesLogic.CELLS - r.mines;
        // With 25 cells and 3 mines there are 22 safe cells, so the 22nd safe pick ends the round
        // and pays automatically.
        if (r.picks >= safeCells) {
            // Все безопасные открыты -> авто-зачёт.
            cashoutInternal(player, r);
            return;
        }
        send(player, r, true, false);
    }

    /** забрать текущую выплату, завершить раунд. */
    public static void cashout(class_3222 player) {
        if (player == null) return;
        Round r = ACTIVE.get(player.method_5667());
        if (r == null) return;
        cashoutInternal(player, r);
    }

    private static void cashoutInternal(class_3222 player, Round r) {
        // The round is removed first so it cannot be cashed out twice.
        ACTIVE.remove(player.method_5667());
        int payout = MinesLogic.payout(r.bet, r.picks, r.mines, CasinoConfig.minesHouseEdge);
        // A non-positive payout is treated as a cancel: the bet is returned as chip items and no
        // game is recorded in the stats.
        if (payout <= 0) {
            // нулевая выплата — вернуть ставку фишками.
            Wallet.give(player, new class_1799(BraroRexMod.CASINO_CHIP, r.bet));
            BraroRexMod.debug("мины: " + player.method_5477().getString() + " отменил раунд");
            send(player, r, false, false);
            return;
        }
        BraroRexMod.debug("мины: " + player.method_5477().getString() + " забрал " + payout +
                " (открыто " + r.picks + " из " + (MinesLogic.CELLS - r.mines) + ", мин " + r.mines + ")");
        Rounds.schedule(player, class_1799.field_8037, payout);
        CasinoServerStats.onGame(player.method_5667(), player.method_5477().getString(), r.bet, payout);
        CasinoServer.markDirty();
        send(player, r, false, false);
    }

    /** Отключение → раунд снят; если что-то открыто, засчитывается проигрыш, иначе ставка возвращается. */
    public static void onDisconnect(class_3222 player) {
        if (player == null) return;
        Round r = ACTIVE.remove(player.method_5667());
        // A round with at least one safe pick is recorded as a loss with no refund. An untouched
        // round returns the bet as chips and is not recorded.
        if (r != null && r.picks > 0) {
            CasinoServerStats.onGame(player.method_5667(), player.method_5477().getString(), r.bet, 0);
            CasinoServer.markDirty();
        } else if (r != null) {
            Wallet.give(player, new class_1799(BraroRexMod.CASINO_CHIP, r.bet));
        }
    }

    public static void reset() {
        ACTIVE.clear();
    }

    private static void send(class_3222 player, Round r, boolean active, boolean busted) {
        // On a bust the payout is forced to 0, while the multiplier is still computed from picks.
        int payout = busted ? 0 : MinesLogic.payout(r.bet, r.picks, r.mines, CasinoConfig.minesHouseEdge);
        double mult = MinesLogic.cappedMultiplier(r.picks, r.mines, CasinoConfig.minesHouseEdge, r.bet);
        ServerPlayNetworking.send(player, new MinesPayloads.MinesSyncS2C(
                active, r.revealed.clone(), r.picks, r.mines, r.bet, mult, payout, !active, busted));
    }
}
