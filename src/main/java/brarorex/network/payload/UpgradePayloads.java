package brarorex.network.payload;

import brarorex.BraroRexMod;

import net.minecraft.class_1799;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public final class UpgradePayloads {

    /**
     * Holder for nested payload types only, never instantiated.
     */
    private UpgradePayloads() {}

    /** C2S: player spins the upgrade wheel at a slot; the chosen step or multiplier and the bet go as indices (multIndex/betIndex). */
    public record UpgradeSpinC2S(int mode, int multIndex, int betIndex, int slot) implements class_8710 {
        /**
         * This id must be registered with this codec on both sides, or the payload cannot be
         * matched when it arrives.
         */
        public static final class_8710.class_9154<UpgradeSpinC2S> ID = new class_8710.class_9154<>(BraroRexMod.id("upgrade_spin"));
        /**
         * Fields are written and read in exactly this order. Client and server must list them
         * identically, or values land in the wrong record fields.
         */
        public static final class_9139<class_9129, UpgradeSpinC2S> CODEC = class_9139.method_56905(
                class_9135.field_48550, UpgradeSpinC2S::mode,
                class_9135.field_48550, UpgradeSpinC2S::multIndex,
                class_9135.field_48550, UpgradeSpinC2S::betIndex,
                class_9135.field_48550, UpgradeSpinC2S::slot,
                UpgradeSpinC2S::new
        );
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * S2C: result of an upgrade spin.
     *   - win: whether the spin hit
     *   - prize: item stack sent with the result
     *   - payout: payout amount
     *   - targetAngle: angle for client wheel animation
     */
    public record UpgradeResultS2C(boolean win, class_1799 prize, int payout, float targetAngle) implements class_8710 {
        public static final class_8710.class_9154<UpgradeResultS2C> ID = new class_8710.class_9154<>(BraroRexMod.id("upgrade_result"));
        /**
         * The encode order here is the wire order. Changing it on only one side misreads the later
         * fields.
         */
        public static final class_9139<class_9129, UpgradeResultS2C> CODEC = class_9139.method_56905(
                class_9135.field_48547, UpgradeResultS2C::win,
                class_1799.field_49268, UpgradeResultS2C::prize,
                class_9135.field_48550, UpgradeResultS2C::payout,
                class_9135.field_48552, UpgradeResultS2C::targetAngle,
                UpgradeResultS2C::new
        );
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
}
