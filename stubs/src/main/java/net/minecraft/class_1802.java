// Stand-in for Minecraft's Items: the vanilla items the mod names or looks up by id, with their kind,
// stack size and durability as in the vanilla game. Any other id is unknown and gives AIR.
package net.minecraft;


public final class class_1802 {
    private class_1802() {}

    /**
     * Minecraft's air is a block item for the air block; here it is a plain item.
     */
    public static final class_1792 field_8162 = item("air", new class_1792.class_1793());

    // tools: durability, mining speed and sword damage of each material
    private static final String[] TOOL_TIERS = {"wooden", "stone", "iron", "golden", "diamond", "netherite"};
    private static final int[] TOOL_DURABILITY = {59, 131, 250, 32, 1561, 2031};
    private static final float[] TOOL_SPEED = {2, 4, 6, 12, 8, 9};
    // armor: durability multiplier of each material, base durability of each piece
    private static final String[] ARMOR_TIERS = {"leather", "chainmail", "iron", "golden", "diamond", "netherite"};
    private static final int[] ARMOR_MULTIPLIER = {5, 15, 15, 7, 33, 37};
    private static final String[] ARMOR_PIECES = {"helmet", "chestplate", "leggings", "boots"};
    private static final int[] ARMOR_BASE = {11, 16, 15, 13};

    static {
        for (int t = 0; t < TOOL_TIERS.length; t++) {
            for (String kind : new String[] {"sword", "pickaxe", "axe", "shovel", "hoe"}) {
                // Swords get the tier's mining speed on sword_efficient blocks; Minecraft's sword
                // tool instead mines cobwebs at 15 and sword-efficient blocks at 1.5.
                String tag = kind.equals("sword") ? "sword_efficient" : "mineable/" + kind;
                // No attribute modifiers are set, so these tools carry none, unlike Minecraft's,
                // which add attack damage and attack speed.
                class_1792.class_1793 s = new class_1792.class_1793().maxDamage(TOOL_DURABILITY[t])
                        .tool(new class_9424(class_2960.method_60654(tag), TOOL_SPEED[t]));
                item(TOOL_TIERS[t] + "_" + kind, new class_1831(s));
            }
        }
        for (int t = 0; t < ARMOR_TIERS.length; t++) {
            for (int p = 0; p < ARMOR_PIECES.length; p++) {
                item(ARMOR_TIERS[t] + "_" + ARMOR_PIECES[p],
                        new class_1738(new class_1792.class_1793().maxDamage(ARMOR_MULTIPLIER[t] * ARMOR_BASE[p])));
            }
        }
        for (String id : new String[] {"gold_nugget", "raw_iron", "raw_gold"}) item(id, new class_1792.class_1793());
        for (String id : new String[] {"iron_block", "gold_block", "diamond_block", "netherite_block",
                "emerald_block", "tnt", "target"}) {
            // Blocks get default settings, with none of Minecraft's hardness, sound or other
            // properties.
            class_2248 block = class_2378.method_10230(class_7923.field_41175, class_2960.method_60654(id),
                    new class_2248(class_4970.class_2251.method_9637()));
            item(id, new class_1747(block, new class_1792.class_1793()));
        }
        // A plain item here; Minecraft's firework rocket is its own item class with launch
        // behaviour.
        item("firework_rocket", new class_1792.class_1793());
    }

    public static final class_1792 field_8371 = get("iron_sword");
    public static final class_1792 field_8475 = get("iron_axe");
    public static final class_1792 field_8528 = get("stone_sword");
    public static final class_1792 field_8062 = get("stone_axe");
    public static final class_1792 field_8802 = get("diamond_sword");
    public static final class_1792 field_8556 = get("diamond_axe");
    public static final class_1792 field_8377 = get("diamond_pickaxe");
    public static final class_1792 field_8250 = get("diamond_shovel");
    public static final class_1792 field_8805 = get("diamond_helmet");
    public static final class_1792 field_8058 = get("diamond_chestplate");
    public static final class_1792 field_8348 = get("diamond_leggings");
    public static final class_1792 field_8285 = get("diamond_boots");
    public static final class_1792 field_22022 = get("netherite_sword");
    public static final class_1792 field_22025 = get("netherite_axe");

    public static final class_1792 field_8102 = item("bow", new class_1753(new class_1792.class_1793().maxDamage(384)));
    public static final class_1792 field_8399 = item("crossbow", new class_1764(new class_1792.class_1793().maxDamage(465)));
    public static final class_1792 field_8547 = item("trident", new class_1835(new class_1792.class_1793().maxDamage(250)));
    public static final class_1792 field_8255 = item("shield", new class_1819(new class_1792.class_1793().maxDamage(336)));
    public static final class_1792 field_8833 = item("elytra", new class_1792(new class_1792.class_1793().maxDamage(432)));
    public static final class_1792 field_8288 = item("totem_of_undying", new class_1792.class_1793().maxCount(1));
    public static final class_1792 field_8107 = item("arrow", new class_1792.class_1793());
    public static final class_1792 field_8463 = item("golden_apple", new class_1792.class_1793());
    public static final class_1792 field_8367 = item("enchanted_golden_apple", new class_1792.class_1793());
    public static final class_1792 field_8620 = item("iron_ingot", new class_1792.class_1793());
    public static final class_1792 field_8695 = item("gold_ingot", new class_1792.class_1793());
    public static final class_1792 field_27022 = item("copper_ingot", new class_1792.class_1793());
    public static final class_1792 field_22020 = item("netherite_ingot", new class_1792.class_1793());
    public static final class_1792 field_8477 = item("diamond", new class_1792.class_1793());
    public static final class_1792 field_8687 = item("emerald", new class_1792.class_1793());
    public static final class_1792 field_8713 = item("coal", new class_1792.class_1793());
    public static final class_1792 field_8725 = item("redstone", new class_1792.class_1793());
    public static final class_1792 field_8759 = item("lapis_lazuli", new class_1792.class_1793());
    public static final class_1792 field_8675 = item("iron_nugget", new class_1792.class_1793());

    private static class_1792 item(String id, class_1792.class_1793 settings) {
        return item(id, new class_1792(settings));
    }

    private static class_1792 item(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60654(id), item);
    }

    private static class_1792 get(String id) {
        return class_7923.field_41178.method_10223(class_2960.method_60654(id));
    }

    /** Loads the vanilla items. */
    public static void bootstrap() {}

}
