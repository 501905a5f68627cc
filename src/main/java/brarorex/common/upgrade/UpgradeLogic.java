package brarorex.common.upgrade;

import brarorex.common.config.CasinoConfig;
import brarorex.common.loot.WeaponPool;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Chance, payout and preview rules for the three upgrade modes.
 */
public final class UpgradeLogic {
    private UpgradeLogic() {}

    public static final int MODE_MATERIAL = 0;
    public static final int MODE_ENCHANT = 1;
    public static final int MODE_COINS = 2;

    /** Фиксированная сетка ставок. */
    public static final int[] COIN_BETS = {10, 25, 50, 100, 250, 500, 1000, 2500};
    /** Режим ресурсов/зачарований: всегда 4 кнопки (+1, +2, +3, +4). */
    public static final int STEP_BUTTONS = 4;

    /** Делитель шанса за каждый шаг зачарования. */
    private static final double ENCHANT_STEP_RATIO = 1.35;

    /** Пул зачарований для случайного выбора. */
    private static final List<class_5321<class_1887>> ENCHANTS = List.of(
            class_1893.field_9118, class_1893.field_9123, class_1893.field_9112,
            class_1893.field_9110, class_1893.field_9121, class_1893.field_9124,
            class_1893.field_9119, class_1893.field_9101, class_1893.field_9115);

    /** Стоимость тира ресурса для расчёта шанса. */
    private static final Map<String, Integer> PREFIX_VALUE = new LinkedHashMap<>();
    /**
     * Exact ids are checked before the prefixes.
     */
    private static final Map<String, Integer> EXACT_VALUE = Map.ofEntries(
            Map.entry("minecraft:iron_ingot", 8),
            Map.entry("minecraft:gold_ingot", 20),
            Map.entry("minecraft:diamond", 90),
            Map.entry("minecraft:netherite_ingot", 400),
            Map.entry("minecraft:iron_block", 72),
            Map.entry("minecraft:gold_block", 180),
            Map.entry("minecraft:diamond_block", 810),
            Map.entry("minecraft:netherite_block", 3600),
            Map.entry("minecraft:raw_iron", 6),
            Map.entry("minecraft:raw_gold", 14),
            Map.entry("minecraft:iron_nugget", 1),
            Map.entry("minecraft:gold_nugget", 2));

    static {
        // Порядок в LinkedHashMap задаёт приоритет совпадения.
        PREFIX_VALUE.put("netherite_", 400);
        PREFIX_VALUE.put("diamond_", 90);
        PREFIX_VALUE.put("runic_", 1300);
        PREFIX_VALUE.put("runed_", 1300);
        PREFIX_VALUE.put("golden_", 20);
        PREFIX_VALUE.put("gold_", 20);
        PREFIX_VALUE.put("iron_", 8);
        PREFIX_VALUE.put("chainmail_", 6);
        PREFIX_VALUE.put("copper_", 4);
        PREFIX_VALUE.put("stone_", 3);
        PREFIX_VALUE.put("leather_", 2);
        PREFIX_VALUE.put("wooden_", 1);
    }

    public static double[] multipliers() {
        double[] m = CasinoConfig.multipliers;
        // A null or empty config falls back to the built-in multipliers.
        return (m == null || m.length == 0) ? new double[]{1.5, 2, 3, 5, 10, 20, 50} : m;
    }

    public static double multiplier(int index) {
        double[] m = multipliers();
        // Out-of-range indexes are clamped to the first or last multiplier.
        return m[Math.max(0, Math.min(m.length - 1, index))];
    }

    public static int betFor(int betIndex) {
        return COIN_BETS[Math.max(0, Math.min(COIN_BETS.length - 1, betIndex))];
    }

    /** Выплата: ставка × множитель. */
    public static int payoutFor(int betIndex, int multIndex) {
        // Rounded to the nearest integer. Example: betFor(2) = 50 with the default multiplier(0) =
        // 1.5 gives 75.
        return (int) Math.round(betFor(betIndex) * multiplier(multIndex));
    }

    public static int buttonCount(int mode) {
        return mode == MODE_COINS ? multipliers().length : STEP_BUTTONS;
    }

    /**
     * Шагов вверх по цепочке/зачарованию для кнопки ресурсов/зачарований.
     * 1-я кнопка = +1 шаг, 2-я = +2, 3-я = +3, 4-я = +4.
     */
    public static int stepsFor(int multIndex) {
        // Example: index 0 gives 1, index 7 gives 4, index -3 gives 1.
        return Math.max(1, Math.min(STEP_BUTTONS, multIndex + 1));
    }

    public static int clampIndex(int mode, int multIndex) {
        return Math.max(0, Math.min(buttonCount(mode) - 1, multIndex));
    }

