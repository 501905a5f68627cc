/*
 * Receives each server-to-client casino message through Fabric networking and passes it to
 * ClientCasinoState or CaseRegistry. It also sends client payloads, but only when the server side
 * can accept them. Each receiver moves from the networking thread onto the client thread through
 * ctx.client().execute before touching state, so these handlers write ClientCasinoState only from
 * that thread. The battle and trade handlers store the new snapshot first and then open or close
 * their screens, so a screen that appears reads state that is already updated. register must run
 * before any of these payloads arrive.
 */
package brarorex.client.net;

import brarorex.client.gui.BattleScreen;
import brarorex.client.gui.TradeScreen;
import brarorex.common.casebattle.CaseRegistry;
import brarorex.network.payload.BattlePayloads;
import brarorex.network.payload.CascadePayloads;
import brarorex.network.payload.CasePayloads;
import brarorex.network.payload.CrashPayloads;
import brarorex.network.payload.EconomyPayloads;
import brarorex.network.payload.MinesPayloads;
import brarorex.network.payload.RoulettePayloads;
import brarorex.network.payload.SlotsPayloads;
import brarorex.network.payload.TradePayloads;
import brarorex.network.payload.UpgradePayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_8710;

public final class CasinoClientNet {
    private CasinoClientNet() {}

    /**
     * Checks ClientPlayNetworking.canSend against what method_56479 returns. If that check fails,
     * the payload is dropped with no error or feedback, so a caller cannot tell a skipped send
     * from a sent one.
     */
    public static <T extends class_8710> void send(T payload) {
        if (ClientPlayNetworking.canSend(payload.method_56479())) {
            ClientPlayNetworking.send(payload);
        }
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(CasePayloads.CaseResultS2C.ID,
                (p, ctx) -> ctx.client().execute(() -> ClientCasinoState.onCaseResult(p)));
        ClientPlayNetworking.registerGlobalReceiver(UpgradePayloads.UpgradeResultS2C.ID,
                (p, ctx) -> ctx.client().execute(() -> ClientCasinoState.onUpgradeResult(p)));
        ClientPlayNetworking.registerGlobalReceiver(EconomyPayloads.StatsS2C.ID,
                (p, ctx) -> ctx.client().execute(() -> ClientCasinoState.onStats(p)));
        ClientPlayNetworking.registerGlobalReceiver(EconomyPayloads.ErrorS2C.ID,
                (p, ctx) -> ctx.client().execute(() -> ClientCasinoState.onError(p.langKey())));
        ClientPlayNetworking.registerGlobalReceiver(EconomyPayloads.CoinResultS2C.ID,
                (p, ctx) -> ctx.client().execute(() -> ClientCasinoState.onCoinResult(p.ok())));
        ClientPlayNetworking.registerGlobalReceiver(EconomyPayloads.FeedS2C.ID,
                (p, ctx) -> ctx.client().execute(() -> ClientCasinoState.onFeed(p)));
        // Case definitions bypass ClientCasinoState and go straight to CaseRegistry.applyServer.
        ClientPlayNetworking.registerGlobalReceiver(EconomyPayloads.CasesS2C.ID,
                (p, ctx) -> ctx.client().execute(() -> CaseRegistry.applyServer(p.cases())));
        ClientPlayNetworking.registerGlobalReceiver(EconomyPayloads.ServerSettingsS2C.ID,
                (p, ctx) -> ctx.client().execute(() -> ClientCasinoState.onServerSettings(p)));
        ClientPlayNetworking.registerGlobalReceiver(RoulettePayloads.RouletteResultS2C.ID,
                (p, ctx) -> ctx.client().execute(() -> ClientCasinoState.onRouletteResult(p)));
        ClientPlayNetworking.registerGlobalReceiver(SlotsPayloads.SlotsResultS2C.ID,
                (p, ctx) -> ctx.client().execute(() -> ClientCasinoState.onSlotsResult(p)));
        ClientPlayNetworking.registerGlobalReceiver(CascadePayloads.CascadeResultS2C.ID,
                (p, ctx) -> ctx.client().execute(() -> ClientCasinoState.onCascadeResult(p)));
        ClientPlayNetworking.registerGlobalReceiver(CrashPayloads.CrashStartS2C.ID,
                (p, ctx) -> ctx.client().execute(() -> ClientCasinoState.onCrashStart(p)));
        ClientPlayNetworking.registerGlobalReceiver(CrashPayloads.CrashResultS2C.ID,
                (p, ctx) -> ctx.client().execute(() -> ClientCasinoState.onCrashResult(p)));
        ClientPlayNetworking.registerGlobalReceiver(MinesPayloads.MinesSyncS2C.ID,
                (p, ctx) -> ctx.client().execute(() -> ClientCasinoState.onMinesSync(p)));
        ClientPlayNetworking.registerGlobalReceiver(BattlePayloads.BattleSyncS2C.ID,
                (p, ctx) -> ctx.client().execute(() -> {
                    ClientCasinoState.onBattle(p);
                    var client = ctx.client();
                    // A battle counts as started only when mine() is present and its state is
                    // anything but STATE_WAITING. A null mine or a waiting one leaves the current
                    // screen as it is.
                    boolean started = p.mine() != null && p.mine().state() != BattlePayloads.STATE_WAITING;
                    // The instanceof check stops a BattleScreen that is already showing from being
                    // replaced by a fresh one on every later sync.
                    if (started && !(client.field_1755 instanceof BattleScreen)) {
                        client.method_1507(new BattleScreen(null));
                    }
                }));
        ClientPlayNetworking.registerGlobalReceiver(TradePayloads.TradeSyncS2C.ID,
                (p, ctx) -> ctx.client().execute(() -> {
                    ClientCasinoState.onTrade(p);
                    var client = ctx.client();
                    int s = p.state();
                    // An incoming or open trade opens a TradeScreen unless one is already showing.
                    // The constructor flag is true only for STATE_OPEN, so it is false for an
                    // incoming request.
                    if ((s == TradePayloads.STATE_INCOMING || s == TradePayloads.STATE_OPEN) && !(client.field_1755 instanceof TradeScreen)) {
                        client.method_1507(new TradeScreen(p.state() == TradePayloads.STATE_OPEN));
                    } else if ((s == TradePayloads.STATE_NONE || s == TradePayloads.STATE_DONE) && client.field_1755 instanceof TradeScreen ts) {
                        client.method_1507(ts.returnScreen());
                    }
                }));
    }
}
