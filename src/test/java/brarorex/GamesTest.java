/*
 * Plays each of the five casino games through the shared host, by clicking the Games tab and game
 * screens at fixed coordinates or by sending client payloads directly. It then checks the server's
 * result payloads against the shared logic classes and counts casino chips in the inventory. Each
 * test starts from reset with 1000 chips and an empty payload list. Tests that switch a game off
 * restore the static CasinoConfig flag in finally, since one host serves the whole class.
 */
package brarorex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarorex.client.gui.CasinoScreen;
import brarorex.common.config.CasinoConfig;
import brarorex.common.games.CrashLogic;
import brarorex.common.games.MinesLogic;
import brarorex.common.roulette.RouletteLogic;
import brarorex.common.server.games.MinesTable;
import brarorex.network.payload.CascadePayloads;
import brarorex.network.payload.CasePayloads;
import brarorex.network.payload.CrashPayloads;
import brarorex.network.payload.EconomyPayloads;
import brarorex.network.payload.MinesPayloads;
import brarorex.network.payload.RoulettePayloads;
import brarorex.network.payload.SlotsPayloads;

import java.util.List;


import net.minecraft.class_8710;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Roulette, slots, cascade, crash and mines, played from the Games tab. */
class GamesTest extends HostTest {
    /**
     * Screen {x, y} of the five game cards, indexed by the constants below; mines sits alone on
     * the third row.
     */
    static final int[][] CARDS = {{380, 190}, {655, 190}, {380, 273}, {655, 273}, {380, 356}};
    static final int ROULETTE = 0, SLOTS = 1, CASCADE = 2, CRASH = 3, MINES = 4;

    @BeforeEach
    void reset() {
        // Closes any screen, pays out a round the previous test left pending and empties the
        // inventory, so the coins given next make exactly 1000 chips; clearing received afterwards
        // drops the payloads those steps caused.
        settle();
        host.line("/brarorex coins 1000");
        host.player.field_13987.received.clear();
    }

    private static void openGame(int game) {
        openCasino();
        // The Games tab, then the chosen game's card; each click waits two ticks.
        click(537, 112);
        click(CARDS[game][0], CARDS[game][1]);
    }

    private static int chips() { return count(host.player, BraroRexMod.CASINO_CHIP); }

    /**
     * Because received drains the ErrorS2C payloads, a second call returns null unless a new error
     * arrived in between.
     */
    private static String lastError() {
        List<EconomyPayloads.ErrorS2C> errors = received(host.player, EconomyPayloads.ErrorS2C.class);
        return errors.isEmpty() ? null : errors.get(errors.size() - 1).langKey();
    }

    /**
     * Fails unless exactly one payload of that type arrived since the last drain, naming the type
     * in the message, and drains the list too.
     */
    private static <T extends class_8710> T one(Class<T> type) {
        List<T> list = received(host.player, type);
        assertEquals(1, list.size(), type.getSimpleName());
        return list.get(0);
    }

    @Test
    void rouletteTakesTheSumOfSeveralBetsAndPaysByTheNumberRolled() {
        clearInventory(host.player); // the inventory holds 2304 chips: room for the biggest payout, 2050
        host.line("/brarorex coins 150");
        openGame(ROULETTE);
        click(417, 179); // number 5
        click(502, 236); // red
        click(420, 217); // 1st 12
        click(640, 343); // spin
        assertEquals(0, chips());
        var result = one(RoulettePayloads.RouletteResultS2C.class);
        assertEquals(150, result.totalBet());
        // The three clicks above stake 50 each on number 5, red and the first dozen, which makes
        // the 150 total; the server's payout must equal the shared logic's for whatever number it
        // rolled.
        int payout = RouletteLogic.payout(new int[] {5, RouletteLogic.SPOT_RED, RouletteLogic.SPOT_DOZEN},
                new int[] {50, 50, 50}, result.number());
        assertEquals(payout, result.payout());
        host.ticks(600);
        assertEquals(payout, chips());
    }

