// Stand-in for Minecraft's TextRenderer: the game font's line height and a fixed advance of 6 pixels a character.
package net.minecraft;

public final class class_327 {
    public static final int LINE_HEIGHT = 9;

    public int method_1727(String text) { return text == null ? 0 : text.length() * 6; }
}
