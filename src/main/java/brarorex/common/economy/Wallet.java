package brarorex.common.economy;

import brarorex.BraroRexMod;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

/** Helpers for reading and mutating a player's inventory the way the
 *  casino economy needs: count chips, spend chips, award rewards. All
 *  functions are null and empty safe. */
public final class Wallet {
    private Wallet() {}

    /** Total number of chips in the player's inventory. */
    public static int countCoins(class_1657 player) {
        return countItem(player, BraroRexMod.CASINO_CHIP);
    }

    /** Spend {@code amount} chips; returns false (and takes nothing) if the player is short. */
    public static boolean takeCoins(class_1657 player, int amount) {
        // A non-positive amount counts as paid and touches nothing.
        if (amount <= 0) return true;
        // Checking the full count first keeps the spend all-or-nothing; removeItem alone would
        // take a partial amount.
        if (countCoins(player) < amount) return false;
        removeItem(player, BraroRexMod.CASINO_CHIP, amount);
        return true;
    }

    public static int countItem(class_1657 player, class_1792 item) {
        if (player == null || item == null) return 0;
        int total = 0;
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (!s.method_7960() && s.method_31574(item)) total += s.method_7947();
        }
        return total;
    }

    public static void removeItem(class_1657 player, class_1792 item, int amount) {
        if (player == null || item == null || amount <= 0) return;
        class_1661 inv = player.method_31548();
        int left = amount;
        // Drains matching stacks from the lowest slot index up, across as many stacks as needed,
        // and stops once the amount is met.
        for (int i = 0; i < inv.method_5439() && left > 0; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_7960() || !s.method_31574(item)) continue;
            int take = Math.min(s.method_7947(), left);
            s.method_7934(take);
            left -= take;
        }
        // Runs even when nothing matched.
        player.method_31548().method_5431();
    }

    /** Merge or drop an arbitrary ItemStack into the player's inventory. */
    public static void give(class_1657 player, class_1799 stack) {
        if (player == null || stack == null || stack.method_7960()) return;
        class_1661 inv = player.method_31548();
        // At least 1, so each pass places something and the loops always advance.
        int max = Math.max(1, stack.method_7914());
        int remaining = stack.method_7947();
        // First tops up matching stacks that are not full, so rewards merge before any empty slot
        // is used.
        for (int i = 0; i < inv.method_5439() && remaining > 0; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_7960()) continue;
            if (s.method_7947() >= max) continue;
            if (!class_1799.method_31577(s, stack)) continue;
            int can = Math.min(max - s.method_7947(), remaining);
            s.method_7933(can);
            remaining -= can;
        }
        // Then fills empty slots with up to max items each.
        for (int i = 0; i < inv.method_5439() && remaining > 0; i++) {
            if (!inv.method_5438(i).method_7960()) continue;
            int put = Math.min(max, remaining);
            class_1799 part = stack.method_7972();
            part.method_7939(put);
            inv.method_5447(i, part);
            remaining -= put;
        }
        inv.method_5431();
        // Whatever is left is dropped in max-sized chunks: 150 remaining with max 64 drops 64, 64
        // and 22.
        while (remaining > 0) {
            int chunk = Math.min(max, remaining);
            class_1799 drop = stack.method_7972();
            drop.method_7939(chunk);
            class_1542 e = player.method_7328(drop, false);
            if (e != null) e.method_6982(20);
            remaining -= chunk;
        }
    }

    /** True for any non-empty {@code stack} and non-null player: whatever
     *  doesn't fit in the inventory is dropped at the player's feet. */
    public static boolean canReceive(class_1657 player, class_1799 stack) {
        if (player == null || stack == null || stack.method_7960()) return false;
        // Always true for valid input, since give drops any overflow.
        return true; // drop-on-overflow policy
    }
}
