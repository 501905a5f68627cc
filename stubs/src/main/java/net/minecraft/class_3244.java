// Stand-in for Minecraft's ServerPlayNetworkHandler: a player's connection, holding the encoded
// packets on their way to the server (inbox) and to the player's client (outbox).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class class_3244 {
    public final class_3222 field_14140;
    public final Deque<Packet> inbox = new ArrayDeque<>();
    public final Deque<Packet> outbox = new ArrayDeque<>();
    /** Payloads delivered to a player that has no client of its own here. */
    public final List<class_8710> received = new ArrayList<>();
    public int latency;

    public class_3244(class_3222 player) { this.field_14140 = player; }

    public int method_52405() { return latency; }

    public record Packet(class_2960 id, class_9129 buf) {}
}