    /**
     * Example with the default edge 0.75: multiplier 1.5 gives 0.5, and multiplier 100 gives
     * 0.0075, which is raised to 0.01.
     */
    public static double chanceFor(int multIndex) {
        return clamp(houseEdge() / multiplier(multIndex));
    }

    public static double chance(int mode, int multIndex, class_1799 selected, class_5455 reg) {
        if (mode == MODE_COINS) return chanceFor(multIndex);
        if (mode == MODE_ENCHANT) {
            // Example with edge 0.75: one step gives 0.75 / 1.35 ≈ 0.556, four steps give 0.75 /
            // 3.3215 ≈ 0.226.
            return clamp(houseEdge() / Math.pow(ENCHANT_STEP_RATIO, stepsFor(multIndex)));
        }
        if (selected == null || selected.method_7960()) return 0.0;
        class_1799 after = MaterialUpgrader.upgrade(selected, stepsFor(multIndex));
        if (after.method_7960()) return 0.0; // дальше по цепочке некуда
        double before = valueOf(selected);
        double result = valueOf(after);
        // When the value does not rise, the coin-mode chance for the same index is used instead.
        if (before <= 0 || result <= before) return chanceFor(multIndex);
        // Example: iron_ingot (8) to gold_ingot (20) in one step gives 0.75 * 8 / 20 = 0.3. Two
        // steps to diamond (90) give ≈ 0.067.
        return clamp(houseEdge() * before / result);
    }

    private static double houseEdge() {
        // A zero or negative config uses 0.75. The result always lies in [0.01, 1.0].
        double edge = CasinoConfig.houseEdge > 0 ? CasinoConfig.houseEdge : 0.75;
        return Math.max(0.01, Math.min(1.0, edge));
    }

    private static double clamp(double v) {
        // потолок 95%: даже самый «лёгкий» ап оставляет шанс слома
        return Math.max(0.01, Math.min(0.95, v));
    }

    /** Стоимость предмета для расчёта шанса. */
    public static double valueOf(class_1799 stack) {
        // Exact ids come first, then the first matching prefix, then a rarity value that is never
        // below 1.
        if (stack == null || stack.method_7960()) return 0.0;
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        Integer exact = EXACT_VALUE.get(id.toString());
        if (exact != null) return exact;
        String path = id.method_12832();
        for (Map.Entry<String, Integer> e : PREFIX_VALUE.entrySet()) {
            if (path.startsWith(e.getKey())) return e.getValue();
        }
        // остальное — по редкости из WeaponPool
        return Math.max(1, CasinoConfig.valueOf(WeaponPool.rarityOf(stack.method_7909())));
    }

    /** Предпросмотр результата: случайное зачарование или следующий тир. */
    public static class_1799 preview(class_5455 reg, int mode, class_1799 stack, int multIndex, Random random) {
        // Every mode except MODE_ENCHANT, coins included, previews the material upgrade.
        if (stack == null || stack.method_7960()) return class_1799.field_8037;
        if (mode == MODE_ENCHANT) return enchant(reg, stack, stepsFor(multIndex), random);
        return MaterialUpgrader.upgrade(stack, stepsFor(multIndex));
    }

    /** Зачаровать можно зачаруемый или уже зачарованный предмет. */
    public static boolean canEnchant(class_1799 stack) {
        return stack.method_7923() || !stack.method_58657().method_57543();
    }

    /** Добавляет случайное зачарование на +levels уровней (по заданному генератору). */
    public static class_1799 enchant(class_5455 reg, class_1799 stack, int levels, Random random) {
        // Any failure returns an empty stack rather than the input.
        if (reg == null || stack == null || stack.method_7960()) return class_1799.field_8037;
        if (!canEnchant(stack)) return class_1799.field_8037;
        class_2378<class_1887> registry = reg.method_30530(class_7924.field_41265);
        if (registry == null) return class_1799.field_8037;

        // Фиксированный список (не Set) — выбор зависит только от генератора.
        class_5321<class_1887> key = ENCHANTS.get(random.nextInt(ENCHANTS.size()));
        Optional<class_6880.class_6883<class_1887>> holderOpt = registry.method_40264(key);
        if (holderOpt.isEmpty()) return class_1799.field_8037;
        class_6880<class_1887> holder = holderOpt.get();

        int current = stack.method_58657().method_57536(holder);
        int max = registry.method_29107(key).method_8183();
        // The new level is the current level plus levels, at least 1 and capped at the
        // enchantment's maximum. Example: current 2, +3, max 4 gives 4.
        int level = Math.min(max, Math.max(1, current + levels));

        class_1799 out = stack.method_7972();
        // The result is always a single item, whatever the input count.
        out.method_7939(1);
        out.method_7978(holder, level);
        return out;
    }
}
