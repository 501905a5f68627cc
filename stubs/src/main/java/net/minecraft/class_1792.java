// Stand-in for Minecraft's Item: stack size, durability and default components (tool, attribute modifiers).
package net.minecraft;

public class class_1792 implements class_1935 {
    private final class_1793 settings;
    private final class_9323 components = new class_9323();

    public class_1792(class_1793 settings) {
        this.settings = settings;
        // Only tool and attribute modifiers become components here; Minecraft also keeps stack
        // size and max damage as default components.
        if (settings.tool != null) components.values.put(class_9334.field_50077, settings.tool);
        if (settings.modifiers != null) components.values.put(class_9334.field_49636, settings.modifiers);
    }

    public class_9323 method_57347() { return components; }

    public int maxCount() { return settings.maxDamage > 0 ? 1 : settings.maxCount; }

    public int maxDamage() { return settings.maxDamage; }

    public String translationKey() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.method_12836() + "." + id.method_12832();
    }

    @Override public class_1792 asItem() { return this; }

    @Override public String toString() { return class_7923.field_41178.method_10221(this).toString(); }

    /** Stand-in for Item.Settings. */
    public static class class_1793 {
        int maxCount = 64;
        int maxDamage;
        class_9424 tool;
        class_9285 modifiers;

        public class_1793 maxCount(int count) { this.maxCount = count; return this; }
        public class_1793 maxDamage(int damage) { this.maxDamage = damage; return this; }
        public class_1793 tool(class_9424 tool) { this.tool = tool; return this; }
        public class_1793 attributeModifiers(class_9285 modifiers) { this.modifiers = modifiers; return this; }
    }
}