    @Test
    void eachColumnBoxPaysForTheRowBesideIt() {
        openGame(ROULETTE);
        for (int row = 0; row < 3; row++) {
            boolean rowCameUp = false;
            // Up to 60 spins per row; the loop stops at the first number in that row, and the
            // assert after it fails if none came up.
            for (int spin = 0; spin < 60 && !rowCameUp; spin++) {
                host.line("/brarorex coins 50");
                host.player.field_13987.received.clear();
                click(695, 160 + row * 19); // the ×3 box beside this row
                click(640, 343);
                var result = one(RoulettePayloads.RouletteResultS2C.class);
                int n = result.number();
                // Worked case: n = 5 gives (5 − 1) % 3 = 1, so row 2 − 1 = 1, the middle; n = 36
                // gives row 0; zero falls in no row.
                rowCameUp = n > 0 && 2 - (n - 1) % 3 == row; // the grid puts 3, 6 … 36 in the top row
                // A hit pays 150 on the 50 staked, three times the bet as the ×3 box says; a miss
                // pays nothing.
                assertEquals(rowCameUp ? 150 : 0, result.payout(), "box of row " + row + ", number " + n);
                host.ticks(200);
            }
            assertTrue(rowCameUp);
        }
    }

    @Test
    void rouletteRefusesNoBetTooBigABetAndRouletteOff() {
        host.sendAs(host.player, new RoulettePayloads.RouletteSpinC2S(new int[0], new int[0]));
        host.ticks(1);
        assertEquals("brarorex.roulette.no_bet", lastError());
        host.sendAs(host.player, new RoulettePayloads.RouletteSpinC2S(new int[] {1, 2}, new int[] {10000, 10}));
        host.ticks(1);
        assertEquals("brarorex.roulette.too_big", lastError());
        // The flag is restored in finally, so a failed assert cannot leave roulette off for the
        // other tests on this host.
        CasinoConfig.rouletteEnabled = false;
        try {
            host.sendAs(host.player, new RoulettePayloads.RouletteSpinC2S(new int[] {1}, new int[] {10}));
            host.ticks(1);
            assertEquals("brarorex.error.roulette_off", lastError());
        } finally {
            CasinoConfig.rouletteEnabled = true;
        }
        // None of the three refusals took chips or produced a result.
        assertEquals(1000, chips());
        assertTrue(received(host.player, RoulettePayloads.RouletteResultS2C.class).isEmpty());
    }

    @Test
    void slotsTakeTheBetAndPayTheServersResult() {
        openGame(SLOTS);
        click(210, 107); // bet 10
        click(235, 329); // spin
        var result = one(SlotsPayloads.SlotsResultS2C.class);
        assertEquals(10, result.bet());
        // The bet of 10 leaves at once; winnings are only counted after the 600 ticks below.
        assertEquals(990, chips());
        host.ticks(600);
        assertEquals(990 + result.payout(), chips());
    }

    @Test
    void cascadeTakesTheBetAndPaysTheServersResult() {
        openGame(CASCADE);
        click(210, 107);
        click(235, 337);
        var result = one(CascadePayloads.CascadeResultS2C.class);
        assertEquals(10, result.bet());
        assertEquals(990, chips());
        host.ticks(600);
        assertEquals(990 + result.payout(), chips());
    }

    @Test
    void crashCashOutPaysBetTimesTheMultiplierAtThatTick() {
        openGame(CRASH);
        click(210, 107);
        click(415, 333); // start
        assertEquals(10, one(CrashPayloads.CrashStartS2C.class).bet());
        assertEquals(990, chips());
        host.sendAs(host.player, new CrashPayloads.CrashCashoutC2S()); // too early
        host.ticks(1);
        assertEquals("brarorex.error.crash_early", lastError());
        // Two ticks from the start click, one after the early cash-out and these nine make 12, the
        // tick whose multiplier the cash-out is expected to get.
        host.ticks(9);
        host.sendAs(host.player, new CrashPayloads.CrashCashoutC2S());
        host.ticks(1);
        var result = one(CrashPayloads.CrashResultS2C.class);
        // If the round blew up before tick 12, it was not cashed out and only the chip count is
        // checked.
        if (result.cashedOut()) {
            assertEquals(CrashLogic.multiplierAt(12), result.multiplier(), 1e-9);
            assertEquals(CrashLogic.payout(10, result.multiplier()), result.payout());
        }
        host.ticks(600);
        assertEquals(990 + result.payout(), chips());
    }

