/*
 * Covers the casino table block's facing, shape, breaking speed, loot table and use action, and
 * how WeaponPool sorts items from other namespaces into rarities. beforeStart registers foreign
 * items before the game starts: tools, an armor piece, an item with an attribute modifier, a plain
 * item and a block item. The rarity and case tests then check which of these the pool admits and
 * at which tier.
 */
package brarorex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarorex.client.gui.CasinoScreen;
import brarorex.common.casebattle.CaseRegistry;
import brarorex.common.loot.WeaponPool;
import brarorex.network.OpenCasinoScreenPayload;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1738;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1831;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4970;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9285;
import org.junit.jupiter.api.Test;

/** The casino table block, and the loot pool taking in items that other mods registered. */
class BlockLootTest extends HostTest {
    /** Registers items the way other mods do in their initializers, before the game starts. */
    static void beforeStart() {
        // The simplyswords and pointblank items are tiered by name, and the othermod items by
        // their stats, with durability 2000 on the sword and 300 on the helmet.
        register("simplyswords", "iron_katana", new class_1831(new class_1792.class_1793().maxDamage(250)));
        register("pointblank", "ak47", new class_1792(new class_1792.class_1793()));
        register("othermod", "ruby_sword", new class_1831(new class_1792.class_1793().maxDamage(2000)));
        register("othermod", "ruby_helmet", new class_1738(new class_1792.class_1793().maxDamage(300)));
        register("othermod", "magic_ring", new class_1792(new class_1792.class_1793().attributeModifiers(new class_9285(
                List.of(new class_9285.Entry(class_5134.field_23721, new class_9285.Modifier(10)))))));
        register("othermod", "ruby", new class_1792(new class_1792.class_1793()));
        // The block is registered first so the block item can wrap it, and the pool must leave
        // that block item out.
        class_2248 block = class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("othermod", "ruby_block"),
                new class_2248(class_4970.class_2251.method_9637()));
        register("othermod", "ruby_block", new class_1747(block, new class_1792.class_1793()));
    }

    private static void register(String namespace, String path, class_1792 item) {
        // Registers under namespace:path in the same registry that item() reads from.
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655(namespace, path), item);
    }

    /**
     * Looks up an item by its full id string.
     */
    static class_1792 item(String id) { return class_7923.field_41178.method_10223(class_2960.method_60654(id)); }

    /**
     * True if any stack in the pool is of the given item.
     */
    static boolean inPool(String id) {
        return WeaponPool.allItems().stream().anyMatch(s -> s.method_7909() == item(id));
    }

    /**
     * The table's state at the position where the host placed it.
     */
    private static class_2680 table() { return host.server.world.blocks.get(host.tablePos); }

    /** Ticks to break the table with that item in hand. */
    private static int breakTicks(String tool) {
        // Slot 0 is set first so that the held item is the tool being measured, or an empty hand
        // for null.
        host.player.method_31548().method_5447(0, tool == null ? class_1799.field_8037 : new class_1799(item(tool)));
        // breakingDelta is the share of the block broken per tick, so the tick count is its
        // reciprocal rounded up, since a partial tick still takes a whole tick.
        return (int) Math.ceil(1 / table().getOwner().breakingDelta(table(), host.player));
    }

    @Test
    void placedFacingTheOppositeWayAndTurningWithRotationAndMirror() {
        assertEquals(class_2350.SOUTH, table().method_11654(CasinoTableBlock.FACING)); // the player looks north
        // Rotating a south-facing table 90 degrees clockwise gives west; a left-right mirror flips
        // it to north, while a front-back mirror leaves it south.
        assertEquals(class_2350.WEST, table().method_26186(class_2470.CLOCKWISE_90).method_11654(CasinoTableBlock.FACING));
        assertEquals(class_2350.field_11043, table().mirror(class_2415.LEFT_RIGHT).method_11654(CasinoTableBlock.FACING));
        assertEquals(class_2350.SOUTH, table().mirror(class_2415.FRONT_BACK).method_11654(CasinoTableBlock.FACING));
    }

    @Test
    void shapesReachFromZeroToTwentyEightPixels() {
        // Outline and collision both run from 0 to 28 pixels tall, 1.75 blocks, since the block
        // units are scaled by 16.
        for (var shape : List.of(table().getOwner().outline(table()), table().getOwner().collision(table()))) {
            assertEquals(0, shape.minY() * 16, 1e-9);
            assertEquals(28, shape.maxY() * 16, 1e-9);
        }
    }

    @Test
    void pickaxesFromTheTagBreakItInFixedTimesOtherToolsAndHandsTakeTheDefault() {
        assertEquals(6, breakTicks("minecraft:netherite_pickaxe"));
        assertEquals(8, breakTicks("minecraft:diamond_pickaxe"));
        assertEquals(50, breakTicks("minecraft:iron_pickaxe"));
        assertEquals(30, breakTicks("minecraft:stone_pickaxe")); // speed 4 / hardness 4 / 30
        assertEquals(400, breakTicks("minecraft:diamond_axe")); // not its tool: 1 / 4 / 100
        // An empty hand takes the same 400 ticks as a tool of the wrong kind.
        assertEquals(400, breakTicks(null));
    }

    @Test
    void lootTableDropsTheTableItem() throws Exception {
        // The loot table is read from the classpath, and the first entry of its first pool must
        // name the table item.
        try (var in = new InputStreamReader(getClass().getClassLoader()
                .getResourceAsStream("data/brarorex/loot_table/blocks/casino_table.json"), StandardCharsets.UTF_8)) {
            String name = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("pools").get(0).getAsJsonObject()
                    .getAsJsonArray("entries").get(0).getAsJsonObject().get("name").getAsString();
            assertEquals(BraroRexMod.CASINO_TABLE_ITEM, item(name));
        }
    }

    @Test
    void rightClickWithAndWithoutAnItemOpensTheCasinoScreen() {
        // Both an empty hand and a held emerald must open the screen, so the item in hand does not
        // take over the use.
        for (String inHand : new String[] {null, "minecraft:emerald"}) {
            // The screen is closed each round, so the assertion sees a newly opened one.
            host.client.method_1507(null);
            host.player.method_31548().method_5447(0, inHand == null ? class_1799.field_8037 : new class_1799(item(inHand)));
            host.use(host.player);
            host.ticks(2);
            assertInstanceOf(CasinoScreen.class, screen());
        }
        // For a remote player the server sends one open-screen payload, since no local screen can
        // open for him.
        class_3222 bob = host.join("Bob", 0);
        host.use(bob);
        host.ticks(1);
        assertEquals(1, received(bob, OpenCasinoScreenPayload.class).size());
        host.leave(bob);
    }

    @Test
    void namedItemsOfOtherModsGoToTheirTiers() {
        // These two are placed by name: the katana as common and the ak47 as epic.
        assertEquals(WeaponPool.Rarity.COMMON, WeaponPool.rarityOf(item("simplyswords:iron_katana")));
        assertEquals(WeaponPool.Rarity.EPIC, WeaponPool.rarityOf(item("pointblank:ak47")));
    }

    @Test
    void otherLootLikeItemsGoByPowerButBlockItemsAndPlainItemsNever() {
        // With no name rule, power decides: the 2000-durability sword and the ring with its
        // modifier of 10 reach epic, the 300-durability helmet stays common, and plain and block
        // items stay out of the pool.
        assertEquals(WeaponPool.Rarity.EPIC, WeaponPool.rarityOf(item("othermod:ruby_sword")));
        assertEquals(WeaponPool.Rarity.EPIC, WeaponPool.rarityOf(item("othermod:magic_ring")));
        assertEquals(WeaponPool.Rarity.COMMON, WeaponPool.rarityOf(item("othermod:ruby_helmet")));
        assertFalse(inPool("othermod:ruby_block"));
        assertFalse(inPool("othermod:ruby"));
    }

    @Test
    void casesBuiltFromThePoolRollThem() {
        var c = CaseRegistry.get("dawnwalker");
        // The seed keeps the search repeatable, and within 10000 rolls dawnwalker must produce the
        // foreign sword at least once.
        Random random = new Random(1);
        boolean rolled = false;
        for (int i = 0; i < 10_000 && !rolled; i++) rolled = c.roll(random).method_7909() == item("othermod:ruby_sword");
        assertTrue(rolled);
    }
}
