// Stand-in for Minecraft's MinecraftServer: the integrated server's world, players, ticks and registries.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_7922;
import net.minecraft.class_7924;

/**
 * Holds only an enchantment registry, built from class_1893.MAX_LEVELS, unlike the real server's
 * many registries; ticks advance only on explicit tick() calls, not a server loop.
 */
public class MinecraftServer {
    private final Path saveDir;
    private final class_3324 playerManager = new class_3324();
    private final class_5455.class_6890 registries;
    public final class_1937 world;
    private int ticks;

    public MinecraftServer(Path saveDir) {
        this.saveDir = saveDir;
        class_7922<class_1887> enchantments = new class_7922<>(class_7924.field_41265.value(), null);
        class_1893.MAX_LEVELS.forEach((key, max) -> enchantments.add(key.value(), new class_1887(max)));
        Map<class_5321<?>, class_2378<?>> all = new LinkedHashMap<>();
        all.put(class_7924.field_41265, enchantments);
        this.registries = class_5455.of(all);
        this.world = new class_1937(false, registries);
    }

    public class_3324 method_3760() { return playerManager; }

    public int method_3780() { return ticks; }

    public void tick() { ticks++; }

    public Path method_27050(class_5218 path) { return saveDir.resolve(path.relativePath()).normalize(); }

    public class_5455.class_6890 method_30611() { return registries; }
}
