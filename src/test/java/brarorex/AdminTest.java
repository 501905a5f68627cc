/*
 * Drives the admin commands, config reloading, the stats tab and player departure through the
 * shared host, and checks both the text each command prints and the server-side state. Each test
 * starts from settle() and a drained output(), so an earlier message cannot satisfy a later
 * contains() check. The two tests that edit the config file on disk restore the original text and
 * reload in a finally block, because CasinoConfig holds static values that later tests read. Extra
 * players joined here leave before their test ends, so their rounds and stats do not carry over.
 */
package brarorex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarorex.common.config.CasinoConfig;
import brarorex.common.server.CasinoServerStats;
import brarorex.common.server.games.CrashTable;
import brarorex.network.payload.BattlePayloads;
import brarorex.network.payload.CasePayloads;
import brarorex.network.payload.CrashPayloads;
import brarorex.network.payload.EconomyPayloads;
import brarorex.network.payload.MinesPayloads;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The /brarorex commands, the config file, the stats tab, and players leaving. */
class AdminTest extends HostTest {
    /**
     * Runs before every test: settle() first, then output() is called and its result dropped, so
     * the first run() in a test returns only what that test's commands printed.
     */
    @BeforeEach
    void reset() {
        settle();
        output();
    }

    /**
     * Sends one command line and returns the output gathered since the last drain, which is this
     * command's reply because every test begins with a drain.
     */
    private static String run(String line) {
        host.line(line);
        return output();
    }

    @Test
    void infoListsTheFiveDefaultCases() {
        String out = run("/brarorex info");
        // Each of the five default cases must appear as a bullet line with its name and price, and
        // the trailing word is part of the expected text.
        for (String c : new String[] {"kozen — 300", "lakra — 500", "ksante — 1000", "brcensis — 1500", "dawnwalker — 2000"}) {
            assertTrue(out.contains("• " + c + " монет"), out);
        }
    }

