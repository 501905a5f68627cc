// Stand-in for Minecraft's DynamicRegistryManager: the world's data-driven registries (here the enchantments).
package net.minecraft;

import java.util.Map;

public interface class_5455 {
    <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key);

    interface class_6890 extends class_5455 {}

    /** The registries of one world, by key. */
    static class_6890 of(Map<class_5321<?>, class_2378<?>> registries) {
        return new class_6890() {
            @SuppressWarnings("unchecked")
            @Override public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
                // A missing key gives null in this stub; Minecraft throws IllegalStateException.
                return (class_2378<E>) registries.get(key);
            }
        };
    }
}
