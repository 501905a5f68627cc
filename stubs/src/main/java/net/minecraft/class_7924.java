// Stand-in for Minecraft's RegistryKeys: the keys of the registries the mod looks up.
package net.minecraft;

public final class class_7924 {
    private class_7924() {}

    public static final class_5321<class_2378<class_1887>> field_41265 =
            class_5321.of(class_2960.method_60654("root"), class_2960.method_60654("enchantment"));
}
