/*
 * Keeps the server-side trade state between pairs of players and turns client trade actions into
 * changes to that state. One TradeSession is stored under both participants' UUIDs in a shared
 * static map, so either side finds it through of(). A session starts as a pending request and
 * opens once the invited player accepts. It then collects items taken out of each player's
 * inventory. It ends either in complete(), which swaps the two offers, or in cancel(), which hands
 * each offer back; both remove the map entries and push a done state to the clients.
 */
package brarorex.common.server.trade;

import brarorex.BraroRexMod;
import brarorex.common.economy.Wallet;
import brarorex.network.payload.EconomyPayloads;
import brarorex.network.payload.TradePayloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Состояние обмена игроков: запросы и активные сессии.
 */
public final class TradeManager {
    private TradeManager() {}

    /**
     * Both participants map to the same session object, so a player is in at most one trade at a
     * time. release() must remove both keys together.
     */
    private static final Map<UUID, TradeSession> BY_PLAYER = new HashMap<>();

    /**
     * Drops every session without handing back offered items; refundAll() is the variant that
     * returns them.
     */
    public static void reset() { BY_PLAYER.clear(); }

    public static void refundAll(MinecraftServer server) {
        // The loop works on a copy of the values, and each session appears in it twice, once per
        // participant. Clearing the offers on the first visit keeps the second visit from giving
        // the same stacks again.
        for (TradeSession s : new ArrayList<>(BY_PLAYER.values())) {
            class_3222 pa = server.method_3760().method_14602(s.a);
            class_3222 pb = server.method_3760().method_14602(s.b);
            // Only participants that the lookup finds receive their stacks, through Wallet.give.
            if (pa != null) for (class_1799 st : s.offerA) Wallet.give(pa, st);
            if (pb != null) for (class_1799 st : s.offerB) Wallet.give(pb, st);
            s.offerA.clear(); s.offerB.clear();
        }
        BY_PLAYER.clear();
    }

    /**
     * Returns null when the player has no pending or open trade.
     */
    public static TradeSession of(UUID uuid) { return BY_PLAYER.get(uuid); }

    /** Выполнить действие обмена, пришедшее от клиента. */
    public static void handle(MinecraftServer server, class_3222 player, int action, String targetName, int slot) {
        // The slot argument means something different per action: an inventory slot for add, an
        // offer index for remove, and a ready flag for set-ready, where any non-zero value means
        // ready. Unknown action codes just resend the player's current state.
        switch (action) {
            case TradePayloads.ACT_REQUEST -> request(server, player, targetName);
            case TradePayloads.ACT_ACCEPT -> accept(server, player);
            case TradePayloads.ACT_DECLINE -> decline(server, player);
            case TradePayloads.ACT_ADD_ITEM -> addItem(server, player, slot);
            case TradePayloads.ACT_REMOVE_ITEM -> removeItem(server, player, slot);
            case TradePayloads.ACT_SET_READY -> setReady(server, player, slot != 0);
            case TradePayloads.ACT_CANCEL -> cancel(server, player, true);
            default -> sync(server, player);
        }
    }

    /**
     * Sends a translation key to the client as an error payload; each caller returns right after
     * it, so the action is abandoned.
     */
    private static void error(class_3222 player, String key) {
        ServerPlayNetworking.send(player, new EconomyPayloads.ErrorS2C(key));
    }

    /**
     * Checks run in order and the first failure sends its error: offline target, self, requester
     * already trading, target already trading. Only then is a session created, with the requester
     * as side a.
     */
    private static void request(MinecraftServer server, class_3222 player, String targetName) {
        // A null or blank name is ignored without any error message.
        if (targetName == null || targetName.isBlank()) return;
        class_3222 target = server.method_3760().method_14566(targetName);
        if (target == null) { error(player, "brarorex.error.player_offline"); return; }
        if (target.method_5667().equals(player.method_5667())) { error(player, "brarorex.error.self_trade"); return; }
        if (of(player.method_5667()) != null) { error(player, "brarorex.error.trade_busy"); return; }
        if (of(target.method_5667()) != null) { error(player, "brarorex.error.trade_busy_other"); return; }

        TradeSession s = new TradeSession(player.method_5667(), target.method_5667(),
                player.method_5477().getString(), target.method_5477().getString());
        // Registering under both UUIDs lets the target's later accept or decline find the same
        // session.
        BY_PLAYER.put(player.method_5667(), s);
        BY_PLAYER.put(target.method_5667(), s);

        // The target gets a chat notice with the requester's name. Then both clients get their
        // state; while the request is pending, the requester's state reads as none (see send()).
        target.method_7353(class_2561.method_43469("brarorex.trade.request_chat",
                player.method_5477().getString()).method_27692(class_124.field_1065), false);
        sync(server, player);
        sync(server, target);
    }

