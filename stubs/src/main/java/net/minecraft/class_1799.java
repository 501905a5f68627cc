// Stand-in for Minecraft's ItemStack: an item, a count and the stack's own components
// (enchantments, custom name), with its network codecs.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);

    /** Writes a stack that must not be empty. */
    public static final class_9139<class_9129, class_1799> field_48349 = class_9139.method_56438(
            (stack, buf) -> {
                if (stack.method_7960()) throw new IllegalArgumentException("Empty ItemStack not allowed");
                write(buf, stack);
            },
            buf -> {
                class_1799 stack = read(buf);
                if (stack.method_7960()) throw new IllegalArgumentException("Empty ItemStack not allowed");
                return stack;
            });

    /** Writes any stack; the empty one as a count of zero. */
    public static final class_9139<class_9129, class_1799> field_49268 = class_9139.method_56438(
            (stack, buf) -> write(buf, stack), class_1799::read);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean method_7960() { return item == null || item == class_1802.field_8162 || count <= 0; }

    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

    public int method_7947() { return method_7960() ? 0 : count; }

    public void method_7939(int count) { this.count = count; }

    public void method_7933(int amount) { method_7939(count + amount); }

    public void method_7934(int amount) { method_7933(-amount); }

    public int method_7914() { return method_7909().maxCount(); }

    public int method_7936() { return method_7909().maxDamage(); }

    public boolean method_31574(class_1792 item) { return method_7909() == item; }

    /** Enchantable at a table: a single damageable item not yet enchanted. */
    public boolean method_7923() {
        return method_7914() == 1 && method_7936() > 0 && method_58657().method_57543();
    }

    public class_9304 method_58657() {
        class_9304 e = (class_9304) components.get(class_9334.field_49633);
        return e == null ? class_9304.EMPTY : e;
    }

    public void method_7978(class_6880<class_1887> enchantment, int level) {
        components.put(class_9334.field_49633, method_58657().with(enchantment, level));
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        // A null value drops only the stack's own value, so the item's default shows through
        // again; Minecraft's removal hides the default too.
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        Object own = components.get(type);
        return own != null ? (T) own : method_7909().method_57347().method_57829(type);
    }

    public boolean method_57826(class_9331<?> type) { return method_57824(type) != null; }

    public class_2561 method_7964() {
        class_2561 name = (class_2561) components.get(class_9334.field_49631);
        return name != null ? name : class_2561.method_43471(method_7909().translationKey());
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && a.components.equals(b.components);
    }

    @Override public String toString() { return method_7947() + " " + method_7909(); }

    /**
     * Writes only the count, the item id as text, enchantments and custom name; Minecraft's codec
     * writes the item as a registry entry and every component change.
     */
    private static void write(class_9129 buf, class_1799 stack) {
        buf.method_10804(stack.method_7947());
        if (stack.method_7960()) return;
        buf.method_10814(class_7923.field_41178.method_10221(stack.item).toString());
        var enchantments = stack.method_58657().levels();
        buf.method_10804(enchantments.size());
        enchantments.forEach((e, level) -> {
            buf.method_10814(((class_6880.class_6883<class_1887>) e).key().value().toString());
            buf.method_10804(level);
        });
        class_2561 name = (class_2561) stack.components.get(class_9334.field_49631);
        buf.method_52964(name != null);
        // Only the name's plain string is sent, so a translatable name arrives as literal text;
        // Minecraft sends the full text component.
        if (name != null) buf.method_10814(name.getString());
    }

    private static class_1799 read(class_9129 buf) {
        int count = buf.method_10816();
        if (count <= 0) return field_8037;
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(buf.method_19772())), count);
        class_2378<class_1887> enchantments = buf.registries().method_30530(class_7924.field_41265);
        for (int n = buf.method_10816(); n > 0; n--) {
            class_5321<class_1887> key = class_5321.of(class_7924.field_41265.value(), class_2960.method_60654(buf.method_19772()));
            int level = buf.method_10816();
            enchantments.method_40264(key).ifPresent(e -> stack.method_7978(e, level));
        }
        if (buf.readBoolean()) stack.components.put(class_9334.field_49631, class_2561.method_43470(buf.method_19772()));
        return stack;
    }
}
