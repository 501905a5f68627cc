// Stand-in for Minecraft's Registry: ids to values, in registration order.
package net.minecraft;

import java.util.Optional;

public interface class_2378<T> extends Iterable<T> {
    class_2960 method_10221(T value);

    T method_10223(class_2960 id);

    Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key);

    default T method_29107(class_5321<T> key) {
        return method_40264(key).map(class_6880::comp_349).orElse(null);
    }

    T add(class_2960 id, T value);

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        registry.add(id, value);
        return value;
    }
}
