// Stand-in for Minecraft's ServerPlayerEntity: a player on the server, with its connection and permission level.
package net.minecraft;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final class_3244 field_13987 = new class_3244(this);
    private final MinecraftServer server;
    private final int permissionLevel;
    private final Consumer<String> chat;

    public class_3222(MinecraftServer server, UUID uuid, String name, int permissionLevel, Consumer<String> chat) {
        super(uuid, name, server.world);
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.chat = chat;
    }

    @Override public MinecraftServer method_5682() { return server; }

    @Override public boolean method_5687(int level) { return permissionLevel >= level; }

    /**
     * overlay is ignored and the text always goes to chat; in Minecraft true shows it above the
     * hotbar instead.
     */
    @Override public void method_7353(class_2561 message, boolean overlay) { chat.accept(message.getString()); }
}
