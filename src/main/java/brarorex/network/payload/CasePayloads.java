/*
 * Defines the case-opening exchange. The client asks to open a case by id, and the server replies
 * with the prize item and the index of the winning tile. The client also has a separate empty
 * packet to report that its spin animation has finished. In each record, the field order inside
 * the codec is the wire format.
 */
package brarorex.network.payload;

import brarorex.BraroRexMod;

import net.minecraft.class_1799;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Кейсы: открытие (client->server) и результат спина (server->client).
 */
public final class CasePayloads {
    private CasePayloads() {}

    /** Открыть кейс по id. */
    public record CaseOpenC2S(String caseId) implements class_8710 {
        public static final class_8710.class_9154<CaseOpenC2S> ID = new class_8710.class_9154<>(BraroRexMod.id("case_open"));
        /**
         * The case id is the only field, written with method_10814 and read back with
         * method_19772.
         */
        public static final class_9139<class_9129, CaseOpenC2S> CODEC =
                class_9139.method_56438((value, buf) -> buf.method_10814(value.caseId),
                        buf -> new CaseOpenC2S(buf.method_19772()));
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Клиент доиграл анимацию спина. */
    public record SpinDoneC2S() implements class_8710 {
        public static final class_8710.class_9154<SpinDoneC2S> ID = new class_8710.class_9154<>(BraroRexMod.id("spin_done"));
        /**
         * Built with method_56484 and a writer that does nothing, so the packet body is empty and
         * only its ID carries meaning.
         */
        public static final class_9139<class_9129, SpinDoneC2S> CODEC =
                class_8710.method_56484((value, buf) -> {}, buf -> new SpinDoneC2S());
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Результат спина: приз {@code prize} и индекс выигрышной плитки {@code winnerIndex}. */
    public record CaseResultS2C(String caseId, class_1799 prize, int winnerIndex) implements class_8710 {
        public static final class_8710.class_9154<CaseResultS2C> ID = new class_8710.class_9154<>(BraroRexMod.id("case_result"));
        /**
         * method_56436 takes three codec/getter pairs plus the constructor. Encoding order is
         * caseId, then the prize item through field_49268, then winnerIndex, and decoding fills
         * the constructor in the same order.
         */
        public static final class_9139<class_9129, CaseResultS2C> CODEC =
                class_9139.method_56436(
                        class_9135.field_48554, CaseResultS2C::caseId,
                        class_1799.field_49268, CaseResultS2C::prize,
                        class_9135.field_48550, CaseResultS2C::winnerIndex,
                        CaseResultS2C::new);
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
}
