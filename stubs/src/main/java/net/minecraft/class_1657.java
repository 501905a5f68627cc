// Stand-in for Minecraft's PlayerEntity: inventory, main hand, item drops and chat.
package net.minecraft;

import java.util.UUID;

public abstract class class_1657 extends class_1297 {
    private final class_1661 inventory = new class_1661();

    protected class_1657(UUID uuid, String name, class_1937 world) { super(uuid, name, world); }

    public class_1661 method_31548() { return inventory; }

    public class_1799 method_6047() { return method_31548().method_5438(method_31548().selectedSlot); }

    /**
     * Ignores retainOwnership and sets no pickup delay or motion, unlike Minecraft.
     */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        class_1542 entity = new class_1542(world, stack);
        entity.x = x; entity.y = y; entity.z = z;
        world.items.add(entity);
        return entity;
    }

    public abstract void method_7353(class_2561 message, boolean overlay);
}
