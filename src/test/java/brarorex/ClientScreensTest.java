/*
 * Checks on the client that using the table shows the casino screen with cases and balance, and
 * that its tabs and game cards open the right screens. Before each test the player receives 1000
 * chips only when holding none, and the table is then used.
 */
package brarorex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarorex.client.gui.BattleScreen;
import brarorex.client.gui.CascadeScreen;
import brarorex.client.gui.CasinoScreen;
import brarorex.client.gui.CrashScreen;
import brarorex.client.gui.MinesScreen;
import brarorex.client.gui.RouletteScreen;
import brarorex.client.gui.SlotsScreen;
import brarorex.client.gui.UpgradeScreen;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The casino table opens the casino screen on the client, and its tabs and cards open their screens. */
class ClientScreensTest extends HostTest {
    @BeforeEach
    void openTable() {
        // Chips are given only at a count of 0, so the 1000 balance holds across tests that spend
        // nothing.
        if (count(host.player, BraroRexMod.CASINO_CHIP) == 0) host.line("/brarorex coins 1000");
        openCasino();
    }

    @Test
    void useOpensCasinoScreenWithCasesAndBalance() {
        assertInstanceOf(CasinoScreen.class, screen());
        List<String> texts = texts();
        assertTrue(texts.containsAll(List.of("Kozen Case", "Cost: 2000 Casino Chip", "Balance: 1000")), texts.toString());
        // No text may start with brarorex., which would mark an untranslated key.
        assertTrue(texts.stream().noneMatch(t -> t.startsWith("brarorex.")), texts.toString());
    }

    @Test
    void upgradeTabOpensUpgradeScreen() {
        assertInstanceOf(UpgradeScreen.class, click(427, 112));
    }

    @Test
    void battleTabButtonOpensBattleScreen() {
        click(317, 112);
        assertInstanceOf(BattleScreen.class, click(420, 190));
    }

    @Test
    void eachGameCardOpensItsScreenAndEscapeReturns() {
        // The cards pair by index with the screens list: columns at x 380 and 655, rows at y 190,
        // 273 and 356.
        int[][] cards = {{380, 190}, {655, 190}, {380, 273}, {655, 273}, {380, 356}};
        List<Class<?>> screens = List.of(RouletteScreen.class, SlotsScreen.class, CascadeScreen.class,
                CrashScreen.class, MinesScreen.class);
        for (int i = 0; i < cards.length; i++) {
            // The games tab is clicked again each round before the next card.
            click(537, 112);
            assertEquals(screens.get(i), click(cards[i][0], cards[i][1]).getClass());
            // Key 256 is Escape, which must return to CasinoScreen.
            host.line("key 256");
            assertInstanceOf(CasinoScreen.class, screen());
        }
    }
}
