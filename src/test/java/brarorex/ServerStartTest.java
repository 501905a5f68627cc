/*
 * Starts the host with no config file of its own and checks the written defaults, the
 * operator-only coins command and the self-test output.
 */
package brarorex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarorex.common.economy.Wallet;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** The mod loaded by the host launcher: commands, config and the self-test. */
class ServerStartTest extends HostTest {
    @Test
    void startWritesDefaultConfig() throws Exception {
        // With no beforeStart method no config exists before startup, so this is the default file
        // the mod wrote.
        String config = Files.readString(dir.resolve("config/brarorex.json"));
        assertTrue(config.contains("\"configVersion\": 2") && config.contains("\"emerald\": 10"), config);
    }

    @Test
    void operatorGetsCoins() {
        int before = Wallet.countCoins(host.player);
        host.line("/brarorex coins 500");
        assertEquals(before + 500, Wallet.countCoins(host.player));
    }

    @Test
    void playerWithoutPermissionIsRefused() {
        class_3222 bob = host.join("Bob", 0);
        int before = Wallet.countCoins(host.player);
        // Bob, joined without permission, runs the command himself; neither his coins nor the host
        // player's change.
        host.command(bob, "brarorex coins 500");
        assertEquals(0, Wallet.countCoins(bob));
        assertEquals(before, Wallet.countCoins(host.player));
    }

    @Test
    void selfTestPassesAllButItemFour() {
        List<String> out = host.line("/brarorex selftest");
        // Only lines marked ✔ or ✘ count as checks: 15 of them, all passing except the fourth,
        // index 3.
        List<String> checks = out.stream().filter(l -> l.startsWith("✔") || l.startsWith("✘")).toList();
        assertEquals(15, checks.size(), String.join("\n", out));
        for (int i = 0; i < checks.size(); i++) {
            assertEquals(i != 3, checks.get(i).startsWith("✔"), checks.get(i));
        }
    }
}
