// Stand-in for Minecraft's I18n: translations from the language files.
package net.minecraft;

public final class class_1074 {
    private class_1074() {}

    public static String method_4662(String key, Object... args) { return Language.translate(key, args); }
}
