/*
 * Exercises case battles and player-to-player trades, with the local player acting through screen
 * clicks and Bob acting by sending payloads straight to the server. Each test starts with a
 * settled host, a 1500 ms battle spin and a freshly joined Bob. tearDown removes Bob, clears
 * BattleManager and turns bots off again, so no battle state or config value carries into later
 * tests. The battle helpers create a lobby through the casino screen and read its id from the
 * latest sync. The trade helper builds a trade in which the player offers five diamonds and Bob
 * offers seven emeralds.
 */
package brarorex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarorex.client.gui.BattleScreen;
import brarorex.client.gui.TradeScreen;
import brarorex.common.config.CasinoConfig;
import brarorex.common.server.CasinoServerStats;
import brarorex.common.server.battle.BattleManager;
import brarorex.common.server.trade.TradeManager;
import brarorex.network.payload.BattlePayloads;
import brarorex.network.payload.EconomyPayloads;
import brarorex.network.payload.TradePayloads;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Case battles and trades between the local player (through the screens) and Bob (through his payloads). */
class BattleTradeTest extends HostTest {
    /**
     * The second player for each test, joined in setUp and removed in tearDown.
     */
    class_3222 bob;

    @BeforeEach
    void setUp() {
        settle();
        // battleSpinMs is static; 1500 ms is the spin length that the run(1700) in the winner test
        // waits past.
        CasinoConfig.battleSpinMs = 1500;
        bob = host.join("Bob", 0);
        output();
    }

    @AfterEach
    void tearDown() {
        host.leave(bob);
        // Battles live in a static manager and would otherwise survive into the next test.
        BattleManager.reset();
        CasinoConfig.battleBots = false;
    }

    private static int chips(class_3222 p) { return count(p, BraroRexMod.CASINO_CHIP); }

    /** Opens the battle window, sets the player count with the "+" button, creates; returns the battle's id. */
    private static String createBattle(int morePlayers) {
        // 300 chips pay for one kozen entry, which leaves the creator at 0 chips, as the winner
        // test checks.
        host.line("/brarorex coins 300");
        openCasino();
        // Battle tab, then its create button, which must open BattleScreen.
        click(317, 112);
        assertInstanceOf(BattleScreen.class, click(420, 190));
        // Each "+" click adds one seat beyond the default two: morePlayers 1 gives three seats, so
        // Bob's join reads 2 / 3, while 0 gives two seats and Bob fills the battle.
        for (int i = 0; i < morePlayers; i++) click(468, 154);
        click(246, 383);
        List<BattlePayloads.BattleSyncS2C> syncs = received(host.player, BattlePayloads.BattleSyncS2C.class);
        // The latest sync holds the lobby as it is after creation, so its id is returned.
        return syncs.get(syncs.size() - 1).mine().id();
    }

    private void bobJoins(String id) {
        // Bob gets the same 300 chips and joins with action 2, and two ticks let the server handle
        // the join and send the syncs.
        host.give(bob, "brarorex:casino_chip", 300);
        host.sendAs(bob, new BattlePayloads.BattleActionC2S(2, id, "", 0));
        host.ticks(2);
    }

    @Test
    void battleWinnerTakesEveryDropAndBothSeeTheResult() {
        String id = createBattle(1);
        assertEquals(0, chips(host.player));
        bobJoins(id);
        assertEquals(0, chips(bob));
        String chat = output();
        assertTrue(chat.contains("Bob joined the battle (2 / 3)") && chat.contains("[Bob sees] Bob joined the battle"), chat);
        click(500, 346); // start
        // State 1 is the running battle; the filter below looks for state 2, the finished one.
        assertEquals(1, BattleManager.byId(id).state);
        // 1700 ms runs past the 1500 ms spin set in setUp.
        host.run(1700);
        var view = received(bob, BattlePayloads.BattleSyncS2C.class).stream()
                .filter(s -> s.mine() != null && s.mine().state() == 2).findFirst().orElseThrow().mine();
        class_3222 winner = view.winnerName().equals("Bob") ? bob : host.player;
        // Every member's result item must be in the winner's inventory, so the winner collects all
        // drops.
        for (var m : view.members()) assertTrue(count(winner, m.result().method_7909()) >= 1, m.toString());
        assertInstanceOf(BattleScreen.class, screen());
        assertTrue(texts().contains("Winner: " + view.winnerName()), texts().toString());
        var stats = CasinoServerStats.entryOf(winner.method_5667(), winner.method_5477().getString());
        assertEquals(1, stats.battlesWon());
        assertEquals(1, received(bob, EconomyPayloads.FeedS2C.class).size());
        // After a further 12100 ms the finished battle must be gone from the manager.
        host.run(12100);
        assertNull(BattleManager.byId(id));
    }

