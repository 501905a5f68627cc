/*
 * Carries player-to-player trade messages: a client action code with a target name and an index,
 * and a server sync with a state code, the partner name, both offer item lists and two ready
 * flags. The int constants at the end name state and action code values, while the codecs send any
 * int unchanged.
 */
package brarorex.network.payload;

import brarorex.BraroRexMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Обмен предметами между игроками (запрос/принятие/оффер/готовность). */
public final class TradePayloads {
    private TradePayloads() {}
    public record TradeActionC2S(int action, String target, int index) implements class_8710 {
        public static final class_8710.class_9154<TradeActionC2S> ID = new class_8710.class_9154<>(BraroRexMod.id("trade_action"));
        /**
         * Fields go in constructor order: action, target, index, with two int codecs around one
         * string codec.
         */
        public static final class_9139<class_9129, TradeActionC2S> CODEC = class_9139.method_56436(
                class_9135.field_48550, TradeActionC2S::action, class_9135.field_48554, TradeActionC2S::target,
                class_9135.field_48550, TradeActionC2S::index, TradeActionC2S::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record TradeSyncS2C(int state, String partner, List<class_1799> mine, List<class_1799> theirs,
                               boolean myReady, boolean theirReady) implements class_8710 {
        public static final class_8710.class_9154<TradeSyncS2C> ID = new class_8710.class_9154<>(BraroRexMod.id("trade_sync"));
        public static final class_9139<class_9129, TradeSyncS2C> CODEC = class_9139.method_56438(
                (v, buf) -> {
                    // A null partner is sent as an empty string, so the reader never returns null
                    // there.
                    buf.method_10804(v.state); buf.method_10814(v.partner == null ? "" : v.partner);
                    // Each item list is a count followed by its stacks, encoded one by one with
                    // class_1799.field_49268; the reader rebuilds mine, then theirs, in that
                    // order.
                    buf.method_10804(v.mine.size()); for (class_1799 s : v.mine) class_1799.field_49268.encode(buf, s);
                    buf.method_10804(v.theirs.size()); for (class_1799 s : v.theirs) class_1799.field_49268.encode(buf, s);
                    buf.method_52964(v.myReady); buf.method_52964(v.theirReady);
                },
                buf -> {
                    int state = buf.method_10816(); String partner = buf.method_19772();
                    int n1 = buf.method_10816(); List<class_1799> mine = new ArrayList<>(n1);
                    for (int i = 0; i < n1; i++) mine.add(class_1799.field_49268.decode(buf));
                    int n2 = buf.method_10816(); List<class_1799> theirs = new ArrayList<>(n2);
                    for (int i = 0; i < n2; i++) theirs.add(class_1799.field_49268.decode(buf));
                    // The two ready flags are read last, myReady first, because arguments are
                    // evaluated left to right.
                    return new TradeSyncS2C(state, partner, mine, theirs, buf.readBoolean(), buf.readBoolean());
                });
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public static final int STATE_NONE = 0, STATE_INCOMING = 1, STATE_OPEN = 2, STATE_DONE = 3;
    /**
     * Action codes start at 1, so 0 matches none of them.
     */
    public static final int ACT_REQUEST = 1, ACT_ACCEPT = 2, ACT_DECLINE = 3, ACT_ADD_ITEM = 4,
            ACT_REMOVE_ITEM = 5, ACT_SET_READY = 6, ACT_CANCEL = 7;
}
