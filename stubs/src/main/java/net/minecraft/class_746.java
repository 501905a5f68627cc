// Stand-in for Minecraft's ClientPlayerEntity: the local player on the client; in the integrated game
// its inventory is the one the server holds for that player.
package net.minecraft;

public final class class_746 extends class_1657 {
    private final class_3222 serverPlayer;

    public class_746(class_638 world, class_3222 serverPlayer) {
        super(serverPlayer.method_5667(), serverPlayer.method_5477().getString(), world);
        this.serverPlayer = serverPlayer;
    }

    @Override public class_1661 method_31548() { return serverPlayer.method_31548(); }

    /**
     * Messages go to the server player here, not to the client's own chat.
     */
    @Override public void method_7353(class_2561 message, boolean overlay) { serverPlayer.method_7353(message, overlay); }
}
