// Stand-in for Minecraft's DefaultedRegistry: a registry that answers unknown ids with its default value.
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_7922<T> implements class_2378<T> {
    private final class_2960 key;
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();

    public class_7922(class_2960 key, class_2960 defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /**
     * Takes additions at any time; Minecraft's registries throw once they are frozen.
     */
    @Override public T add(class_2960 id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    @Override public class_2960 method_10221(T value) { return ids.getOrDefault(value, defaultId); }

    @Override public T method_10223(class_2960 id) {
        T v = id == null ? null : byId.get(id);
        return v != null || defaultId == null ? v : byId.get(defaultId);
    }

    @Override public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> k) {
        // The key's registry id is not checked, unlike Minecraft.
        T v = byId.get(k.value());
        return v == null ? Optional.empty() : Optional.of(new class_6880.class_6883<>(k, v));
    }

    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
