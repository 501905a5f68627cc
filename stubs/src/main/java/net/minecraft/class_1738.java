// Stand-in for Minecraft's ArmorItem: only its kind.
package net.minecraft;

public class class_1738 extends class_1792 {
    public class_1738(class_1792.class_1793 settings) { super(settings); }
}
