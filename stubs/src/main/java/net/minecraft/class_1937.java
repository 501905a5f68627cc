// Stand-in for Minecraft's World: a side (client or server), its blocks and its dropped items.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1937 implements class_1922 {
    public final boolean field_9236;
    private final class_5455 registries;
    public final Map<class_2338, class_2680> blocks = new HashMap<>();
    public final List<class_1542> items = new ArrayList<>();

    public class_1937(boolean isClient, class_5455 registries) {
        this.field_9236 = isClient;
        this.registries = registries;
    }

    public class_5455 method_30349() { return registries; }
}