    @Test
    void aFullBattleStartsByItselfAndOpensTheBattleScreen() {
        String id = createBattle(0);
        // The screen is closed first, so the assertion proves that the auto-start opened
        // BattleScreen itself.
        host.client.method_1507(null);
        bobJoins(id);
        assertEquals(1, BattleManager.byId(id).state);
        assertInstanceOf(BattleScreen.class, screen());
    }

    @Test
    void leavingTheLobbyRefundsAndBotsNeedTheSetting() {
        createBattle(1);
        // Action 4 asks for a bot, and with battleBots off it is refused with bots_off.
        host.sendAs(host.player, new BattlePayloads.BattleActionC2S(4, "", "", 0));
        host.ticks(1);
        assertEquals("brarorex.error.bots_off", received(host.player, EconomyPayloads.ErrorS2C.class).get(0).langKey());
        CasinoConfig.battleBots = true;
        host.sendAs(host.player, new BattlePayloads.BattleActionC2S(4, "", "", 0));
        host.ticks(1);
        // With bots on, the lobby holds the creator and one bot.
        assertEquals(2, BattleManager.of(host.player.method_5667()).members.size());
        click(430, 374); // leave
        // Leaving returns the 300-chip entry and removes the player from every battle.
        assertEquals(300, chips(host.player));
        assertNull(BattleManager.of(host.player.method_5667()));
    }

    /** The local player asks Bob from the trade picker, and Bob accepts. */
    private void startTrade() {
        // The player gets 5 diamonds and Bob 7 emeralds, the exact counts assertItemsBack checks.
        host.line("give minecraft:diamond 5");
        host.give(bob, "minecraft:emerald", 7);
        openCasino();
        // The trade button on the casino screen, then Bob's entry in the player picker.
        click(348, 392);
        click(425, 187);
        assertTrue(output().contains("[Bob sees] Player wants to trade with you"));
        // Bob accepts with action 2, and three ticks let both sides open the trade.
        host.sendAs(bob, new TradePayloads.TradeActionC2S(2, "", 0));
        host.ticks(3);
        assertInstanceOf(TradeScreen.class, screen());
        click(355, 315); // offer the diamonds
        host.sendAs(bob, new TradePayloads.TradeActionC2S(4, "", 0));
        host.ticks(2);
    }

    private void assertItemsBack() {
        // Offered items are held out of the inventories, so these counts hold only once the trade
        // has ended and everything has gone back.
        assertEquals(5, count(host.player, class_1802.field_8477));
        assertEquals(7, count(bob, class_1802.field_8687));
        assertNull(TradeManager.of(host.player.method_5667()));
    }

    @Test
    void readyOnBothSidesSwapsTheOfferedItems() {
        startTrade();
        assertEquals(0, count(host.player, class_1802.field_8477));
        click(274, 224); // ready
        // Bob marks himself ready with action 6; with both sides ready the items swap and the
        // trade screen closes.
        host.sendAs(bob, new TradePayloads.TradeActionC2S(6, "", 1));
        host.ticks(3);
        assertEquals(7, count(host.player, class_1802.field_8687));
        assertEquals(5, count(bob, class_1802.field_8477));
        assertFalse(screen() instanceof TradeScreen);
    }

    @Test
    void addingOrRemovingClearsBothReadyMarks() {
        startTrade();
        click(274, 224);
        // The player's ready mark shows as readyA on the session, which Bob's lookup returns as
        // well.
        assertTrue(TradeManager.of(bob.method_5667()).readyA);
        host.sendAs(bob, new TradePayloads.TradeActionC2S(5, "", 0)); // Bob takes his emeralds back
        host.ticks(2);
        var s = TradeManager.of(bob.method_5667());
        // Removing an offer clears both marks, and Bob's emeralds are back in his inventory.
        assertFalse(s.readyA || s.readyB);
        assertEquals(7, count(bob, class_1802.field_8687));
        click(580, 224); // cancel
    }

    @Test
    void declineEndsTheTradeForBoth() {
        host.line("give minecraft:diamond 5");
        openCasino();
        click(348, 392);
        click(425, 187);
        // Bob answers the request with action 3, a decline, instead of accepting.
        host.sendAs(bob, new TradePayloads.TradeActionC2S(3, "", 0));
        host.ticks(2);
        assertTrue(output().contains("The trade was declined"));
        assertNull(TradeManager.of(host.player.method_5667()));
        assertNull(TradeManager.of(bob.method_5667()));
    }

    @Test
    void cancelAndLeavingGiveEveryItemBack() {
        startTrade();
        click(580, 224);
        assertItemsBack();
        // Both inventories are cleared, so the second startTrade begins from the same counts.
        clearInventory(host.player);
        clearInventory(bob);
        startTrade();
        // Bob leaving mid-trade must return the items to both sides, the same as cancel.
        host.leave(bob);
        assertItemsBack();
    }
}
