/*
 * Plays the chip economy through the screens: the emerald exchange in both directions, opening a
 * case, and the upgrader's material, enchant and coin modes. Each test starts with settle() and a
 * cleared list of payloads received by the player, so received() lookups see only this test's
 * traffic. Screens are driven by click coordinates. spinUpgrade saves the texts shown before GO,
 * so a test can compare the chance on display with the server's result.
 */
package brarorex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarorex.client.gui.CaseScreen;
import brarorex.client.gui.UpgradeScreen;
import brarorex.common.casebattle.CaseRegistry;
import brarorex.common.upgrade.UpgradeLogic;
import brarorex.network.payload.CasePayloads;
import brarorex.network.payload.EconomyPayloads;
import brarorex.network.payload.UpgradePayloads;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Coin exchange, opening cases and the upgrader, played through the screens. */
class EconomyTest extends HostTest {
    /**
     * Positions of the exchange button on the casino screen, the offer button, and the sell-mode
     * toggle.
     */
    static final int EXCHANGE_X = 210, EXCHANGE_Y = 392, OFFER_X = 325, OFFER_Y = 230, SELL_X = 585, SELL_Y = 194;

    @BeforeEach
    void reset() {
        settle();
        // Without this, payloads from an earlier test would count in received() sizes and get(0)
        // lookups.
        host.player.field_13987.received.clear();
    }

    /**
     * Opens the exchange from the casino screen and switches to sell mode when asked.
     */
    private void openExchange(boolean sell) {
        openCasino();
        click(EXCHANGE_X, EXCHANGE_Y);
        if (sell) click(SELL_X, SELL_Y);
    }

    @Test
    void buyingGivesThePriceInChipsAndShiftBuysAStack() {
        host.line("give minecraft:emerald 70");
        openExchange(false);
        click(OFFER_X, OFFER_Y);
        // One click spends one emerald for 10 chips.
        assertEquals(69, count(host.player, class_1802.field_8687));
        assertEquals(10, count(host.player, BraroRexMod.CASINO_CHIP));
        host.ticks(40);
        // A shift click buys a stack of 64 at once: 69 - 64 leaves 5 emeralds, and 10 + 640 makes
        // 650 chips.
        host.click(OFFER_X, OFFER_Y, true);
        host.ticks(2);
        assertEquals(5, count(host.player, class_1802.field_8687));
        assertEquals(650, count(host.player, BraroRexMod.CASINO_CHIP));
    }

    @Test
    void sellingGivesOneEmeraldForItsSellPrice() {
        host.line("/brarorex coins 25");
        openExchange(true);
        // Selling one emerald costs 20 chips here, so 25 - 20 leaves 5.
        click(OFFER_X, OFFER_Y);
        assertEquals(1, count(host.player, class_1802.field_8687));
        assertEquals(5, count(host.player, BraroRexMod.CASINO_CHIP));
    }

    @Test
    void exchangeRefusalsLeaveTheInventoryAndShowTheNotice() {
        host.line("give minecraft:emerald 3");
        openExchange(false);
        host.click(OFFER_X, OFFER_Y, true); // a stack of 64 asked for, 3 held
        host.ticks(2);
        // The refused stack leaves all 3 emeralds in place.
        assertEquals(3, count(host.player, class_1802.field_8687));
        assertTrue(texts().contains("Not enough chips"));
        for (int frame = 0; frame < 100; frame++) texts(); // the notice lasts 100 ticks, however many frames
        assertTrue(texts().contains("Not enough chips"));
        host.ticks(100);
        assertFalse(texts().contains("Not enough chips"));
        // 19 chips are one short of the 20 a sold emerald costs, so the sale is refused and both
        // counts stay as they were.
        host.line("/brarorex coins 19");
        openExchange(true);
        click(OFFER_X, OFFER_Y);
        assertEquals(19, count(host.player, BraroRexMod.CASINO_CHIP));
        assertEquals(3, count(host.player, class_1802.field_8687));
    }

