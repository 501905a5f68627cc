/*
 * An empty server-to-client signal: its codec writes nothing and reads back a new instance, so
 * only the open_casino_screen ID tells the client what to do.
 */
package brarorex.network;

import brarorex.BraroRexMod;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record OpenCasinoScreenPayload() implements class_8710 {
    public static final class_8710.class_9154<OpenCasinoScreenPayload> ID = new class_8710.class_9154<>(BraroRexMod.id("open_casino_screen"));
    public static final class_9139<class_2540, OpenCasinoScreenPayload> CODEC =
            class_8710.method_56484((value, buf) -> {}, buf -> new OpenCasinoScreenPayload());

    @Override
    public class_8710.class_9154<? extends OpenCasinoScreenPayload> method_56479() {
        return ID;
    }
}
