/*
 * Starts the host over a config with no configVersion and bots on and checks the migration. It
 * then stops with a case prize pending and five diamonds in an open trade, and checks that both
 * return and that the stats survive a restart, while an unreadable stats file is left as it was.
 */
package brarorex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarorex.common.config.CasinoConfig;
import brarorex.common.server.CasinoServerStats;
import brarorex.network.payload.CasePayloads;
import brarorex.network.payload.TradePayloads;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;

import net.minecraft.class_1802;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** A game started over an older config file, stopped with a round and a trade open, and started again. */
class RestartTest extends HostTest {
    /**
     * HostTest.start calls this through reflection before startup, so the game reads this file
     * instead of writing its defaults.
     */
    static void beforeStart() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/brarorex.json"), """
                {"coinPrices": {"emerald": 15, "gold": 5, "diamond": 50, "netherite": 250},
                 "battle": {"maxSlots": 4, "bots": true, "spinMs": 7000},
                 "cases": [{"id": "kozen", "price": 300, "tiers": {"COMMON": 100}}]}""");
    }

    @Test
    void anOlderConfigIsMigratedAndStopAndRestartKeepEverything() throws Exception {
        JsonObject config = JsonParser.parseString(Files.readString(dir.resolve("config/brarorex.json"))).getAsJsonObject();
        // Loading rewrote the file: configVersion 2 added, bots switched off and the missing
        // sections filled in, while the emerald price of 15 was kept and reached CasinoConfig.
        assertEquals(2, config.get("configVersion").getAsInt());
        assertFalse(config.getAsJsonObject("battle").get("bots").getAsBoolean());
        for (String section : new String[] {"coinSellPrices", "values", "games", "loot", "roulette", "debug"}) {
            assertTrue(config.has(section), section);
        }
        assertEquals(15, config.getAsJsonObject("coinPrices").get("emerald").getAsInt());
        assertEquals(15, CasinoConfig.coinsEmerald);
        assertFalse(CasinoConfig.battleBots);

        // stop with a prize pending and a trade open
        class_3222 bob = host.join("Bob", 0);
        host.line("give minecraft:diamond 5");
        host.line("/brarorex coins 300");
        host.sendAs(host.player, new CasePayloads.CaseOpenC2S("kozen"));
        host.sendAs(host.player, new TradePayloads.TradeActionC2S(1, "Bob", 0));
        host.sendAs(bob, new TradePayloads.TradeActionC2S(2, "", 0));
        host.ticks(1);
        host.sendAs(host.player, new TradePayloads.TradeActionC2S(4, "", 0));
        host.ticks(1);
        var prize = received(host.player, CasePayloads.CaseResultS2C.class).get(0).prize();
        // While the trade is open the diamonds are out of the inventory.
        assertEquals(0, count(host.player, class_1802.field_8477));
        // Quitting gives the diamonds back, delivers the pending prize and writes casesOpened to
        // the world's stats file.
        host.line("quit");
        assertEquals(5, count(host.player, class_1802.field_8477));
        assertEquals(1, count(host.player, prize.method_7909()));
        assertTrue(Files.readString(dir.resolve("world/brarorex-stats.json")).contains("\"casesOpened\": 1"));

        startHost();
        // After the restart the count is read back from that file.
        assertEquals(1, CasinoServerStats.entryOf(host.player.method_5667(), "Player").casesOpened());

        // a stats file that can't be read is not written over
        host.line("quit");
        Files.writeString(dir.resolve("world/brarorex-stats.json"), "{broken");
        startHost();
        host.line("quit");
        assertEquals("{broken", Files.readString(dir.resolve("world/brarorex-stats.json")));
    }
}
