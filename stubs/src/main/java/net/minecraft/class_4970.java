// Stand-in for Minecraft's AbstractBlock: the default behaviour a block overrides, and its Settings.
package net.minecraft;

public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) { this.settings = settings; }

    protected class_2680 method_9598(class_2680 state, class_2470 rotation) { return state; }

    protected class_2680 method_9569(class_2680 state, class_2415 mirror) { return state; }

    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_265.FULL_CUBE;
    }

    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return method_9530(state, world, pos, context);
    }

    /** Share of the block broken per tick: tool speed / hardness / (30 if the tool may harvest it, else 100). */
    protected float method_9594(class_2680 state, class_1657 player, class_1922 world, class_2338 pos) {
        if (settings.hardness < 0) return 0.0F;
        class_9424 tool = player.method_6047().method_57824(class_9334.field_50077);
        // Speed comes from the held tool alone; Minecraft's breaking speed also weighs Efficiency,
        // Haste, being under water and being off the ground.
        float speed = tool == null ? 1.0F : tool.method_58425(state);
        boolean harvest = !settings.requiresTool || tool != null && tool.method_58426(state);
        return speed / settings.hardness / (harvest ? 30 : 100);
    }

    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.PASS;
    }

    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos,
                                      class_1657 player, class_1268 hand, class_3965 hit) {
        return class_9062.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    public static class class_2251 {
        float hardness;
        boolean requiresTool;

        public static class_2251 method_9637() { return new class_2251(); }

        /**
         * Resistance is dropped here; Minecraft keeps it as the block's blast resistance.
         */
        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            return this;
        }

        public class_2251 method_29292() {
            this.requiresTool = true;
            return this;
        }
    }
}