    @Test
    void crashBlowsUpByItselfAndTheScreenShowsIt() {
        openGame(CRASH);
        click(210, 107);
        click(415, 333);
        // Waits up to 2401 ticks for the result; the stream only looks, so one() still finds it
        // afterwards.
        for (int i = 0; i <= 2400 && host.player.field_13987.received.stream()
                .noneMatch(CrashPayloads.CrashResultS2C.class::isInstance); i++) {
            host.ticks(1);
        }
        host.ticks(2);
        var result = one(CrashPayloads.CrashResultS2C.class);
        assertFalse(result.cashedOut());
        assertEquals(0, result.payout());
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("Blew up at")), texts().toString());
        assertEquals(990, chips());
    }

    /**
     * Cells 0 to 24 run left to right in rows of five, 42 pixels apart; cell 7 is column 2, row 1,
     * clicked at (244, 188).
     */
    private static void clickCell(int cell) { click(160 + 42 * (cell % 5), 146 + 42 * (cell / 5)); }

    @Test
    void minesSafeCellsRaiseTheMultiplierAndCashOutPays() throws Exception {
        openGame(MINES);
        click(210, 107);
        click(395, 154); // 3 mines
        click(460, 334); // start
        assertEquals(990, chips());
        // The mines are read from the server's table, so the loop below can open the first two
        // safe cells in index order.
        boolean[] board = board(host.player);
        int opened = 0;
        for (int cell = 0; opened < 2; cell++) {
            if (board[cell]) continue;
            clickCell(cell);
            opened++;
        }
        List<MinesPayloads.MinesSyncS2C> syncs = received(host.player, MinesPayloads.MinesSyncS2C.class);
        assertTrue(syncs.get(syncs.size() - 1).multiplier() > syncs.get(syncs.size() - 2).multiplier());
        // The start button doubles as cash-out while a round is open; the syncs were drained
        // above, so one() sees only the cash-out's.
        click(460, 334); // cash out
        var end = one(MinesPayloads.MinesSyncS2C.class);
        // Bet 10, two cells opened, three mines, at the configured house edge.
        assertEquals(MinesLogic.payout(10, 2, 3, CasinoConfig.minesHouseEdge), end.payout());
        host.ticks(600);
        assertEquals(990 + end.payout(), chips());
    }

    @Test
    void minesAMineLosesTheBetAndShowsAllMines() throws Exception {
        openGame(MINES);
        click(210, 107);
        click(395, 154);
        click(460, 334);
        boolean[] board = board(host.player);
        int mine = 0;
        while (!board[mine]) mine++;
        // Drains the syncs from the start so one() sees only the one the mine click caused.
        received(host.player, MinesPayloads.MinesSyncS2C.class);
        clickCell(mine);
        var end = one(MinesPayloads.MinesSyncS2C.class);
        assertTrue(end.busted());
        // All 25 cells: revealed shows MINE exactly where the server's board holds a mine.
        for (int i = 0; i < 25; i++) assertEquals(board[i], end.revealed()[i] == MinesTable.MINE);
        host.ticks(600);
        assertEquals(990, chips());
    }

    @Test
    void minesOpeningEverySafeCellCashesOut() throws Exception {
        // Started straight from a payload with 24 mines, leaving one safe cell; opening it ends
        // the round with no cash-out click.
        host.sendAs(host.player, new MinesPayloads.MinesStartC2S(0, 24));
        host.ticks(1);
        boolean[] board = board(host.player);
        int safe = 0;
        while (board[safe]) safe++;
        host.sendAs(host.player, new MinesPayloads.MinesOpenC2S(safe));
        host.ticks(1);
        List<MinesPayloads.MinesSyncS2C> syncs = received(host.player, MinesPayloads.MinesSyncS2C.class);
        var end = syncs.get(syncs.size() - 1);
        assertFalse(end.active());
        assertEquals(MinesLogic.payout(10, 1, 24, CasinoConfig.minesHouseEdge), end.payout());
        assertFalse(MinesTable.active(host.player.method_5667()));
        // Signalling the spin as done pays after one tick instead of the usual 600.
        host.sendAs(host.player, new CasePayloads.SpinDoneC2S());
        host.ticks(1);
        assertEquals(990 + end.payout(), chips());
    }

    @Test
    void aGameTurnedOffShowsOffAndCannotStart() {
        CasinoConfig.minesEnabled = false;
        try {
            // Pushes the changed config to the client so the Games tab shows the card as off.
            host.line("/brarorex sync");
            openCasino();
            click(537, 112);
            assertTrue(texts().contains("Off"), texts().toString());
            // Clicking the card of a game that is off leaves the casino screen open.
            assertInstanceOf(CasinoScreen.class, click(CARDS[MINES][0], CARDS[MINES][1]));
            host.sendAs(host.player, new MinesPayloads.MinesStartC2S(0, 3));
            host.ticks(1);
            assertEquals("brarorex.error.mines_off", lastError());
            assertEquals(1000, chips());
        } finally {
            CasinoConfig.minesEnabled = true;
            host.line("/brarorex sync");
        }
    }
}
