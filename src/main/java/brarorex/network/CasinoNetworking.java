/*
 * Registers every casino network payload with Fabric's PayloadTypeRegistry, so each payload ID is
 * tied to its codec for the play phase. Packets the client sends go through playC2S and packets
 * the server sends go through playS2C, and a payload can travel only in the direction it is
 * registered for. The IDs and codecs are defined in the payload classes, and registerPayloads only
 * binds them. It must therefore run before any of these payloads is sent or a receiver for them is
 * registered.
 */
package brarorex.network;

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

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class CasinoNetworking {
    /**
     * Private constructor: the class holds only the static registration call.
     */
    private CasinoNetworking() {}

    /**
     * The registry does not accept the same ID twice in one direction, so this method should run
     * only once.
     */
    public static void registerPayloads() {
        // Case opening: CaseOpenC2S names the case and SpinDoneC2S reports that the spin animation
        // has ended. The server answers with CaseResultS2C, which is registered on the
        // server-to-client side below.
        PayloadTypeRegistry.playC2S().register(CasePayloads.CaseOpenC2S.ID, CasePayloads.CaseOpenC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(CasePayloads.SpinDoneC2S.ID, CasePayloads.SpinDoneC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(UpgradePayloads.UpgradeSpinC2S.ID, UpgradePayloads.UpgradeSpinC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(EconomyPayloads.CoinExchangeC2S.ID, EconomyPayloads.CoinExchangeC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(EconomyPayloads.StatsRequestC2S.ID, EconomyPayloads.StatsRequestC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(BattlePayloads.BattleActionC2S.ID, BattlePayloads.BattleActionC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(TradePayloads.TradeActionC2S.ID, TradePayloads.TradeActionC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(RoulettePayloads.RouletteSpinC2S.ID, RoulettePayloads.RouletteSpinC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(SlotsPayloads.SlotsSpinC2S.ID, SlotsPayloads.SlotsSpinC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(CascadePayloads.CascadeSpinC2S.ID, CascadePayloads.CascadeSpinC2S.CODEC);
        // Crash and mines split a round across several client packets: a start packet that carries
        // a bet index, then later open or cashout requests.
        PayloadTypeRegistry.playC2S().register(CrashPayloads.CrashStartC2S.ID, CrashPayloads.CrashStartC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(CrashPayloads.CrashCashoutC2S.ID, CrashPayloads.CrashCashoutC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(MinesPayloads.MinesStartC2S.ID, MinesPayloads.MinesStartC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(MinesPayloads.MinesOpenC2S.ID, MinesPayloads.MinesOpenC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(MinesPayloads.MinesCashoutC2S.ID, MinesPayloads.MinesCashoutC2S.CODEC);
        // Server-to-client payloads start here. Several of them have no matching client request in
        // this list, including OpenCasinoScreenPayload and the economy error, feed, cases and
        // settings packets.
        PayloadTypeRegistry.playS2C().register(OpenCasinoScreenPayload.ID, OpenCasinoScreenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(CasePayloads.CaseResultS2C.ID, CasePayloads.CaseResultS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(UpgradePayloads.UpgradeResultS2C.ID, UpgradePayloads.UpgradeResultS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(EconomyPayloads.CoinResultS2C.ID, EconomyPayloads.CoinResultS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(EconomyPayloads.StatsS2C.ID, EconomyPayloads.StatsS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(EconomyPayloads.ErrorS2C.ID, EconomyPayloads.ErrorS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(EconomyPayloads.FeedS2C.ID, EconomyPayloads.FeedS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(EconomyPayloads.CasesS2C.ID, EconomyPayloads.CasesS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(EconomyPayloads.ServerSettingsS2C.ID, EconomyPayloads.ServerSettingsS2C.CODEC);
        // Battles and trades each use one action packet going up and one full sync packet coming
        // down, not a reply for each action.
        PayloadTypeRegistry.playS2C().register(BattlePayloads.BattleSyncS2C.ID, BattlePayloads.BattleSyncS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(TradePayloads.TradeSyncS2C.ID, TradePayloads.TradeSyncS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(RoulettePayloads.RouletteResultS2C.ID, RoulettePayloads.RouletteResultS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(SlotsPayloads.SlotsResultS2C.ID, SlotsPayloads.SlotsResultS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(CascadePayloads.CascadeResultS2C.ID, CascadePayloads.CascadeResultS2C.CODEC);
        // A crash round is bracketed by a start packet and a result packet, and mines has only
        // this sync packet going down.
        PayloadTypeRegistry.playS2C().register(CrashPayloads.CrashStartS2C.ID, CrashPayloads.CrashStartS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(CrashPayloads.CrashResultS2C.ID, CrashPayloads.CrashResultS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(MinesPayloads.MinesSyncS2C.ID, MinesPayloads.MinesSyncS2C.CODEC);
    }
}