    @Test
    void openingACaseTakesThePriceOnceAndGivesTheRolledPrize() {
        host.line("/brarorex coins 300");
        class_3222 near = host.join("Near", 0);
        class_3222 far = host.join("Far", 0);
        // Near stays at the player's position and Far moves 100 blocks away, so only Near should
        // get the feed entry for the opening.
        far.x = host.player.x + 100;
        openCasino();
        // This card opens the kozen case screen, and the button below opens one case for its 300
        // chips.
        assertInstanceOf(CaseScreen.class, click(654, 151));
        click(380, 394);
        assertEquals(0, count(host.player, BraroRexMod.CASINO_CHIP));
        List<CasePayloads.CaseResultS2C> results = received(host.player, CasePayloads.CaseResultS2C.class);
        assertEquals(1, results.size());
        class_1799 prize = results.get(0).prize();
        assertTrue(CaseRegistry.get("kozen").possibleItems.stream().anyMatch(s -> s.method_7909() == prize.method_7909()));
        // The prize is counted only after 300 ticks, once the spin has run.
        host.ticks(300);
        assertEquals(1, count(host.player, prize.method_7909()));
        assertEquals(0, count(host.player, BraroRexMod.CASINO_CHIP));
        assertTrue(texts().contains(prize.method_7964().getString()), texts().toString());
        assertEquals(1, received(near, EconomyPayloads.FeedS2C.class).size());
        assertEquals(0, received(far, EconomyPayloads.FeedS2C.class).size());
        host.leave(near);
        host.leave(far);
    }

    @Test
    void caseErrorsForNoChipsAndASpinInProgress() {
        openCasino();
        click(654, 151);
        // With no chips the opening is refused and a notice shows on screen.
        click(380, 394);
        assertTrue(texts().contains("Not enough chips"), texts().toString());
        host.line("/brarorex coins 600");
        // The click opens one case for 300; the payload sent right after meets a spin still
        // running, so only one price is taken and the spinning error comes back.
        click(380, 394);
        host.sendAs(host.player, new CasePayloads.CaseOpenC2S("kozen"));
        host.ticks(2);
        assertEquals(300, count(host.player, BraroRexMod.CASINO_CHIP));
        assertEquals("brarorex.error.spinning", received(host.player, EconomyPayloads.ErrorS2C.class).get(0).langKey());
    }

    private List<String> shownBeforeGo;

    /** Opens the upgrader in a mode with the first inventory slot picked and one step chosen, and presses GO. */
    private UpgradePayloads.UpgradeResultS2C spinUpgrade(int modeX) {
        openCasino();
        assertInstanceOf(UpgradeScreen.class, click(427, 112));
        // modeX picks the mode tab: the tests use 183 for material, 279 for enchant and 375 for
        // coins.
        click(modeX, 117);
        click(148, 150);
        click(170, 237);
        // Saved before GO, so the shown chance can be compared with the outcome.
        shownBeforeGo = texts();
        click(280, 297);
        List<UpgradePayloads.UpgradeResultS2C> results = received(host.player, UpgradePayloads.UpgradeResultS2C.class);
        assertEquals(1, results.size());
        // 300 ticks let the spin finish before the caller checks inventories.
        host.ticks(300);
        return results.get(0);
    }

    @Test
    void materialUpgradeStakesOneItemAndGivesTheNextTierOnAWin() {
        host.line("give minecraft:iron_sword 1");
        host.line("give minecraft:stone_sword 1");
        var result = spinUpgrade(183);
        // The staked sword is gone and the other sword stays; a golden sword appears only on a
        // win.
        assertEquals(0, count(host.player, class_1802.field_8371));
        assertEquals(1, count(host.player, class_1802.field_8528));
        assertEquals(result.win() ? 1 : 0, count(host.player, class_7923.field_41178.method_10223(
                net.minecraft.class_2960.method_60654("golden_sword"))));
        // the wheel stops in the win sector of the chance the screen showed: 30% for iron to gold
        assertTrue(shownBeforeGo.contains("Chance: 30%"), shownBeforeGo.toString());
        // The win sector covers the first 30% of the circle, so a target angle below 108 degrees
        // means a win.
        assertEquals(result.win(), result.targetAngle() < 0.3 * 360.0);
    }

