// Stand-in for Minecraft's MutableText: a literal or a translation key with arguments, and its formatting.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_124> formats = new ArrayList<>();

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_27692(class_124 formatting) {
        formats.add(formatting);
        return this;
    }

    public class_5250 method_27695(class_124... formattings) {
        formats.addAll(List.of(formattings));
        return this;
    }

    @Override public String getString() {
        if (literal != null) return literal;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof class_2561 t ? t.getString() : args[i];
        return Language.translate(key, shown);
    }

    @Override public int color() {
        int c = -1;
        for (class_124 f : formats) if (f.color >= 0) c = f.color;
        return c;
    }

    /** The translation key, or null for a literal text. */
    public String key() { return key; }

    @Override public String toString() { return getString(); }
}
