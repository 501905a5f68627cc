// Stand-in for Minecraft's ItemGroup (a creative tab) and its Builder.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class class_1761 {
    public final class_2561 displayName;
    public final Supplier<class_1799> icon;
    public final List<class_1799> entries = new ArrayList<>();

    private class_1761(class_2561 displayName, Supplier<class_1799> icon, class_7914 collector) {
        this.displayName = displayName;
        this.icon = icon;
        // Entries are collected once here with a null display context; Minecraft collects them
        // later, when display entries are updated.
        collector.accept(null, item -> entries.add(new class_1799(item)));
    }

    @FunctionalInterface
    public interface class_7914 {
        void accept(Object displayContext, Entries entries);
    }

    @FunctionalInterface
    public interface Entries {
        void method_45421(class_1935 item);
    }

    public static final class class_7913 {
        private class_2561 displayName;
        private Supplier<class_1799> icon;
        private class_7914 collector;

        public class_7913 method_47321(class_2561 name) { this.displayName = name; return this; }
        public class_7913 method_47320(Supplier<class_1799> icon) { this.icon = icon; return this; }
        public class_7913 method_47317(class_7914 collector) { this.collector = collector; return this; }
        public class_1761 method_47324() { return new class_1761(displayName, icon, collector); }
    }
}
