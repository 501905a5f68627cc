// Stand-in for Minecraft's ItemPlacementContext: the player placing a block.
package net.minecraft;

public final class class_1750 {
    private final class_1657 player;

    public class_1750(class_1657 player) { this.player = player; }

    public class_2350 method_8042() { return class_2350.fromYaw(player.yaw); }
}
