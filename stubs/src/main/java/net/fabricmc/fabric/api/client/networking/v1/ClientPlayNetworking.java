// Stand-in for Fabric API's ClientPlayNetworking: client receivers by payload id, and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id.id(), handler) == null;
    }

    public static boolean canSend(class_8710.class_9154<?> id) {
        // Checks only for a connection and a local codec; Fabric also needs the server to have
        // announced the channel.
        return class_310.method_1551().method_1562() != null && PayloadTypeRegistry.playC2S().has(id.id());
    }

    /** Encodes the payload through its registered codec and queues it on the connection to the server. */
    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        class_634 handler = client.method_1562();
        if (handler == null) throw new IllegalStateException("Cannot send packets when not in game!");
        handler.connection.inbox.add(PayloadTypeRegistry.playC2S().packet(payload, client.field_1687.method_30349()));
    }

    /** Hands a decoded payload from the server to its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(class_8710 payload) {
        var handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().id());
        class_310 client = class_310.method_1551();
        if (handler != null) handler.receive(payload, new Context(client, client.field_1724));
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client, class_746 player) {}
}
