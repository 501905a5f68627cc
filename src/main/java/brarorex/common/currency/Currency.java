package brarorex.common.currency;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;

/**
 * Currencies a run can be paid out in. Each currency carries its worth in
 * diamond-equivalent value, so amounts can be converted between currencies.
 *
 * <ul>
 *   <li>EMERALD   — 50 diamond-value per token.</li>
 *   <li>GOLD      — 100 diamond-value per token.</li>
 *   <li>DIAMOND   — 500 diamond-value per token.</li>
 *   <li>NETHERITE — 2000 diamond-value per token.</li>
 * </ul>
 */
public enum Currency {
    EMERALD(50,     class_1802.field_8687, "currency.emerald"),
    GOLD   (100,    class_1802.field_8695, "currency.gold"),
    DIAMOND(500,    class_1802.field_8477, "currency.diamond"),
    NETHERITE(2000, class_1802.field_22020, "currency.netherite");

    /** Diamond-equivalent points per 1 banked token. */
    public final int value;
    /** Icon stack for this currency. */
    public final class_1799 stack;
    /** Human-readable label (translation key). */
    public final String translationKey;

    Currency(int value, class_1792 icon, String translationKey) {
        this.value = value;
        // Built once per constant, so every caller shares this stack; mutating it changes the icon
        // for everyone.
        this.stack = new class_1799(icon);
        this.translationKey = translationKey;
    }

    /**
     * Convert a diamond-equivalent payout into the number of banked tokens
     * the player is owed in this currency. Returns at least 1 so a positive
     * payout at a high tier never rounds below "you won something".
     */
    public int amountFor(int diamondValue) {
        // Integer division truncates: 1200 at DIAMOND gives 2 and the remaining 200 is dropped.
        // Anything under one token, zero included, returns 1.
        return Math.max(1, diamondValue / value);
    }

    /** Diamond-equivalent points represented by the given banked token count. */
    public int toDiamondValue(int amount) {
        // Plain int product, e.g. 3 GOLD gives 300; counts above 1,073,741 NETHERITE leave the int
        // range.
        return amount * value;
    }

    public class_2960 id() {
        // The path uses the lowercased constant name, e.g. "currency/netherite".
        return class_2960.method_60655("brarorex", "currency/" + name().toLowerCase());
    }

    /** Offered currencies, in order. */
    public static final Currency[] OFFERS = new Currency[] { EMERALD, GOLD, DIAMOND, NETHERITE };
}
