// Stand-in for Minecraft's Direction: the four horizontal directions, in the game's horizontal order.
package net.minecraft;

public enum class_2350 {
    SOUTH, WEST, field_11043, EAST;

    public class_2350 method_10153() { return values()[(ordinal() + 2) % 4]; }

    /** The horizontal direction a yaw in degrees looks to (0 = south, 90 = west, 180 = north). */
    public static class_2350 fromYaw(float yaw) { return values()[Math.floorMod(Math.round(yaw / 90.0F), 4)]; }
}
