// Stand-in for Minecraft's Registries: the block, item and item group registries.
package net.minecraft;

public final class class_7923 {
    private class_7923() {}

    public static final class_7922<class_2248> field_41175 =
            new class_7922<>(class_2960.method_60654("block"), class_2960.method_60654("air"));
    public static final class_7922<class_1792> field_41178 =
            new class_7922<>(class_2960.method_60654("item"), class_2960.method_60654("air"));
    public static final class_2378<class_1761> field_44687 =
            new class_7922<>(class_2960.method_60654("item_group"), null);

    static {
        // Only air is registered here; Minecraft registers every vanilla block.
        class_2378.method_10230(field_41175, class_2960.method_60654("air"), new class_2248(class_4970.class_2251.method_9637()));
        class_1802.bootstrap();
    }
}
