/*
 * Holds one trade between sides a and b, with a name, an offer list and a ready flag for each
 * side, plus a flag for a still-pending request. The helper methods pick the value for the given
 * player or for their partner by comparing the UUID with a.
 */
package brarorex.common.server.trade;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;

public final class TradeSession {
    public final UUID a, b;            // a — инициатор, b — получатель приглашения
    public String nameA, nameB;
    public final List<class_1799> offerA = new ArrayList<>();
    public final List<class_1799> offerB = new ArrayList<>();
    public boolean readyA, readyB;
    /** true, пока второй игрок не принял приглашение. */
    public boolean requested;

    public TradeSession(UUID a, UUID b, String nameA, String nameB) {
        this.a = a; this.b = b; this.nameA = nameA; this.nameB = nameB;
        this.requested = true;
    }

    /**
     * Each helper tests only a.equals(uuid), so any UUID other than a is treated as side b,
     * including one that belongs to neither side.
     */
    public UUID partnerOf(UUID uuid) { return a.equals(uuid) ? b : a; }
    public String partnerName(UUID uuid) { return a.equals(uuid) ? nameB : nameA; }
    public List<class_1799> offerOf(UUID uuid) { return a.equals(uuid) ? offerA : offerB; }
    public List<class_1799> partnerOfferOf(UUID uuid) { return a.equals(uuid) ? offerB : offerA; }
    public boolean isReady(UUID uuid) { return a.equals(uuid) ? readyA : readyB; }
    public boolean partnerReady(UUID uuid) { return a.equals(uuid) ? readyB : readyA; }
    public void setReady(UUID uuid, boolean value) { if (a.equals(uuid)) readyA = value; else readyB = value; }
    /**
     * Called whenever an offer changes, so neither side stays ready for contents they have not
     * seen.
     */
    public void resetReady() { readyA = false; readyB = false; }
    public List<class_1799> allItems() { List<class_1799> out = new ArrayList<>(); out.addAll(offerA); out.addAll(offerB); return out; }
}
