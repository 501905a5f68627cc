/*
 * Registers a chip item, a table block and the item that places that block under the brarorex
 * namespace as soon as the class loads. On initialization it loads the config, registers network
 * payloads, starts the server-side casino handling and adds a creative tab that lists both items.
 * It also offers a helper that builds namespaced identifiers and two console logging helpers.
 */
package brarorex;

import brarorex.common.config.CasinoConfig;
import brarorex.common.server.CasinoServer;
import brarorex.network.CasinoNetworking;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BraroRexMod implements ModInitializer {
    public static final String MOD_ID = "brarorex";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static final class_1792 CASINO_CHIP = registerItem("casino_chip", new CasinoChipItem(new class_1792.class_1793()));

    public static final class_2248 CASINO_TABLE_BLOCK = registerBlock("casino_table",
        new CasinoTableBlock(class_4970.class_2251.method_9637().method_9629(4.0F, 6.0F).method_29292()));
    /**
     * This must stay below CASINO_TABLE_BLOCK, because static fields run top to bottom and the
     * item needs the block already registered and non-null.
     */
    public static final class_1792 CASINO_TABLE_ITEM = registerItem("casino_table",
        new class_1747(CASINO_TABLE_BLOCK, new class_1792.class_1793()));

    @Override
    public void onInitialize() {
        // Loaded before everything else, so settings such as the debug flag read by debug() are
        // set before any later step runs.
        CasinoConfig.load();

        // Payload types are registered before the server setup, because Fabric needs a payload
        // type registered before a receiver for it is registered or it is sent.
        CasinoNetworking.registerPayloads();
        CasinoServer.init();

        class_2378.method_10230(class_7923.field_44687, id("casino_tab"),
                FabricItemGroup.builder()
                        .method_47320(() -> new class_1799(CASINO_CHIP))
                        .method_47321(class_2561.method_43471("itemGroup.brarorex"))
                        .method_47317((context, entries) -> {
                            // Entries appear in the tab in the order added: the chip first, then
                            // the table.
                            entries.method_45421(CASINO_CHIP);
                            // Casino Table block (opens game UI)
                            entries.method_45421(CASINO_TABLE_ITEM);
                        }).method_47324());
    }

    private static class_2248 registerBlock(String name, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, id(name), block);
    }

    private static class_1792 registerItem(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, id(name), item);
    }

    public static class_2960 id(String path) {
        // For example, id("casino_tab") gives the identifier brarorex:casino_tab.
        return class_2960.method_60655(MOD_ID, path);
    }

    public static class CasinoChipItem extends class_1792 {
        public CasinoChipItem(class_1792.class_1793 settings) {
            super(settings);
        }
    }

    // Simple global logging helpers
    public static void log(String msg) {
        // This always prints to standard output with a fixed prefix and does not use LOGGER.
        System.out.println("[BraroRex] " + msg);
    }
    public static void debug(String msg) {
        // This is a no-op unless CasinoConfig.debug is true.
        if (CasinoConfig.debug) {
            System.out.println("[BraroRex][debug] " + msg);
        }
    }
}
