// Stand-in for Minecraft's Formatting: the chat colours and styles the mod uses, with their RGB colour.
package net.minecraft;

public enum class_124 {
    field_1054(0xFFFF55), // YELLOW
    field_1060(0x55FF55), // GREEN
    field_1061(0xFF5555), // RED
    field_1063(0x555555), // DARK_GRAY
    field_1065(0xFFAA00), // GOLD
    /**
     * Minecraft's Formatting gives null, not -1, as the colour of BOLD and RESET.
     */
    field_1067(-1),       // BOLD
    field_1070(-1),       // RESET
    field_1080(0xAAAAAA); // GRAY

    /** RGB colour, or -1 for a style that is not a colour. */
    public final int color;

    class_124(int color) { this.color = color; }
}
