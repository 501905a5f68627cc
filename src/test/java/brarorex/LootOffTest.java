/*
 * Starts the host with BlockLootTest's setup but with loot autoCollect off, and checks which items
 * of other mods get a loot rarity.
 */
package brarorex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import brarorex.common.loot.WeaponPool;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** With loot.autoCollect off, only the named items of other mods join the pool. */
class LootOffTest extends HostTest {
    /**
     * HostTest.start calls this through reflection before the game starts; after BlockLootTest's
     * setup it writes this class's own config, with one case whose only tier is EPIC.
     */
    static void beforeStart() throws Exception {
        BlockLootTest.beforeStart();
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/brarorex.json"), "{\"configVersion\": 2, \"loot\": {\"autoCollect\": false},"
                + " \"cases\": [{\"id\": \"kozen\", \"price\": 300, \"tiers\": {\"EPIC\": 100}}]}");
    }

    @Test
    void onlyNamedItemsAreTakenIn() {
        assertEquals(WeaponPool.Rarity.COMMON, WeaponPool.rarityOf(BlockLootTest.item("simplyswords:iron_katana")));
        assertFalse(BlockLootTest.inPool("othermod:ruby_sword"));
        assertFalse(BlockLootTest.inPool("othermod:magic_ring"));
    }
}
