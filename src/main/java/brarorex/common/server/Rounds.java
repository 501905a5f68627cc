/*
 * Gates each player's rounds with a 15-second busy window and holds round payouts until the round
 * ends. lock starts the window, check and ready refuse a new round while busy or in a battle, and
 * done clears the window and pays any pending payout. schedule stores a payout due 15 seconds
 * later; tick pays overdue ones and grantAll flushes them all. Both maps are static and keyed by
 * player UUID.
 */
package brarorex.common.server;

import brarorex.BraroRexMod;
import brarorex.common.economy.Wallet;
import brarorex.common.server.battle.BattleManager;
import brarorex.network.payload.EconomyPayloads;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Таймеры результатов и общая проверка готовности к новому раунду. */
public final class Rounds {
    private Rounds() {}

    /**
     * Used both as the busy window length and as the delay before a scheduled payout is due.
     */
    private static final long BUSY_MS = 15_000L;
    /** игрок → момент, когда раунд завершён окончательно. */
    private static final Map<UUID, Long> BUSY_UNTIL = new HashMap<>();
    /** отложенные выплаты: предмет и фишки с моментом выдачи. */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();
    private record Pending(class_1799 item, int coins, long dueAt) {}

    public static boolean busy(class_3222 player) {
        if (player == null) return true;
        Long until = BUSY_UNTIL.get(player.method_5667());
        // Expired entries stay in the map; only the time comparison decides, so a stale entry
        // reads as not busy.
        return until != null && System.currentTimeMillis() < until;
    }

    public static void lock(class_3222 player) {
        if (player == null) return;
        BUSY_UNTIL.put(player.method_5667(), System.currentTimeMillis() + BUSY_MS);
    }

    public static boolean ready(class_3222 player) {
        // Same conditions as check, but sends no error message.
        return player != null && !busy(player) && BattleManager.of(player.method_5667()) == null;
    }

    /** Единая проверка перед стартом раунда; {@code false} значит ошибка уже показана игроку. */
    public static boolean check(class_3222 player) {
        if (player == null) return false;
        if (busy(player)) {
            error(player, "brarorex.error.spinning");
            return false;
        }
        if (BattleManager.of(player.method_5667()) != null) {
            error(player, "brarorex.error.in_battle");
            return false;
        }
        return true;
    }

    public static void done(class_3222 player) {
        if (player == null) return;
        BUSY_UNTIL.remove(player.method_5667());
        // Removing before giving keeps tick from paying the same payout again.
        Pending p = PENDING.remove(player.method_5667());
        if (p != null) give(player, p);
    }

    /** Откладывает выплату; прежний отложенный предмет выдаётся сразу, фишки суммируются. */
    public static void schedule(class_3222 player, class_1799 item, int coins) {
        if (player == null) return;
        // A null item is stored as the empty stack so give's emptiness check needs no null case.
        class_1799 stack = item == null ? class_1799.field_8037 : item;
        int sum = Math.max(0, coins);
        Pending old = PENDING.get(player.method_5667());
        if (old != null) {
            // The earlier item is handed over now and its coins merge into the new entry: old 5
            // plus new 3 pays 8 later, and the due time restarts from now.
            if (!old.item.method_7960()) Wallet.give(player, old.item.method_7972());
            sum += old.coins;
        }
        PENDING.put(player.method_5667(),
                new Pending(stack, sum, System.currentTimeMillis() + BUSY_MS));
    }

    private static void give(class_3222 player, Pending p) {
        // Coins are paid as a single CASINO_CHIP stack whose count equals the coin total.
        if (p.coins > 0) Wallet.give(player, new class_1799(BraroRexMod.CASINO_CHIP, p.coins));
        if (!p.item.method_7960()) Wallet.give(player, p.item.method_7972());
        player.method_31548().method_5431();
    }

    /** Выдаёт выплаты, срок которых истёк, даже если раунд не был завершён явно. */
    public static void tick(MinecraftServer server) {
        if (PENDING.isEmpty()) return;
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<UUID, Pending>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            if (e.getValue().dueAt > now) continue;
            // The entry is removed whether or not the player is online, so an offline player's
            // payout is not kept.
            it.remove();
            class_3222 p = server.method_3760().method_14602(e.getKey());
            if (p != null) give(p, e.getValue());
        }
    }

    /** Выдаёт все ожидающие выплаты игрокам онлайн и очищает очередь. */
    public static void grantAll(MinecraftServer server) {
        if (PENDING.isEmpty()) return;
        for (var e : PENDING.entrySet()) {
            class_3222 p = server.method_3760().method_14602(e.getKey());
            if (p != null) give(p, e.getValue());
        }
        // Entries for offline players are cleared along with paid ones.
        PENDING.clear();
    }

    public static void error(class_3222 player, String key) {
        if (player == null) return;
        ServerPlayNetworking.send(player, new EconomyPayloads.ErrorS2C(key));
    }
}
