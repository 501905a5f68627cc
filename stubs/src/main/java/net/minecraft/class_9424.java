// Stand-in for Minecraft's ToolComponent: the mining speed a tool has on the blocks of its block tag,
// read from data/<namespace>/tags/block/<path>.json on the classpath.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

public final class class_9424 {
    private final class_2960 tag;
    private final float speed;
    private Set<String> blocks;

    public class_9424(class_2960 tag, float speed) {
        this.tag = tag;
        this.speed = speed;
    }

    public float method_58425(class_2680 state) { return method_58426(state) ? speed : 1.0F; }

    public boolean method_58426(class_2680 state) {
        // Every block of the tag counts as correct for drops; in Minecraft each tool rule sets
        // that for its own blocks.
        return blocks().contains(class_7923.field_41175.method_10221(state.getOwner()).toString());
    }

    private synchronized Set<String> blocks() {
        if (blocks == null) {
            blocks = new HashSet<>();
            String path = "data/" + tag.method_12836() + "/tags/block/" + tag.method_12832() + ".json";
            try {
                Enumeration<URL> urls = class_9424.class.getClassLoader().getResources(path);
                while (urls.hasMoreElements()) {
                    try (var in = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        for (JsonElement v : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("values")) {
                            blocks.add(class_2960.method_60654(v.getAsString()).toString());
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("block tag " + path + ": " + e.getMessage(), e);
            }
        }
        return blocks;
    }
}
