// Stand-in for Minecraft's Entity: identity, name, world, position and yaw.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    protected final UUID uuid;
    protected final String name;
    protected class_1937 world;
    public double x, y, z;
    public float yaw;

    protected class_1297(UUID uuid, String name, class_1937 world) {
        this.uuid = uuid;
        this.name = name;
        this.world = world;
    }

    public UUID method_5667() { return uuid; }

    public class_2561 method_5477() { return class_2561.method_43470(name); }

    public class_1937 method_37908() { return world; }

    /**
     * Always null here, while Minecraft's entity gets its server from its world.
     */
    public MinecraftServer method_5682() { return null; }

    public boolean method_5687(int level) { return false; }

    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
