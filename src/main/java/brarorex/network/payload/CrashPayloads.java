/*
 * Defines the crash packets. The client starts a round with a bet index and can send a cashout
 * request with no body. The server confirms the start with the bet, and afterwards sends the
 * outcome with the cashout flag, the final multiplier, the bet and the payout.
 */
package brarorex.network.payload;

import brarorex.BraroRexMod;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class CrashPayloads {
    private CrashPayloads() {}

    /**
     * As in the other games, the client sends a bet index, and the bet it resolves to comes back
     * in CrashStartS2C.
     */
    public record CrashStartC2S(int betIndex) implements class_8710 {
        public static final class_8710.class_9154<CrashStartC2S> ID = new class_8710.class_9154<>(BraroRexMod.id("crash_start"));
        public static final class_9139<class_9129, CrashStartC2S> CODEC =
                class_9139.method_56438((value, buf) -> buf.method_10804(value.betIndex),
                        buf -> new CrashStartC2S(buf.method_10816()));
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Has no fields. The request itself is the whole message.
     */
    public record CrashCashoutC2S() implements class_8710 {
        public static final class_8710.class_9154<CrashCashoutC2S> ID = new class_8710.class_9154<>(BraroRexMod.id("crash_cashout"));
        /**
         * The codec is built around one pre-made instance rather than a reader, so no bytes are
         * read to produce the packet.
         */
        public static final class_9139<class_9129, CrashCashoutC2S> CODEC =
                class_9139.method_56431(new CrashCashoutC2S());
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Старт раунда со ставкой {@code bet}. */
    public record CrashStartS2C(int bet) implements class_8710 {
        /**
         * Its ID path is crash_started, which differs from the crash_start used by the client
         * packet, so the two directions never share a path.
         */
        public static final class_8710.class_9154<CrashStartS2C> ID = new class_8710.class_9154<>(BraroRexMod.id("crash_started"));
        public static final class_9139<class_9129, CrashStartS2C> CODEC =
                class_9139.method_56438((value, buf) -> buf.method_10804(value.bet),
                        buf -> new CrashStartS2C(buf.method_10816()));
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Итог раунда: {@code cashedOut} — забрал ли игрок выигрыш; {@code multiplier} — итоговый множитель. */
    public record CrashResultS2C(boolean cashedOut, double multiplier, int bet, int payout)
            implements class_8710 {
        public static final class_8710.class_9154<CrashResultS2C> ID = new class_8710.class_9154<>(BraroRexMod.id("crash_result"));
        public static final class_9139<class_9129, CrashResultS2C> CODEC =
                class_9139.method_56438((value, buf) -> {
                    // Written in the order flag, multiplier as a double, bet, payout. The reader
                    // relies on Java's left-to-right argument evaluation to consume them in that
                    // same order.
                    buf.method_52964(value.cashedOut);
                    buf.method_52940(value.multiplier);
                    buf.method_10804(value.bet);
                    buf.method_10804(value.payout);
                }, buf -> new CrashResultS2C(buf.readBoolean(), buf.readDouble(),
                        buf.method_10816(), buf.method_10816()));
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
}
