// Stand-in for Minecraft's PacketCodecs: the basic codecs the mod composes.
package net.minecraft;

public final class class_9135 {
    private class_9135() {}

    public static final class_9139<class_2540, Boolean> field_48547 =
            class_9139.method_56438((v, buf) -> buf.method_52964(v), class_2540::readBoolean);
    public static final class_9139<class_2540, Integer> field_48550 =
            class_9139.method_56438((v, buf) -> buf.method_10804(v), class_2540::method_10816);
    public static final class_9139<class_2540, Float> field_48552 =
            class_9139.method_56438((v, buf) -> buf.writeFloat(v), class_2540::readFloat);
    public static final class_9139<class_2540, String> field_48554 =
            class_9139.method_56438((v, buf) -> buf.method_10814(v), class_2540::method_19772);
}
