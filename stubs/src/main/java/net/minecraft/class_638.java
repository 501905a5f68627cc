// Stand-in for Minecraft's ClientWorld.
package net.minecraft;

public final class class_638 extends class_1937 {
    public class_638(class_5455 registries) { super(true, registries); }
}
