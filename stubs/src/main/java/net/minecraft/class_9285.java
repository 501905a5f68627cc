// Stand-in for Minecraft's AttributeModifiersComponent: attribute modifiers (attack damage, armor) of an item.
package net.minecraft;

import java.util.List;

public record class_9285(List<Entry> comp_2393) {
    public record Entry(class_6880<String> comp_2395, Modifier comp_2396) {}

    /** Stand-in for EntityAttributeModifier: only its amount. */
    public record Modifier(double comp_2449) {}
}