    @Test
    void pickingAnItemShowsTheServersChanceForTheChosenStep() {
        host.line("give minecraft:iron_sword 1");
        openCasino();
        click(427, 112);
        click(148, 150); // the sword; the +2 step stays chosen
        // The server's own chance for the sword is computed directly, and the screen must show it
        // rounded to a whole percent.
        double chance = UpgradeLogic.chance(0, 1, new class_1799(class_1802.field_8371), host.server.method_30611());
        assertTrue(chance > 0);
        assertTrue(texts().contains("Chance: " + Math.round(chance * 100) + "%"), texts().toString());
    }

    @Test
    void enchantUpgradeAddsOneOfTheNineEnchantmentsUpToItsMax() {
        host.line("give minecraft:diamond_sword 1");
        var result = spinUpgrade(279);
        // On a loss the sword is gone; on a win slot 0 holds it with exactly one enchantment at a
        // level between 1 and that enchantment's maximum.
        assertEquals(0, count(host.player, class_1802.field_8802) - (result.win() ? 1 : 0));
        if (result.win()) {
            class_1799 sword = host.player.method_31548().method_5438(0);
            var levels = sword.method_58657().levels();
            assertEquals(1, levels.size());
            levels.forEach((e, level) -> assertTrue(level >= 1 && level <= ((class_1887) e.comp_349()).method_8183()));
        }
    }

    @Test
    void enchantUpgradeTakesAnAlreadyEnchantedItem() {
        host.line("give minecraft:diamond_sword 1");
        class_1799 sword = host.player.method_31548().method_5438(0);
        // The sword gets one enchantment first, so the upgrader must accept an item that is
        // already enchanted.
        sword.method_7978(host.server.method_30611().method_30530(net.minecraft.class_7924.field_41265)
                .method_40264(net.minecraft.class_1893.field_9118).orElseThrow(), 1);
        var result = spinUpgrade(279);
        if (result.win()) assertFalse(host.player.method_31548().method_5438(0).method_58657().method_57543());
    }

    @Test
    void coinUpgradeTakesTheBetAndPaysBetTimesMultiplier() {
        host.line("/brarorex coins 1000");
        var result = spinUpgrade(375); // the bet one below the screen's default 100: 50
        // betFor(2) is 50, and a win pays 75, 1.5 times the bet: 1000 - 50 + 75 = 1025 chips after
        // a win, 950 after a loss.
        int bet = UpgradeLogic.betFor(2);
        assertEquals(50, bet);
        assertEquals(1000 - bet + (result.win() ? 75 : 0), count(host.player, BraroRexMod.CASINO_CHIP));
        assertEquals(result.win() ? 75 : 0, result.payout());
    }

    @Test
    void upgradeErrorsForNoItemAnEndOfChainAndAnUnenchantableItem() {
        openCasino();
        click(427, 112);
        // GO with nothing picked.
        click(280, 297);
        assertTrue(texts().contains("Pick an item first"), texts().toString());
        host.line("give minecraft:netherite_sword 1");
        // A netherite sword is refused as the end of its upgrade chain.
        click(148, 150);
        click(280, 297);
        assertTrue(texts().contains("This item can't be upgraded further"), texts().toString());
        clearInventory(host.player);
        host.line("give minecraft:emerald 1");
        // In enchant mode an emerald is refused as unenchantable.
        click(279, 117);
        click(148, 150);
        click(280, 297);
        assertTrue(texts().contains("This item can't be enchanted"), texts().toString());
        // None of the three refusals sends an upgrade result.
        assertFalse(received(host.player, UpgradePayloads.UpgradeResultS2C.class).size() > 0);
    }
}
