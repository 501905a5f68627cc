// Stand-in for Minecraft's BlockMirror: LEFT_RIGHT mirrors north and south, FRONT_BACK east and west.
package net.minecraft;

public enum class_2415 {
    NONE, LEFT_RIGHT, FRONT_BACK;

    public class_2470 method_10345(class_2350 direction) {
        boolean northSouth = direction == class_2350.field_11043 || direction == class_2350.SOUTH;
        if (this == LEFT_RIGHT && northSouth || this == FRONT_BACK && !northSouth) return class_2470.CLOCKWISE_180;
        return class_2470.NONE;
    }
}
