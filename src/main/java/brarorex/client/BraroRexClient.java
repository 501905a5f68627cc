/*
 * Client entry point: opens CasinoScreen when the server sends an OpenCasinoScreenPayload,
 * registers the rest of the casino client networking and clears the client casino state on
 * disconnect.
 */
package brarorex.client;

import brarorex.client.gui.CasinoScreen;
import brarorex.client.net.CasinoClientNet;
import brarorex.client.net.ClientCasinoState;
import brarorex.network.OpenCasinoScreenPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class BraroRexClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(OpenCasinoScreenPayload.ID, (payload, context) -> {
            // The payload is ignored when there is no client player to build the screen for.
            if (context.player() != null) {
                // The screen is set through the client's executor, so it runs on the client
                // thread.
                context.client().execute(() -> context.client().method_1507(new CasinoScreen(context.player())));
            }
        });
        // Register client networking for table checks and results
        CasinoClientNet.register();
        // Reset client state on disconnect
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // This keeps casino state from one server out of the next session.
            ClientCasinoState.clear();
        });
    }
}
