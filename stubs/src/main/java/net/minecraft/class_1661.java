// Stand-in for Minecraft's PlayerInventory: the 36 main slots and the selected hotbar slot.
package net.minecraft;

public final class class_1661 {
    public final class_2371<class_1799> field_7547 = class_2371.ofSize(36, class_1799.field_8037);
    public int selectedSlot;

    public int method_5439() { return field_7547.size(); }

    public class_1799 method_5438(int slot) { return field_7547.get(slot); }

    public void method_5447(int slot, class_1799 stack) { field_7547.set(slot, stack); }

    /**
     * Minecraft only counts a change here; this normalizes empty stacks.
     */
    public void method_5431() {
        for (int i = 0; i < field_7547.size(); i++) if (field_7547.get(i).method_7960()) field_7547.set(i, class_1799.field_8037);
    }
}
