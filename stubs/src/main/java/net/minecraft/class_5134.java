// Stand-in for Minecraft's EntityAttributes: the two attributes the mod reads from items.
package net.minecraft;

public final class class_5134 {
    private class_5134() {}

    public static final class_6880<String> field_23721 = attribute("generic.attack_damage");
    public static final class_6880<String> field_23724 = attribute("generic.armor");

    private static class_6880<String> attribute(String id) {
        return new class_6880.class_6883<>(class_5321.of(class_2960.method_60654("attribute"), class_2960.method_60654(id)), id);
    }
}
