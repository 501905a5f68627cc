// Stand-in for Minecraft's language: reads every assets/<namespace>/lang/en_us.json on the classpath.
// Vanilla item and block names, which come from the game's own language file, are made from their ids.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public final class Language {
    private Language() {}

    private static Map<String, String> entries;

    public static synchronized Map<String, String> entries() {
        if (entries == null) {
            entries = new HashMap<>();
            try {
                ClassLoader cl = Language.class.getClassLoader();
                for (String ns : new String[] {"minecraft", "brarorex"}) {
                    Enumeration<URL> urls = cl.getResources("assets/" + ns + "/lang/en_us.json");
                    while (urls.hasMoreElements()) {
                        try (var in = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                            JsonObject obj = JsonParser.parseReader(in).getAsJsonObject();
                            obj.entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("language file: " + e.getMessage(), e);
            }
        }
        return entries;
    }

    public static String translate(String key, Object... args) {
        String pattern = entries().get(key);
        if (pattern == null) pattern = vanillaName(key);
        if (pattern == null) return key;
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            // Minecraft's I18n returns "Format error: " followed by the pattern here; this stub
            // returns the pattern alone.
            return pattern;
        }
    }

    /** "item.minecraft.iron_sword" -> "Iron Sword". */
    private static String vanillaName(String key) {
        String[] parts = key.split("\\.");
        if (parts.length != 3 || !parts[1].equals("minecraft") || !(parts[0].equals("item") || parts[0].equals("block"))) {
            return null;
        }
        // Names built this way can differ from the game's, as block.minecraft.tnt gives Tnt where
        // the game shows TNT.
        StringBuilder sb = new StringBuilder();
        for (String w : parts[2].split("_")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }
}
