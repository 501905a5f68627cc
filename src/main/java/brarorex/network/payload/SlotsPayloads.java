/*
 * Carries a slot spin request holding only a bet index, and the spin result with reel values, bet,
 * payout and winLine.
 */
package brarorex.network.payload;

import brarorex.BraroRexMod;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Слоты — спин на ставке. */
public final class SlotsPayloads {
    private SlotsPayloads() {}
    // ── Слоты ─────────────────────────────────────────────────────────────────

    public record SlotsSpinC2S(int betIndex) implements class_8710 {
        public static final class_8710.class_9154<SlotsSpinC2S> ID = new class_8710.class_9154<>(BraroRexMod.id("slots_spin"));
        public static final class_9139<class_9129, SlotsSpinC2S> CODEC = class_9139.method_56438(
                (v, buf) -> buf.method_10804(v.betIndex), buf -> new SlotsSpinC2S(buf.method_10816()));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Результат спина; reels при чтении ограничены 64 значениями. */
    public record SlotsResultS2C(int[] reels, int bet, int payout, int winLine) implements class_8710 {
        public static final class_8710.class_9154<SlotsResultS2C> ID = new class_8710.class_9154<>(BraroRexMod.id("slots_result"));
        /**
         * reels is framed first by PayloadArrays.writeInts, with null sent as empty and at most
         * 4096 values. The reader takes it with readInts before bet, payout and winLine, whose
         * reads run left to right as constructor arguments.
         */
        public static final class_9139<class_9129, SlotsResultS2C> CODEC = class_9139.method_56438(
                (v, buf) -> { PayloadArrays.writeInts(buf, v.reels); buf.method_10804(v.bet); buf.method_10804(v.payout); buf.method_10804(v.winLine); },
                buf -> { int[] reels = PayloadArrays.readInts(buf, 64);
                    return new SlotsResultS2C(reels, buf.method_10816(), buf.method_10816(), buf.method_10816()); });
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

}
