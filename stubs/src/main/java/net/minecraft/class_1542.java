// Stand-in for Minecraft's ItemEntity: a stack lying in the world.
package net.minecraft;

import java.util.UUID;

public final class class_1542 extends class_1297 {
    public final class_1799 stack;
    public int pickupDelay;

    public class_1542(class_1937 world, class_1799 stack) {
        super(UUID.randomUUID(), "item", world);
        this.stack = stack;
    }

    public void method_6982(int delay) { this.pickupDelay = delay; }
}
