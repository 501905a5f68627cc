/*
 * Carries a roulette spin request as two parallel arrays of table spots and bet amounts, and the
 * server's result with the number landed on, the total bet and the payout.
 */
package brarorex.network.payload;

import brarorex.BraroRexMod;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Рулетка — спин со ставками на позиции стола. */
public final class RoulettePayloads {
    private RoulettePayloads() {}
    // ── Рулетка ───────────────────────────────────────────────────────────────

    public record RouletteSpinC2S(int[] spots, int[] amounts) implements class_8710 {
        public static final class_8710.class_9154<RouletteSpinC2S> ID = new class_8710.class_9154<>(BraroRexMod.id("roulette_spin"));
        public static final class_9139<class_9129, RouletteSpinC2S> CODEC = class_9139.method_56438(
                (v, buf) -> {
                    // Only as many pairs as the shorter array holds are sent, interleaved spot
                    // then amount; e.g. 3 spots with 2 amounts send 2 pairs and drop the third
                    // spot.
                    int n = Math.min(v.spots.length, v.amounts.length);
                    buf.method_10804(n);
                    for (int i = 0; i < n; i++) { buf.method_10804(v.spots[i]); buf.method_10804(v.amounts[i]); }
                },
                buf -> {
                    // The reader clamps the pair count to 0..1024 and fills both arrays in step,
                    // so they always come back the same length.
                    int n = Math.min(1024, Math.max(0, buf.method_10816()));
                    int[] s = new int[n]; int[] a = new int[n];
                    for (int i = 0; i < n; i++) { s[i] = buf.method_10816(); a[i] = buf.method_10816(); }
                    return new RouletteSpinC2S(s, a);
                });
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record RouletteResultS2C(int number, int totalBet, int payout) implements class_8710 {
        public static final class_8710.class_9154<RouletteResultS2C> ID = new class_8710.class_9154<>(BraroRexMod.id("roulette_result"));
        /**
         * Three ints in the order number, totalBet, payout, read back through left-to-right
         * constructor arguments.
         */
        public static final class_9139<class_9129, RouletteResultS2C> CODEC = class_9139.method_56438(
                (v, buf) -> { buf.method_10804(v.number); buf.method_10804(v.totalBet); buf.method_10804(v.payout); },
                buf -> new RouletteResultS2C(buf.method_10816(), buf.method_10816(), buf.method_10816()));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

}
