// Stand-in for Minecraft's ItemEnchantmentsComponent: the enchantments of a stack and their levels.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_9304 {
    public static final class_9304 EMPTY = new class_9304(Map.of());

    private final Map<class_6880<class_1887>, Integer> levels;

    public class_9304(Map<class_6880<class_1887>, Integer> levels) {
        // Levels are not checked here; Minecraft's component throws for a level outside 0 to 255.
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
    }

    public int method_57536(class_6880<class_1887> enchantment) { return levels.getOrDefault(enchantment, 0); }

    public boolean method_57543() { return levels.isEmpty(); }

    public Map<class_6880<class_1887>, Integer> levels() { return levels; }

    /** A copy with the enchantment at least at that level. */
    public class_9304 with(class_6880<class_1887> enchantment, int level) {
        Map<class_6880<class_1887>, Integer> out = new LinkedHashMap<>(levels);
        out.merge(enchantment, level, Math::max);
        return new class_9304(out);
    }

    @Override public boolean equals(Object o) { return o instanceof class_9304 other && levels.equals(other.levels); }
    @Override public int hashCode() { return levels.hashCode(); }
}
