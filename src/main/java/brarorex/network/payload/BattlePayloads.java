/*
 * Defines the wire format for case battles. The client sends one action packet with an action code
 * and the ids it needs, and the server sends one sync packet with the open battles plus the
 * receiving player's own battle, if any. MemberView and BattleView are not payloads themselves.
 * Their static write and read methods are called by the sync codec and must keep exactly mirrored
 * field order, because nothing in the stream marks where one field ends and the next begins.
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

/** Кейс-баттлы: actions client→server, sync server→client. */
public final class BattlePayloads {
    private BattlePayloads() {}

    // ---- views ----

    public record MemberView(String uuid, String name, boolean bot, boolean ready,
                             class_1799 result, int score) {
        /**
         * Writes uuid, name, bot, ready, the result item and score in this fixed order, and read
         * below consumes them in the same order. Adding, removing or reordering a field here
         * without the same change in read shifts every later value in the sync packet.
         */
        static void write(class_9129 buf, MemberView m) {
            buf.method_10814(m.uuid);
            buf.method_10814(m.name);
            buf.method_52964(m.bot);
            buf.method_52964(m.ready);
            class_1799.field_49268.encode(buf, m.result);
            buf.method_10804(m.score);
        }
        /**
         * Each local is read into its own statement before the constructor call, so the read order
         * stays explicit and matches write.
         */
        static MemberView read(class_9129 buf) {
            String uuid = buf.method_19772();
            String name = buf.method_19772();
            boolean bot = buf.readBoolean();
            boolean ready = buf.readBoolean();
            class_1799 res = class_1799.field_49268.decode(buf);
            int score = buf.method_10816();
            return new MemberView(uuid, name, bot, ready, res, score);
        }
    }

    /**
     * state holds one of the STATE_ values at the bottom of the class, and slots and cost are
     * plain ints that the codec sends without checking them.
     */
    public record BattleView(String id, String caseId, String caseName, int slots, int state, int cost,
                             List<MemberView> members, String winnerUuid, String winnerName) {
        static void write(class_9129 buf, BattleView b) {
            buf.method_10814(b.id);
            buf.method_10814(b.caseId);
            buf.method_10814(b.caseName);
            buf.method_10804(b.slots);
            buf.method_10804(b.state);
            buf.method_10804(b.cost);
            // The member list is prefixed with its size, so read knows how many MemberView entries
            // to decode before the winner strings.
            buf.method_10804(b.members.size());
            for (MemberView m : b.members) MemberView.write(buf, m);
            // A null winner is sent as an empty string, and read returns whatever string arrives.
            // On the receiving side a missing winner therefore shows up as an empty string, not
            // null.
            buf.method_10814(b.winnerUuid == null ? "" : b.winnerUuid);
            buf.method_10814(b.winnerName == null ? "" : b.winnerName);
        }
        static BattleView read(class_9129 buf) {
            String id = buf.method_19772();
            String caseId = buf.method_19772();
            String caseName = buf.method_19772();
            int slots = buf.method_10816();
            int state = buf.method_10816();
            int cost = buf.method_10816();
            // This count must be the size that write sent. If it differs, every later field would
            // be read from the wrong position.
            int n = buf.method_10816();
            List<MemberView> members = new ArrayList<>(n);
            for (int i = 0; i < n; i++) members.add(MemberView.read(buf));
            String winnerUuid = buf.method_19772();
            String winnerName = buf.method_19772();
            return new BattleView(id, caseId, caseName, slots, state, cost, members, winnerUuid, winnerName);
        }

        /** Сколько настоящих игроков (не ботов) уже в слотах. */
        public int playerCount() {
            // Counts only members whose bot flag is false. For example, members [player, bot,
            // player] give 2, and an empty list gives 0.
            int c = 0;
            for (MemberView m : members) if (!m.bot) c++;
            return c;
        }
    }

    // ==== Actions C2S ====

    public static final int ACT_CREATE = 1;
    /**
     * Together with ACT_CREATE above, the action codes run from 1 to 6 and none of them is 0. They
     * travel in BattleActionC2S.action.
     */
    public static final int ACT_JOIN = 2;
    public static final int ACT_LEAVE = 3;
    public static final int ACT_ADD_BOT = 4;
    public static final int ACT_START = 5;
    public static final int ACT_REFRESH = 6;

    /**
     * All four fields are encoded for every action code, in declaration order, whether or not that
     * action uses them.
     */
    public record BattleActionC2S(int action, String battleId, String caseId, int slots) implements class_8710 {
        public static final class_8710.class_9154<BattleActionC2S> ID = new class_8710.class_9154<>(BraroRexMod.id("battle_action"));
        /**
         * method_56905 builds the codec from four codec/getter pairs plus the constructor.
         * field_48550 is paired with the two int fields and field_48554 with the two String
         * fields.
         */
        public static final class_9139<class_9129, BattleActionC2S> CODEC =
                class_9139.method_56905(
                        class_9135.field_48550, BattleActionC2S::action,
                        class_9135.field_48554, BattleActionC2S::battleId,
                        class_9135.field_48554, BattleActionC2S::caseId,
                        class_9135.field_48550, BattleActionC2S::slots,
                        BattleActionC2S::new);
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ==== Sync S2C ====

    public record BattleSyncS2C(List<BattleView> open, BattleView mine) implements class_8710 {
        public static final class_8710.class_9154<BattleSyncS2C> ID = new class_8710.class_9154<>(BraroRexMod.id("battle_sync"));
        public static final class_9139<class_9129, BattleSyncS2C> CODEC =
                class_9139.method_56438((value, buf) -> {
                    // The open list is prefixed with its size, so the decoder can pre-size its
                    // ArrayList and stop after exactly n views.
                    buf.method_10804(value.open.size());
                    for (BattleView b : value.open) BattleView.write(buf, b);
                    // mine may be null. A boolean presence flag is written first and the view only
                    // if it is true, and the decoder reads that flag to choose between a view and
                    // null.
                    buf.method_52964(value.mine != null);
                    if (value.mine != null) BattleView.write(buf, value.mine);
                }, buf -> {
                    int n = buf.method_10816();
                    List<BattleView> open = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) open.add(BattleView.read(buf));
                    BattleView mine = buf.readBoolean() ? BattleView.read(buf) : null;
                    return new BattleSyncS2C(open, mine);
                });
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Battle states carried in BattleView.state. Unlike the action codes they start at 0, so the
     * two sets overlap numerically and must not be mixed.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_SPINNING = 1;
    public static final int STATE_FINISHED = 2;
}
