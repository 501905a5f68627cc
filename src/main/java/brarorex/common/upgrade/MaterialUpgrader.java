/*
 * Maps an item stack to a higher-tier item, one step or several, using the item registry. Each
 * step first looks up a fixed table of full ids. If there is no match, it swaps a known material
 * prefix of the id path for the next tier's prefix and keeps the rest of the path. canUpgrade,
 * upgrade and chainLength all repeat next() on a one-item copy, and each produced stack carries
 * two data components over from its source.
 */
package brarorex.common.upgrade;

import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

public final class MaterialUpgrader {
    private MaterialUpgrader() {}

    /** Цепочки префиксов: текущий тир, затем варианты следующего тира по порядку. */
    private static final String[][] PREFIX_CHAIN = {
            {"wooden_", "stone_"},
            {"stone_", "iron_"},
            {"leather_", "chainmail_"},
            {"chainmail_", "iron_"},
            {"copper_", "iron_"},
            {"iron_", "golden_", "gold_"},
            {"golden_", "diamond_"},
            {"gold_", "diamond_"},
            {"diamond_", "netherite_"},
            {"netherite_", "runic_", "runed_"}
    };

    /** Дополнительные (не по префиксу) переходы. */
    private static final Map<String, String> SPECIAL = Map.ofEntries(
            Map.entry("minecraft:iron_ingot", "minecraft:gold_ingot"),
            Map.entry("minecraft:gold_ingot", "minecraft:diamond"),
            Map.entry("minecraft:diamond", "minecraft:netherite_ingot"),
            Map.entry("minecraft:iron_block", "minecraft:gold_block"),
            Map.entry("minecraft:gold_block", "minecraft:diamond_block"),
            Map.entry("minecraft:diamond_block", "minecraft:netherite_block"),
            Map.entry("minecraft:raw_iron", "minecraft:raw_gold"),
            Map.entry("minecraft:iron_nugget", "minecraft:gold_nugget")
    );

    public static boolean canUpgrade(class_1799 stack) {
        // True when at least one step exists; the stack's count does not matter.
        return !next(stack).method_7960();
    }

    /** Апгрейдит ресурс на steps тиров вверх. Возвращает свежий стек (1 шт). */
    public static class_1799 upgrade(class_1799 stack, int steps) {
        // Null or empty input gives an empty stack. Otherwise the work starts from a copy whose
        // count is set to 1.
        if (stack == null || stack.method_7960()) return class_1799.field_8037;
        class_1799 current = stack.method_7972();
        current.method_7939(1);
        // A steps value of zero or less still performs one step.
        int need = Math.max(1, steps);
        for (int i = 0; i < need; i++) {
            class_1799 next = next(current);
            // If the chain ends before all steps are done, the result is empty rather than the
            // last tier reached. For example, steps 3 on an item with only two further tiers gives
            // an empty stack.
            if (next.method_7960()) return class_1799.field_8037; // упёрлись в максимум
            current = next;
        }
        return current;
    }

    /** Сколько реально допускает цепочка для ресурса (≤ max). */
    public static int chainLength(class_1799 stack, int max) {
        // Counts how many steps in a row next() allows, stopping at max; a max of zero or less
        // gives 0. For wooden_pickaxe with max 3 the result is 3 when the stone_, iron_ and
        // golden_ pickaxes all resolve.
        if (stack == null || stack.method_7960()) return 0;
        class_1799 current = stack.method_7972();
        current.method_7939(1);
        int n = 0;
        while (n < max) {
            class_1799 next = next(current);
            if (next.method_7960()) break;
            current = next;
            n++;
        }
        return n;
    }

    private static class_1799 next(class_1799 stack) {
        if (stack == null || stack.method_7960()) return class_1799.field_8037;
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());

        // Full-id entries take priority over prefixes. minecraft:iron_ingot goes to gold_ingot
        // here and never reaches the iron_ prefix row, which would look for golden_ingot.
        String special = SPECIAL.get(id.toString());
        if (special != null) {
            class_1792 to = class_7923.field_41178.method_10223(class_2960.method_60654(special));
            // A target id that resolves to field_8162 is treated as no item, which ends the chain.
            return to == class_1802.field_8162 ? class_1799.field_8037 : copied(stack, to);
        }

        String path = id.method_12832();
        String ns = id.method_12836();
        // Rows are tried in table order, and within a row the candidates after the first are tried
        // in turn; the first one that resolves wins. For example, minecraft:iron_sword matches the
        // iron_ row and tries golden_sword, then gold_sword. If no candidate resolves, later rows
        // are still checked, and finally an empty stack is returned.
        for (String[] chain : PREFIX_CHAIN) {
            if (!path.startsWith(chain[0])) continue;
            String suffix = path.substring(chain[0].length());
            for (int i = 1; i < chain.length; i++) {
                // The source's namespace is kept, so a prefix swap only finds items in that same
                // namespace.
                class_1792 to = class_7923.field_41178.method_10223(class_2960.method_60655(ns, chain[i] + suffix));
                if (to != class_1802.field_8162) return copied(stack, to);
            }
        }
        return class_1799.field_8037;
    }

    private static class_1799 copied(class_1799 from, class_1792 to) {
        class_1799 out = new class_1799(to, 1);
        // Besides the item, only two components carry over: field_49633 with the value from
        // method_58657, skipped when method_57543 holds for it, and field_49631 when the source
        // has it.
        if (!from.method_58657().method_57543()) out.method_57379(class_9334.field_49633, from.method_58657());
        if (from.method_57826(class_9334.field_49631)) out.method_57379(class_9334.field_49631, from.method_57824(class_9334.field_49631));
        return out;
    }
}
