// Stand-in for Minecraft's Enchantments: the keys of the enchantments the mod uses, and their vanilla data.
package net.minecraft;

import java.util.Map;

public final class class_1893 {
    private class_1893() {}

    public static final class_5321<class_1887> field_9118 = key("sharpness");
    public static final class_5321<class_1887> field_9123 = key("smite");
    public static final class_5321<class_1887> field_9112 = key("bane_of_arthropods");
    public static final class_5321<class_1887> field_9110 = key("looting");
    public static final class_5321<class_1887> field_9121 = key("knockback");
    public static final class_5321<class_1887> field_9124 = key("fire_aspect");
    public static final class_5321<class_1887> field_9119 = key("unbreaking");
    public static final class_5321<class_1887> field_9101 = key("mending");
    public static final class_5321<class_1887> field_9115 = key("sweeping_edge");

    /** Maximum level of each enchantment, as the vanilla data pack defines it. */
    public static final Map<class_5321<class_1887>, Integer> MAX_LEVELS = Map.of(
            field_9118, 5, field_9123, 5, field_9112, 5, field_9110, 3, field_9121, 2,
            field_9124, 2, field_9119, 3, field_9101, 1, field_9115, 3);

    private static class_5321<class_1887> key(String path) {
        return class_5321.of(class_7924.field_41265.value(), class_2960.method_60654(path));
    }
}
