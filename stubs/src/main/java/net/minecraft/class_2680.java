// Stand-in for Minecraft's BlockState.
package net.minecraft;

import java.util.Map;

public final class class_2680 extends class_2688<class_2248, class_2680> {
    public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        super(block, values, class_2680::new);
    }

    public class_2680 method_26186(class_2470 rotation) { return owner.method_9598(this, rotation); }

    public class_2680 mirror(class_2415 mirror) { return owner.method_9569(this, mirror); }
}