    private static void accept(MinecraftServer server, class_3222 player) {
        TradeSession s = of(player.method_5667());
        // Only the invited side b can accept, and only while the session is still a request. Calls
        // from a, or on an already open trade, do nothing.
        if (s == null || !s.requested || s.a.equals(player.method_5667())) return;
        s.requested = false; // обмен начался
        syncAll(server, s);
    }

    /**
     * Works at any stage and from either side: the session is cancelled, offers are returned, and
     * the partner, if found, gets a declined message in chat.
     */
    private static void decline(MinecraftServer server, class_3222 player) {
        TradeSession s = of(player.method_5667());
        if (s == null) return;
        // The partner's id is captured here for the message that is sent after the session has
        // been released.
        UUID other = s.partnerOf(player.method_5667());
        s.requested = false;
        cancel(server, player, true);
        class_3222 otherPlayer = server.method_3760().method_14602(other);
        if (otherPlayer != null)
            otherPlayer.method_7353(class_2561.method_43471("brarorex.trade.declined")
                    .method_27692(class_124.field_1061), false);
    }

    /**
     * Moves a whole inventory stack into the player's offer: a copy goes into the offer and the
     * slot is emptied.
     */
    private static void addItem(MinecraftServer server, class_3222 player, int slot) {
        TradeSession s = of(player.method_5667());
        // Items can only be offered once the trade is open, not while it is still a request.
        if (s == null || s.requested) return;
        class_1661 inv = player.method_31548();
        // Slot numbers from the client outside 0 to the inventory size minus one are ignored.
        if (slot < 0 || slot >= inv.method_5439()) return;
        class_1799 stack = inv.method_5438(slot);
        if (stack.method_7960()) return;
        // The copy is taken before the slot is cleared, so the offered stack keeps the original
        // count and data.
        class_1799 moved = stack.method_7972();
        inv.method_5447(slot, class_1799.field_8037);
        inv.method_5431();
        s.offerOf(player.method_5667()).add(moved);
        // Any change to an offer clears both ready flags, so each player must confirm again after
        // the contents change.
        s.resetReady();
        syncAll(server, s);
    }

    /**
     * index is a position in the caller's own offer list. Removing an item shifts later items down
     * by one, so the client's indices change after each removal.
     */
    private static void removeItem(MinecraftServer server, class_3222 player, int index) {
        TradeSession s = of(player.method_5667());
        if (s == null || s.requested) return;
        List<class_1799> mine = s.offerOf(player.method_5667());
        if (index < 0 || index >= mine.size()) return;
        class_1799 back = mine.remove(index);
        // The removed stack goes back through Wallet.give, not into the slot it came from.
        if (!back.method_7960()) Wallet.give(player, back);
        s.resetReady();
        syncAll(server, s);
    }

    private static void setReady(MinecraftServer server, class_3222 player, boolean ready) {
        TradeSession s = of(player.method_5667());
        if (s == null || s.requested) return;

        List<class_1799> mine = s.offerOf(player.method_5667());
        List<class_1799> theirs = s.partnerOfferOf(player.method_5667());
        // Setting ready is refused when both offers are empty; clearing the flag is allowed on any
        // open trade.
        if (ready && mine.isEmpty() && theirs.isEmpty()) {
            error(player, "brarorex.error.trade_empty");
            return;
        }

        s.setReady(player.method_5667(), ready);
        // When this call leaves both flags true, the trade completes at once instead of syncing.
        if (s.readyA && s.readyB) complete(server, s);
        else syncAll(server, s);
    }

