// Stand-in for Minecraft's Block: its state manager, default state and placement state.
package net.minecraft;

public class class_2248 extends class_4970 implements class_1935 {
    protected final class_2689<class_2248, class_2680> field_10647;
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        this.field_10647 = builder.build(class_2680::new);
        this.defaultState = field_10647.method_11664();
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {}

    public static class_265 method_9541(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new class_265(minX / 16, minY / 16, minZ / 16, maxX / 16, maxY / 16, maxZ / 16);
    }

    public final class_2680 method_9564() { return defaultState; }

    protected final void method_9590(class_2680 state) { this.defaultState = state; }

    public class_2680 method_9605(class_1750 ctx) { return method_9564(); }

    /**
     * Here the item is whatever is registered under the block's own id; Minecraft instead returns
     * the block item made for this block.
     */
    @Override public class_1792 asItem() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return class_7923.field_41178.method_10223(id);
    }

    @Override public String toString() { return class_7923.field_41175.method_10221(this).toString(); }

    /** The breaking share per tick, the outline, and the use of a block by a player, as the game calls them. */
    public float breakingDelta(class_2680 state, class_1657 player) { return method_9594(state, player, null, null); }
    public class_265 outline(class_2680 state) { return method_9530(state, null, null, null); }
    public class_265 collision(class_2680 state) { return method_9549(state, null, null, null); }

    /**
     * Only the main hand is tried and the hit result is null; the game's client tries the off hand
     * too when the main hand passes.
     */
    public void use(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
        class_1799 stack = player.method_6047();
        if (!stack.method_7960() && method_55765(stack, state, world, pos, player, class_1268.MAIN_HAND, null)
                != class_9062.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
            return;
        }
        method_55766(state, world, pos, player, null);
    }
}