    @Test
    void debugTogglesAndDebugLinesAppear() {
        // The first toggle turns verbose logging on, and the reply must carry the enabled wording.
        assertTrue(run("/brarorex debug").contains("подробный лог ВКЛЮЧЁН"));
        // Debug lines go to System.out, so it is swapped for an in-memory stream only around the
        // coins command and restored in finally, even if the command throws.
        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            host.line("/brarorex coins 5");
        } finally {
            System.setOut(console);
            // The second toggle, also in finally, turns debug off again so CasinoConfig.debug does
            // not leak into later tests; the assertFalse below checks this.
            host.line("/brarorex debug");
        }
        assertTrue(log.toString().contains("[BraroRex][debug] команда: выдано 5 монет игроку Player"), log.toString());
        assertFalse(CasinoConfig.debug);
    }

    @Test
    void coinsRefusesOutOfRangeAmounts() {
        // The command parser bounds the amount to 1..100000, so 0 and 100001 are rejected with its
        // stock messages, and the count below confirms that no chips were handed out.
        assertTrue(run("/brarorex coins 0").contains("Integer must not be less than 1, found 0"));
        assertTrue(run("/brarorex coins 100001").contains("Integer must not be more than 100000, found 100001"));
        assertEquals(0, count(host.player, BraroRexMod.CASINO_CHIP));
    }

    @Test
    void statsAndResetStatsForAPlayerOnline() {
        class_3222 bob = host.join("Bob", 0);
        // Bob gets exactly the 300 chips one kozen case costs, and one tick lets the server handle
        // the opening before stats are read.
        host.give(bob, "brarorex:casino_chip", 300);
        host.sendAs(bob, new CasePayloads.CaseOpenC2S("kozen"));
        host.ticks(1);
        assertTrue(run("/brarorex stats Bob").contains("Кейсов: 1 |"));
        // With no name given, stats reports on the command's sender, Player.
        assertTrue(run("/brarorex stats").contains("Статистика: Player"));
        assertTrue(run("/brarorex resetstats Bob").contains("Статистика игрока Bob сброшена"));
        // The reset is checked on the stored entry itself, not only on the reply text.
        assertEquals(0, CasinoServerStats.entryOf(bob.method_5667(), "Bob").casesOpened());
        // Unknown names fail in the player argument parser, so resetstats for Nobody never reaches
        // the reset message.
        assertTrue(run("/brarorex stats Nobody").contains("No player was found"));
        assertFalse(run("/brarorex resetstats Nobody").contains("сброшена"));
        host.leave(bob);
    }

    @Test
    void reloadAppliesAnEditedConfigAndSendsItToEveryPlayer() throws Exception {
        // dir is the host's game directory, and the original text is kept so that the finally
        // block can put it back.
        Path file = dir.resolve("config/brarorex.json");
        String original = Files.readString(file);
        class_3222 bob = host.join("Bob", 0);
        try {
            // String.replace changes every "price": 300 in the file, but the asserts look only at
            // the first case.
            Files.writeString(file, original.replace("\"price\": 300", "\"price\": 350"));
            assertTrue(run("/brarorex reload").contains("конфиг перечитан, кейсов 5"));
            host.ticks(1);
            // Bob is checked rather than the sender, to show that the reload pushes both the case
            // list and the server settings to other online players.
            var cases = received(bob, EconomyPayloads.CasesS2C.class);
            assertEquals(350, cases.get(0).cases().get(0).price());
            assertNotNull(received(bob, EconomyPayloads.ServerSettingsS2C.class).get(0));
            // One more tick before the screen opens, and the local casino screen must then show
            // the new cost of 350.
            host.ticks(1);
            openCasino();
            assertTrue(texts().contains("Cost: 350 Casino Chip"), texts().toString());
            assertTrue(run("/brarorex sync").contains("разосланы"));
            host.ticks(1);
            assertEquals(1, received(bob, EconomyPayloads.CasesS2C.class).size());
        } finally {
            // Restoring the file and reloading is needed even after a failure, since the
            // CasinoConfig values are static and shared with every later test.
            Files.writeString(file, original);
            host.line("/brarorex reload");
            host.leave(bob);
        }
    }

    @Test
    void outOfRangeConfigValuesAreClamped() throws Exception {
        Path file = dir.resolve("config/brarorex.json");
        String original = Files.readString(file);
        try {
            // Four edits: maxSlots above its range, crashEdge below its range, the sellEmerald key
            // renamed so it is absent, and the emerald buy price lowered to 3.
            Files.writeString(file, original.replace("\"maxSlots\": 4", "\"maxSlots\": 9")
                    .replace("\"crashEdge\": 0.97", "\"crashEdge\": 0.2").replace("\"sellEmerald\"", "\"x\"")
                    .replace("\"emerald\": 20", "\"emerald\": 3"));
            host.line("/brarorex reload");
            // 9 is clamped down to 6 and 0.2 is clamped up to 0.5.
            assertEquals(6, CasinoConfig.battleMaxSlots);
            assertEquals(0.5, CasinoConfig.crashHouseEdge);
            assertEquals(11, CasinoConfig.sellEmerald); // a sell price stays above the buy price
        } finally {
            Files.writeString(file, original);
            host.line("/brarorex reload");
        }
    }

    @Test
    void statsTabShowsOwnFiguresAndTopAndOnlyOperatorsReset() {
        // 300 chips buy exactly one kozen case, so the stats tab afterwards has a figure and a
        // top-10 row for Player.
        host.line("/brarorex coins 300");
        host.sendAs(host.player, new CasePayloads.CaseOpenC2S("kozen"));
        host.ticks(1);
        openCasino();
        // The stats tab sits in the casino screen's tab row at y 112, alongside the battle,
        // upgrade and games tabs used in other tests.
        click(647, 112);
        var shown = texts();
        assertTrue(shown.contains("Cases opened") && shown.contains("Top 10 by net") && shown.contains("1. Player"), shown.toString());
        class_3222 bob = host.join("Bob", 0);
        // Bob has no operator rights, so his reset request is refused with no_permission and
        // Player's count stays at 1.
        host.sendAs(bob, new EconomyPayloads.StatsRequestC2S(true));
        host.ticks(1);
        assertEquals("brarorex.error.no_permission", received(bob, EconomyPayloads.ErrorS2C.class).get(0).langKey());
        assertEquals(1, CasinoServerStats.entryOf(host.player.method_5667(), "Player").casesOpened());
        click(427, 360); // reset, as an operator
        assertEquals(0, CasinoServerStats.entryOf(host.player.method_5667(), "Player").casesOpened());
        host.leave(bob);
    }

    @Test
    void leavingCountsOpenRoundsAsLostPaysPendingPrizesAndRefundsBattles() throws Exception {
        // Bob runs four separate sessions, each with fresh chips: a crash round, a mines round
        // with one tile opened, a mines round with nothing opened, and a pending case prize
        // together with a battle lobby.
        class_3222 bob = host.join("Bob", 0);
        host.give(bob, "brarorex:casino_chip", 1000);
        host.sendAs(bob, new CrashPayloads.CrashStartC2S(0));
        host.ticks(1);
        host.leave(bob);
        // Leaving ends the crash round, and that round counts as one played game.
        assertFalse(CrashTable.flying(bob.method_5667()));
        assertEquals(1, CasinoServerStats.entryOf(bob.method_5667(), "Bob").gamesSpins());

        bob = host.join("Bob", 0);
        host.give(bob, "brarorex:casino_chip", 1000);
        host.sendAs(bob, new MinesPayloads.MinesStartC2S(0, 3));
        host.ticks(1);
        // A true entry marks a mine, so the loop stops at the first safe index and the opened tile
        // cannot lose the round.
        boolean[] board = board(bob);
        int safe = 0;
        while (board[safe]) safe++;
        host.sendAs(bob, new MinesPayloads.MinesOpenC2S(safe));
        host.ticks(1);
        host.leave(bob);
        // The mines round left after one safe tile is counted as a second game.
        assertEquals(2, CasinoServerStats.entryOf(bob.method_5667(), "Bob").gamesSpins());

        bob = host.join("Bob", 0); // a mines round with nothing opened gives the bet back
        host.give(bob, "brarorex:casino_chip", 1000);
        host.sendAs(bob, new MinesPayloads.MinesStartC2S(0, 3));
        host.ticks(1);
        host.leave(bob);
        assertEquals(1000, count(bob, BraroRexMod.CASINO_CHIP));

        bob = host.join("Bob", 0);
        host.give(bob, "brarorex:casino_chip", 1000);
        host.sendAs(bob, new CasePayloads.CaseOpenC2S("kozen"));
        host.ticks(1);
        // The case prize is held back while the spin is shown, so Bob holds none of it yet.
        var prize = received(bob, CasePayloads.CaseResultS2C.class).get(0).prize();
        assertEquals(0, count(bob, prize.method_7909()));
        // The battle request on kozen takes the 300-chip case price, and leaving must refund
        // exactly that and also hand over the held prize.
        host.sendAs(bob, new BattlePayloads.BattleActionC2S(1, "", "kozen", 2));
        host.ticks(1);
        int chips = count(bob, BraroRexMod.CASINO_CHIP);
        host.leave(bob);
        assertEquals(1, count(bob, prize.method_7909()));
        assertEquals(chips + 300, count(bob, BraroRexMod.CASINO_CHIP));
    }
}
