/*
 * Defines the cascade packets. The client sends only a bet index, and the server replies with the
 * whole spin as five arrays followed by the bet and the payout. Encoding and decoding of the
 * arrays are handed to PayloadArrays, and the reader gives each array its own upper length.
 */
package brarorex.network.payload;

import brarorex.BraroRexMod;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class CascadePayloads {
    private CascadePayloads() {}

    /**
     * The client sends only betIndex, and the bet value it resolves to comes back in
     * CascadeResultS2C.bet.
     */
    public record CascadeSpinC2S(int betIndex) implements class_8710 {
        public static final class_8710.class_9154<CascadeSpinC2S> ID = new class_8710.class_9154<>(BraroRexMod.id("cascade_spin"));
        public static final class_9139<class_9129, CascadeSpinC2S> CODEC =
                class_9139.method_56438((value, buf) -> buf.method_10804(value.betIndex),
                        buf -> new CascadeSpinC2S(buf.method_10816()));
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Результат каскадного спина; при чтении длины массивов ограничены сверху. */
    public record CascadeResultS2C(int[] initial, int[] winners, int[] after,
                                   double[] mult, int[] coins, int bet, int payout)
            implements class_8710 {
        public static final class_8710.class_9154<CascadeResultS2C> ID = new class_8710.class_9154<>(BraroRexMod.id("cascade_result"));
        /**
         * The read caps are 64 for initial, 4096 each for winners and after, and 256 each for mult
         * and coins. Any array the server builds must stay within its cap, or it will be longer
         * than the limit the reader is given.
         */
        public static final class_9139<class_9129, CascadeResultS2C> CODEC =
                class_9139.method_56438((value, buf) -> {
                    // Arrays are written in the order initial, winners, after, mult, coins, then
                    // bet and payout. The reader takes them in the same order because Java
                    // evaluates constructor arguments left to right, and it uses the double reader
                    // only for mult.
                    PayloadArrays.writeInts(buf, value.initial);
                    PayloadArrays.writeInts(buf, value.winners);
                    PayloadArrays.writeInts(buf, value.after);
                    PayloadArrays.writeDoubles(buf, value.mult);
                    PayloadArrays.writeInts(buf, value.coins);
                    buf.method_10804(value.bet);
                    buf.method_10804(value.payout);
                }, buf -> new CascadeResultS2C(
                        PayloadArrays.readInts(buf, 64), PayloadArrays.readInts(buf, 4096),
                        PayloadArrays.readInts(buf, 4096), PayloadArrays.readDoubles(buf, 256),
                        PayloadArrays.readInts(buf, 256), buf.method_10816(), buf.method_10816()));
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
}