    /**
     * Swaps the offers, so a's items go to b and b's items go to a. The lists are copied and the
     * originals cleared first, so the session holds nothing once items start moving.
     */
    private static void complete(MinecraftServer server, TradeSession s) {
        List<class_1799> toB = new ArrayList<>(s.offerA);
        List<class_1799> toA = new ArrayList<>(s.offerB);
        s.offerA.clear();
        s.offerB.clear();

        class_3222 pa = server.method_3760().method_14602(s.a);
        class_3222 pb = server.method_3760().method_14602(s.b);
        // Each side gets its items and a message naming the partner only when the lookup finds
        // that player.
        if (pa != null) {
            for (class_1799 st : toA) Wallet.give(pa, st);
            pa.method_7353(class_2561.method_43469("brarorex.trade.done", s.nameB)
                    .method_27692(class_124.field_1060), false);
        }
        if (pb != null) {
            for (class_1799 st : toB) Wallet.give(pb, st);
            pb.method_7353(class_2561.method_43469("brarorex.trade.done", s.nameA)
                    .method_27692(class_124.field_1060), false);
        }
        // Removes both map entries; the done payloads that follow tell each client the trade is
        // over.
        release(s);
        sendDone(server, pa);
        sendDone(server, pb);
        BraroRexMod.log("Обмен завершён: " + s.nameA + " <-> " + s.nameB);
    }

    /** Отменить обмен игрока: вернуть обоим их предметы. */
    public static void cancel(MinecraftServer server, class_3222 player, boolean notify) {
        // Does nothing when the player has no session. Otherwise each participant found gets back
        // their own offer, the offers are cleared and both map entries are removed. When notify is
        // set, both clients also get the done state.
        TradeSession s = of(player.method_5667());
        if (s == null) return;
        class_3222 pa = server.method_3760().method_14602(s.a);
        class_3222 pb = server.method_3760().method_14602(s.b);
        if (pa != null) for (class_1799 st : s.offerA) Wallet.give(pa, st);
        if (pb != null) for (class_1799 st : s.offerB) Wallet.give(pb, st);
        s.offerA.clear(); s.offerB.clear();
        release(s);
        if (notify) {
            if (pa != null) sendDone(server, pa);
            if (pb != null) sendDone(server, pb);
        }
    }

    public static void onDisconnect(MinecraftServer server, class_3222 player) {
        // Disconnecting cancels any trade the player is part of and returns the offers the same
        // way cancel() does.
        cancel(server, player, true);
    }

    /**
     * Removing both keys ends the session for both players; the object itself stays readable for
     * callers that still hold it.
     */
    private static void release(TradeSession s) {
        BY_PLAYER.remove(s.a);
        BY_PLAYER.remove(s.b);
    }

    private static void sendDone(MinecraftServer server, class_3222 p) {
        // A done payload carries an empty name, empty offer lists and both ready flags false.
        if (p != null)
            ServerPlayNetworking.send(p, new TradePayloads.TradeSyncS2C(TradePayloads.STATE_DONE, "", List.of(), List.of(), false, false));
    }

    /**
     * Resends this player's view of their trade, or a none state if they have no trade.
     */
    public static void sync(MinecraftServer server, class_3222 player) { send(server, player); }

    private static void syncAll(MinecraftServer server, TradeSession s) {
        // Sends each participant their own view; send() skips a participant whose lookup returns
        // null.
        send(server, server.method_3760().method_14602(s.a));
        send(server, server.method_3760().method_14602(s.b));
    }

    private static void send(MinecraftServer server, class_3222 player) {
        if (player == null) return;
        TradeSession s = of(player.method_5667());
        if (s == null) {
            ServerPlayNetworking.send(player,
                    new TradePayloads.TradeSyncS2C(TradePayloads.STATE_NONE, "", List.of(), List.of(), false, false));
            return;
        }
        // While requested, side a (the requester) gets STATE_NONE and side b gets STATE_INCOMING;
        // after accept both get STATE_OPEN.
        int state = s.requested
                ? (s.a.equals(player.method_5667()) ? TradePayloads.STATE_NONE : TradePayloads.STATE_INCOMING)
                : TradePayloads.STATE_OPEN;
        // The offers are sent from the receiving player's point of view, their own first and then
        // the partner's, each as a new list instead of the session's own list.
        ServerPlayNetworking.send(player, new TradePayloads.TradeSyncS2C(
                state, s.partnerName(player.method_5667()),
                new ArrayList<>(s.offerOf(player.method_5667())),
                new ArrayList<>(s.partnerOfferOf(player.method_5667())),
                s.isReady(player.method_5667()), s.partnerReady(player.method_5667())));
    }
}
