// Stand-in for Minecraft's Screen: its size, its lifecycle and the default input and drawing it offers.
package net.minecraft;

public abstract class class_437 {
    /** Whether shift is held, as the host's input says. */
    public static boolean shiftDown;

    protected final class_2561 title;
    public int field_22789;
    public int field_22790;

    protected class_437(class_2561 title) { this.title = title; }

    /** Called by the client when the screen opens. */
    public final void init(int width, int height) {
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
    }

    protected void method_25426() {}

    public void method_25432() {}

    public void method_25393() {}

    public boolean method_25421() { return true; }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25296(0, 0, field_22789, field_22790, 0xC0101010, 0xD0101010);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) { return false; }

    public boolean method_25406(double mouseX, double mouseY, int button) { return false; }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { return false; }

    /** Escape closes the screen. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape closes even when method_25421 returns false; Minecraft closes only when it
        // returns true.
        if (keyCode == 256) {
            class_310.method_1551().method_1507(null);
            return true;
        }
        return false;
    }

    public static boolean method_25442() { return shiftDown; }
}
