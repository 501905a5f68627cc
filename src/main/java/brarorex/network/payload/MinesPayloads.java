/*
 * Carries the mines game messages: a start request with a bet index and mine count, a cell-open
 * request, a cash-out with no fields, and a sync record holding the full game state sent back to
 * the client. The sync codec hands its revealed array to PayloadArrays, which frames it with a
 * length prefix.
 */
package brarorex.network.payload;

import brarorex.BraroRexMod;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Мины — игра со ставкой (старт/открыть/кешаут/синхронизация). */
public final class MinesPayloads {
    private MinesPayloads() {}
    // ── Мины ──────────────────────────────────────────────────────────────────

    public record MinesStartC2S(int betIndex, int mines) implements class_8710 {
        public static final class_8710.class_9154<MinesStartC2S> ID = new class_8710.class_9154<>(BraroRexMod.id("mines_start"));
        /**
         * betIndex is written before mines, and the reader's constructor arguments evaluate left
         * to right, so the first int read lands in betIndex.
         */
        public static final class_9139<class_9129, MinesStartC2S> CODEC = class_9139.method_56438(
                (v, buf) -> { buf.method_10804(v.betIndex); buf.method_10804(v.mines); },
                buf -> new MinesStartC2S(buf.method_10816(), buf.method_10816()));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record MinesOpenC2S(int cell) implements class_8710 {
        public static final class_8710.class_9154<MinesOpenC2S> ID = new class_8710.class_9154<>(BraroRexMod.id("mines_open"));
        public static final class_9139<class_9129, MinesOpenC2S> CODEC = class_9139.method_56438(
                (v, buf) -> buf.method_10804(v.cell), buf -> new MinesOpenC2S(buf.method_10816()));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record MinesCashoutC2S() implements class_8710 {
        public static final class_8710.class_9154<MinesCashoutC2S> ID = new class_8710.class_9154<>(BraroRexMod.id("mines_cashout"));
        /**
         * With no fields to send, the codec is built from one fixed instance instead of from field
         * accessors.
         */
        public static final class_9139<class_9129, MinesCashoutC2S> CODEC = class_9139.method_56431(new MinesCashoutC2S());
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Состояние игры в мины; revealed при чтении ограничен 64 клетками. */
    public record MinesSyncS2C(boolean active, int[] revealed, int picks, int mines, int bet,
                               double multiplier, int payout, boolean over, boolean busted) implements class_8710 {
        public static final class_8710.class_9154<MinesSyncS2C> ID = new class_8710.class_9154<>(BraroRexMod.id("mines_sync"));
        public static final class_9139<class_9129, MinesSyncS2C> CODEC = class_9139.method_56438(
                (v, buf) -> { buf.method_52964(v.active); PayloadArrays.writeInts(buf, v.revealed);
                    buf.method_10804(v.picks); buf.method_10804(v.mines); buf.method_10804(v.bet); buf.method_52940(v.multiplier);
                    buf.method_10804(v.payout); buf.method_52964(v.over); buf.method_52964(v.busted); },
                buf -> new MinesSyncS2C(buf.readBoolean(), PayloadArrays.readInts(buf, 64), buf.method_10816(), buf.method_10816(),
                        buf.method_10816(), buf.readDouble(), buf.method_10816(), buf.readBoolean(), buf.readBoolean()));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

}
