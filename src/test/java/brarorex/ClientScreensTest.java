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

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The casino table opens the casino screen on the client, and its tabs and cards open their screens. */
class ClientScreensTest {
    @TempDir static Path dir;
    static Main host;

    @BeforeAll
    static void start() {
        host = Main.start(dir, new PrintStream(OutputStream.nullOutputStream()));
        host.line("/brarorex coins 1000");
    }

    @BeforeEach
    void openTable() {
        host.client.method_1507(null);
        host.line("use");
        host.ticks(2);
    }

    private class_437 screen() { return host.client.field_1755; }

    private class_437 click(int x, int y) {
        host.click(x, y, false);
        host.ticks(2);
        return screen();
    }

    @Test
    void useOpensCasinoScreenWithCasesAndBalance() throws Exception {
        assertInstanceOf(CasinoScreen.class, screen());
        List<String> texts = host.render(null).stream().map(class_332.DrawnText::text).toList();
        assertTrue(texts.containsAll(List.of("Kozen Case", "Cost: 2000 Casino Chip", "Balance: 1000")), texts.toString());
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
        int[][] cards = {{380, 190}, {655, 190}, {380, 273}, {655, 273}, {380, 356}};
        List<Class<?>> screens = List.of(RouletteScreen.class, SlotsScreen.class, CascadeScreen.class,
                CrashScreen.class, MinesScreen.class);
        for (int i = 0; i < cards.length; i++) {
            click(537, 112);
            assertEquals(screens.get(i), click(cards[i][0], cards[i][1]).getClass());
            host.line("key 256");
            assertInstanceOf(CasinoScreen.class, screen());
        }
    }
}
