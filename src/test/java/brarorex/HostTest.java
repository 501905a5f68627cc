package brarorex;

import brarorex.network.payload.CasePayloads;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_332;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_8710;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.TestInfo;
import org.junit.jupiter.api.io.TempDir;

/** One game per test class, started by the host launcher; the player acts through lines and clicks. */
abstract class HostTest {
    /**
     * Static, so one folder serves the whole class; RestartTest starts the game again over the
     * same world.
     */
    @TempDir static Path dir;
    static Main host;
    static final StringBuilder printed = new StringBuilder();

    @BeforeAll
    static void start(TestInfo info) throws Exception {
        try { // what a test class sets up before the game starts: a config file, other mods' items
            // Optional static beforeStart of the test class itself, run before the game starts so
            // the files it writes are read at start.
            info.getTestClass().orElseThrow().getDeclaredMethod("beforeStart").invoke(null);
        } catch (NoSuchMethodException none) {
            // nothing
        }
        startHost();
    }

    static void startHost() {
        // The host's printed output is collected in printed until output() takes it.
        host = Main.start(dir, new PrintStream(new OutputStream() {
            @Override public void write(int b) { printed.append((char) b); }
            @Override public void write(byte[] b, int off, int len) {
                printed.append(new String(b, off, len, java.nio.charset.StandardCharsets.UTF_8));
            }
        }, true, java.nio.charset.StandardCharsets.UTF_8));
    }

    /** What the host printed since the last call. */
    static String output() {
        String out = printed.toString();
        // Emptied so the next call returns only newer output.
        printed.setLength(0);
        return out;
    }

    /** Ends what is open: the screen closes, a pending round pays, and the inventory is emptied. */
    static void settle() {
        host.client.method_1507(null);
        host.sendAs(host.player, new CasePayloads.SpinDoneC2S());
        host.ticks(1);
        clearInventory(host.player);
    }

    static class_437 screen() { return host.client.field_1755; }

    /** Right-clicks the casino table and lets the screen open. */
    static void openCasino() {
        host.client.method_1507(null);
        host.line("use");
        host.ticks(2);
    }

    static class_437 click(int x, int y) {
        host.click(x, y, false);
        // Two ticks so the screen can change before it is returned.
        host.ticks(2);
        return screen();
    }

    static List<String> texts() {
        try {
            return host.render(null).stream().map(class_332.DrawnText::text).toList();
        } catch (java.io.IOException e) {
            // Wrapped so tests need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    static int count(class_3222 player, class_1792 item) {
        int n = 0;
        for (class_1799 s : player.method_31548().field_7547) if (s.method_31574(item)) n += s.method_7947();
        return n;
    }

    static void clearInventory(class_3222 player) {
        var inv = player.method_31548().field_7547;
        for (int i = 0; i < inv.size(); i++) inv.set(i, class_1799.field_8037);
    }

    /** The payloads of that type the player's client got, oldest first; the list is emptied. */
    static <T extends class_8710> List<T> received(class_3222 player, Class<T> type) {
        var all = player.field_13987.received;
        List<T> out = all.stream().filter(type::isInstance).map(type::cast).toList();
        // Only payloads of this type are drained; the others stay for later calls.
        all.removeIf(type::isInstance);
        return out;
    }

    /** The mines of the player's open round, read from the server's table. */
    static boolean[] board(class_3222 player) throws Exception {
        var field = brarorex.common.server.games.MinesTable.class.getDeclaredField("ACTIVE");
        field.setAccessible(true);
        // With no open round, round is null and the next line throws.
        Object round = ((Map<?, ?>) field.get(null)).get(player.method_5667());
        var b = round.getClass().getDeclaredField("board");
        b.setAccessible(true);
        return (boolean[]) b.get(round);
    }

}
