/*
 * Registers a server receiver for each client game packet and hooks server start, stop, tick and
 * disconnect events. It also holds the handlers for case opening, upgrades, roulette, coin
 * exchange and stats requests. Most game handlers follow one order: check Rounds, validate or
 * clamp client input, take coins through Wallet, roll with the shared SecureRandom, queue the
 * reward with Rounds.schedule, record stats and call markDirty, then call Rounds.lock and send the
 * result payload. The dirty flag and saveTicker let tick save CasinoServerStats at most once per
 * 1200 ticks. Slots, cascade, crash, mines, battles and trades are handed to their own classes.
 */
package brarorex.common.server;

import brarorex.BraroRexMod;
import brarorex.common.casebattle.Case;
import brarorex.common.casebattle.CaseRegistry;
import brarorex.common.config.CasinoConfig;
import brarorex.common.currency.Currency;
import brarorex.common.economy.Wallet;
import brarorex.common.loot.WeaponPool;
import brarorex.common.roulette.RouletteLogic;
import brarorex.common.server.battle.BattleManager;
import brarorex.common.server.games.CascadeTable;
import brarorex.common.server.games.CrashTable;
import brarorex.common.server.games.MinesTable;
import brarorex.common.server.games.SlotsTable;
import brarorex.common.server.trade.TradeManager;
import brarorex.common.upgrade.UpgradeLogic;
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

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.server.MinecraftServer;

/**
 * Серверная логика мода: обработчики пакетов, тик и жизненный цикл.
 */
public final class CasinoServer {
    /**
     * Private constructor, because every member is static and the class is never instantiated.
     */
    private CasinoServer() {}

    /**
     * One SecureRandom serves every roll here: case prizes, the winner cell, upgrade and roulette
     * outcomes, and the wheel stop angle. It is also passed into Case.roll, UpgradeLogic.preview
     * and RouletteLogic.roll.
     */
    private static final Random RNG = new SecureRandom();

    // ---- жизненный цикл ----

    public static void init() {
        // Each registerGlobalReceiver binds one client payload ID to a lambda that unpacks the
        // record's fields and forwards them with ctx.player(), so the handlers below receive plain
        // values rather than payload objects.
        ServerPlayNetworking.registerGlobalReceiver(CasePayloads.CaseOpenC2S.ID,
                (p, ctx) -> onCaseOpen(ctx.player(), p.caseId()));
        // A finished-spin report goes straight to Rounds.done, the same call the disconnect hook
        // makes.
        ServerPlayNetworking.registerGlobalReceiver(CasePayloads.SpinDoneC2S.ID,
                (p, ctx) -> Rounds.done(ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(UpgradePayloads.UpgradeSpinC2S.ID,
                (p, ctx) -> onUpgrade(ctx.player(), p.mode(), p.multIndex(), p.betIndex(), p.slot()));
        ServerPlayNetworking.registerGlobalReceiver(EconomyPayloads.CoinExchangeC2S.ID,
                (p, ctx) -> onCoinExchange(ctx.player(), p.index(), p.sell(), p.amount()));
        ServerPlayNetworking.registerGlobalReceiver(EconomyPayloads.StatsRequestC2S.ID,
                (p, ctx) -> onStatsRequest(ctx.player(), p.reset()));
        // Battle and trade packets also pass ctx.server(), because those managers act on players
        // other than the sender.
        ServerPlayNetworking.registerGlobalReceiver(BattlePayloads.BattleActionC2S.ID,
                (p, ctx) -> BattleManager.handle(ctx.server(), ctx.player(),
                        p.action(), p.battleId(), p.caseId(), p.slots()));
        ServerPlayNetworking.registerGlobalReceiver(TradePayloads.TradeActionC2S.ID,
                (p, ctx) -> TradeManager.handle(ctx.server(), ctx.player(),
                        p.action(), p.target(), p.index()));
        // Spots and amounts arrive as two parallel arrays whose lengths may differ; onRouletteSpin
        // pairs them up.
        ServerPlayNetworking.registerGlobalReceiver(RoulettePayloads.RouletteSpinC2S.ID,
                (p, ctx) -> onRouletteSpin(ctx.player(), p.spots(), p.amounts()));
        ServerPlayNetworking.registerGlobalReceiver(SlotsPayloads.SlotsSpinC2S.ID,
                (p, ctx) -> SlotsTable.handle(ctx.player(), p.betIndex()));
        ServerPlayNetworking.registerGlobalReceiver(CascadePayloads.CascadeSpinC2S.ID,
                (p, ctx) -> CascadeTable.handle(ctx.player(), p.betIndex()));
        ServerPlayNetworking.registerGlobalReceiver(CrashPayloads.CrashStartC2S.ID,
                (p, ctx) -> CrashTable.start(ctx.player(), p.betIndex()));
        ServerPlayNetworking.registerGlobalReceiver(CrashPayloads.CrashCashoutC2S.ID,
                (p, ctx) -> CrashTable.cashout(ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(MinesPayloads.MinesStartC2S.ID,
                (p, ctx) -> MinesTable.start(ctx.player(), p.betIndex(), p.mines()));
        ServerPlayNetworking.registerGlobalReceiver(MinesPayloads.MinesOpenC2S.ID,
                (p, ctx) -> MinesTable.open(ctx.player(), p.cell()));
        ServerPlayNetworking.registerGlobalReceiver(MinesPayloads.MinesCashoutC2S.ID,
                (p, ctx) -> MinesTable.cashout(ctx.player()));

        // при старте сервера — загрузка статистики, конфига и реестра кейсов
        ServerLifecycleEvents.SERVER_STARTED.register(server -> { CasinoServerStats.load(server); CasinoConfig.ensureLoaded(); CaseRegistry.ensureInit(); });
        // регистрация команд
        CasinoCommands.register();
        // на остановку сервера — вернуть вещи из трейдов, сбросить поединки и столы,
        // выдать недовыданные награды раундов и сохранить статистику
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Trades are refunded and tables reset before Rounds.grantAll runs. The stats save
            // comes last and ignores the dirty flag, so it writes even when fewer than 1200 ticks
            // have passed since the last periodic save.
            TradeManager.refundAll(server);
            BattleManager.reset();
            CrashTable.reset();
            MinesTable.reset();
            Rounds.grantAll(server);
            CasinoServerStats.save();
        });
        // The games tick first and the save counter advances afterwards, once per server tick.
        ServerTickEvents.END_SERVER_TICK.register(CasinoServer::tick);
        // отключение — снять с игрока состояния игр, раундов, поединков и трейдов
        ServerPlayConnectionEvents.DISCONNECT.register((net, server) -> {
            class_3222 p = net.field_14140;
            // The disconnect handler does nothing when the connection carries no player.
            if (p == null) { return; }
            CrashTable.onDisconnect(p);
            MinesTable.onDisconnect(p);
            // Round state is dropped the same way as when the client reports SpinDoneC2S.
            Rounds.done(p);
            BattleManager.onDisconnect(server, p);
            TradeManager.onDisconnect(server, p);
        });
    }

    /**
     * saveTicker counts ticks since the last save check. dirty is set by markDirty and cleared
     * only in tick, just before a periodic save.
     */
    private static int saveTicker = 0;
    private static boolean dirty = false;

    /** Серверный тик: поединки, Crash, раунды и периодическое сохранение статистики. */
    private static void tick(MinecraftServer server) {
        BattleManager.tick(server);
        CrashTable.tick(server);
        Rounds.tick(server);
        // статистику сохраняем раз в 1200 тиков, только если было изменение
        if (++saveTicker >= 1200) {
            saveTicker = 0;
            if (dirty) { dirty = false; CasinoServerStats.save(); }
        }
    }

    /**
     * Public so that code outside this class can also request the next periodic save.
     */
    public static void markDirty() { dirty = true; }

    // ---- обработчики игр ----

    /** Открытие кейса: списание монет, розыгрыш приза и отправка результата. */
    private static void onCaseOpen(class_3222 player, String caseId) {
        if (player == null) { return; }
        // A busy player is refused before the registry lookup and before any coins are taken.
        if (Rounds.busy(player)) {
            error(player, "brarorex.error.spinning"); return;
        }
        CaseRegistry.ensureInit();
        Case c = CaseRegistry.get(caseId);
        if (c == null) {
            error(player, "brarorex.error.no_case"); return;
        }
        // пока игрок в поединке — кейс открыть нельзя
        if (BattleManager.of(player.method_5667()) != null) {
            error(player, "brarorex.error.in_battle"); return;
        }
        // Coins are taken before the roll, and the empty-prize branch below refunds exactly this
        // cost.
        int cost = c.costCoins();
        if (!Wallet.takeCoins(player, cost)) {
            error(player, "brarorex.not_enough"); return;
        }
        class_1799 prize = c.roll(RNG);
        if (prize.method_7960()) {
            // пустой приз — вернуть монеты
            Wallet.give(player, new class_1799(BraroRexMod.CASINO_CHIP, cost));
            error(player, "brarorex.error.no_case"); return;
        }
        // The prize is not given here: it goes through Rounds.schedule with a coin amount of 0.
        Rounds.schedule(player, prize.method_7972(), 0);
        // nextInt(7) yields 0 to 6, so winnerIndex is 7 to 13; a roll of 3 gives cell 10. The
        // value is only sent to the client and logged.
        int winnerIndex = 7 + RNG.nextInt(7);
        // The stats value is the config value for the prize's rarity, the same figure prizeValue
        // computes for the feed.
        CasinoServerStats.onCase(player.method_5667(), player.method_5477().getString(), cost, prize, CasinoConfig.valueOf(WeaponPool.rarityOf(prize.method_7909())));
        markDirty();
        BraroRexMod.debug("кейс: " + player.method_5477().getString() + " открыл " + c.id + " за " + cost + " монет -> " + prize.method_7964().getString() + " (" + WeaponPool.rarityOf(prize.method_7909()) + ", ячейка " + winnerIndex + ")");
        // The lock comes after scheduling and before the result packet, the same order used by
        // sendUpgradeResult and roulette.
        Rounds.lock(player);
        ServerPlayNetworking.send(player, new CasePayloads.CaseResultS2C(c.id, prize, winnerIndex));
        feed(player, c, prize, prizeValue(prize));
    }

    /** Ценность приза по его редкости; для пустого — 0. */
    private static int prizeValue(class_1799 stack) {
        // A null or empty stack is worth 0; otherwise the value comes from CasinoConfig by the
        // item's rarity.
        return (stack == null || stack.method_7960()) ? 0
                : CasinoConfig.valueOf(WeaponPool.rarityOf(stack.method_7909()));
    }

    /** Рассылает выигрыш в ленту игрокам в том же мире в радиусе 64 блоков. */
    private static void feed(class_3222 player, Case c, class_1799 prize, int value) {
        // One payload is built once and sent to every nearby recipient.
        var msg = new EconomyPayloads.FeedS2C(player.method_5477().getString(), prize, c.titleKey, WeaponPool.colorOf(prize), value);
        for (class_3222 p : player.method_5682().method_3760().method_14571()) {
            // Skips the opener and any player whose method_37908 result is a different object from
            // the opener's; the check compares references.
            if (p == player || p.method_37908() != player.method_37908()) { continue; }
            // The limit is 64 squared (4096), so the call result is treated as a squared distance.
            // A player at exactly 64 blocks still receives the feed.
            if (p.method_5858(player) > 64D * 64D) { continue; }
            ServerPlayNetworking.send(p, msg);
        }
    }

    /** Апгрейд за монеты (mode 2) или предмета из слота; шанс считает сервер. */
    private static void onUpgrade(class_3222 player, int mode, int multIndex, int betIndex, int slot) {
        if (player == null) { return; }
        // When Rounds.check fails the handler returns without sending anything from here.
        if (!Rounds.check(player)) {
            return;
        }
        // Any mode below 0 or above MODE_COINS falls back to MODE_MATERIAL rather than being
        // rejected.
        if (mode < 0 || mode > UpgradeLogic.MODE_COINS) { mode = UpgradeLogic.MODE_MATERIAL; }
        multIndex = UpgradeLogic.clampIndex(mode, multIndex);
        // Clamped to the COIN_BETS range even in item modes, where it is unused; with five bets,
        // -3 becomes 0 and 9 becomes 4.
        betIndex = Math.max(0, Math.min(UpgradeLogic.COIN_BETS.length - 1, betIndex));
        if (mode == UpgradeLogic.MODE_COINS) {
            // апгрейд за монеты: ставка + шанс считает СЕРВЕР (клиентскому расчёту не верим)
            int bet = UpgradeLogic.betFor(betIndex);
            if (!Wallet.takeCoins(player, bet)) {
                error(player, "brarorex.not_enough"); return;
            }
            double chance = UpgradeLogic.chanceFor(multIndex);
            // nextDouble is in [0, 1), so a chance of 0.25 wins on rolls below 0.25. A chance of 1
            // or more always wins, and 0 or less never does.
            boolean win = RNG.nextDouble() < chance;
            int payout = win ? UpgradeLogic.payoutFor(betIndex, multIndex) : 0;
            // The logged chance is rounded to one decimal: 0.3456 gives round(345.6) = 346, shown
            // as 34.6%.
            BraroRexMod.debug("апгрейд (монеты): " + player.method_5477().getString()
                    + " множитель=x" + UpgradeLogic.multiplier(multIndex)
                    + " шанс=" + Math.round(chance * 1000) / 10.0 + "%"
                    + " -> " + (win ? "ПОБЕДА" : "проигрыш"));
            if (win) {
                // A coin win is queued as an empty stack plus the payout amount.
                Rounds.schedule(player, class_1799.field_8037, payout);
            }
            CasinoServerStats.onUpgrade(player.method_5667(), player.method_5477().getString(), win, bet, payout, class_1799.field_8037);
            markDirty();
            sendUpgradeResult(player, win, class_1799.field_8037, payout, chance);
            return;
        }
        class_1661 inv = player.method_31548();
        // The slot is bounds-checked against the inventory size before it is read.
        if (slot < 0 || slot >= inv.method_5439()) {
            error(player, "brarorex.upgrade_no_item"); return;
        }
        class_1799 selected = inv.method_5438(slot);
        if (selected.method_7960()) {
            error(player, "brarorex.upgrade_no_item"); return;
        }
        class_5455.class_6890 regView = player.method_5682().method_30611();
        // The possible result is computed before anything is consumed, so an item that cannot be
        // upgraded costs nothing.
        class_1799 result = UpgradeLogic.preview(regView, mode, selected, multIndex, RNG);
        if (result.method_7960()) {
            error(player, mode == UpgradeLogic.MODE_ENCHANT ? "brarorex.upgrade_cant_enchant"
                                    : "brarorex.upgrade_cant_material");
            return;
        }
        // Unlike coin mode, the chance here depends on the selected stack and the registry view as
        // well as the multiplier.
        double chance = UpgradeLogic.chance(mode, multIndex, selected, regView);
        boolean win = RNG.nextDouble() < chance;
        BraroRexMod.debug("апгрейд (" + (mode == UpgradeLogic.MODE_ENCHANT ? "зачарование" : "материал") + "): " + player.method_5477().getString()
                + " " + selected.method_7964().getString() + " -> " + result.method_7964().getString()
                + " ступеней=" + UpgradeLogic.stepsFor(multIndex)
                + " шанс=" + Math.round(chance * 1000) / 10.0 + "%"
                + " -> " + (win ? "ПОБЕДА" : "проигрыш"));
        // одна попытка забирает из стека один предмет
        class_1799 one = selected.method_7972();
        one.method_7939(1);
        // Consumption happens after the roll and before scheduling, on both win and loss.
        selected.method_7934(1);
        inv.method_5431();
        class_1799 prize = win ? result : class_1799.field_8037;
        if (win) { Rounds.schedule(player, prize.method_7972(), 0); }
        // Item upgrades record a bet and payout of 0; the outcome is carried only by the prize
        // stack, which is empty on a loss.
        CasinoServerStats.onUpgrade(player.method_5667(), player.method_5477().getString(), win, 0, 0, prize);
        markDirty();
        sendUpgradeResult(player, win, prize, 0, chance);
    }

    /** Отправляет результат апгрейда; угол остановки колеса выбирается случайно
     *  внутри сектора выигрыша или проигрыша. */
    private static void sendUpgradeResult(class_3222 player, boolean win, class_1799 prize,
                                          int payout, double chance) {
        // winDeg is the win sector in degrees, clamped to 1–359 so both sectors always exist. With
        // chance 0.25, winDeg is 90: a win stops in [0, 90) and a loss in [90, 360). A chance of
        // 0.001 is raised to 1 degree.
        double winDeg = Math.max(1.0, Math.min(359.0, chance * 360.0));
        double target = win ? RNG.nextDouble() * winDeg
                            : winDeg + RNG.nextDouble() * (360.0 - winDeg);
        // This single lock covers both upgrade branches, since both end here.
        Rounds.lock(player);
        ServerPlayNetworking.send(player, new UpgradePayloads.UpgradeResultS2C(win, prize, payout, (float) target));
    }

    /**
     * Рулетка: проверка ставок, розыгрыш номера на сервере и начисление выплаты.
     */
    private static void onRouletteSpin(class_3222 player, int[] spots, int[] amounts) {
        if (player == null) { return; }
        // The roulette switch is checked before Rounds.check.
        if (!CasinoConfig.rouletteEnabled) {
            error(player, "brarorex.error.roulette_off"); return;
        }
        if (!Rounds.check(player)) {
            return;
        }
        // валидация и ограничение ставок
        int n = Math.min(spots == null ? 0 : spots.length, amounts == null ? 0 : amounts.length);
        int[] cleanSpots = new int[n];
        int[] cleanAmounts = new int[n];
        int count = 0, total = 0;
        for (int i = 0; i < n; i++) {
            int spot = spots[i], amount = amounts[i];
            // Non-positive amounts and invalid spots are dropped, and each remaining bet is capped
            // at rouletteMaxBet.
            if (amount <= 0 || !RouletteLogic.isValidSpot(spot)) { continue; }
            amount = Math.min(amount, CasinoConfig.rouletteMaxBet);
            cleanSpots[count] = spot; cleanAmounts[count] = amount; count++;
            total += amount;
            // сумма уже заведомо больше лимита — дальше не считаем
            if (total > CasinoConfig.rouletteMaxBet * 4) { break; }
        }
        if (count == 0 || total <= 0) {
            error(player, "brarorex.roulette.no_bet"); return;
        }
        // The per-spin limit applies to the sum, so two bets of 600 against a maximum of 1000 are
        // refused.
        if (total > CasinoConfig.rouletteMaxBet) {
            error(player, "brarorex.roulette.too_big"); return;
        }
        if (!Wallet.takeCoins(player, total)) {
            error(player, "brarorex.not_enough"); return;
        }
        int number = RouletteLogic.roll(RNG);
        int payout = RouletteLogic.payout(cleanSpots, cleanAmounts, number);
        BraroRexMod.debug("рулетка: " + player.method_5477().getString()
                + " ставка=" + total + " выпало=" + number + " (" + colorName(number) + ")"
                + " выплата=" + payout);
        if (payout > 0) {
            // Winnings are queued as coins with an empty stack. A payout of 0 schedules nothing,
            // but the result is still sent.
            Rounds.schedule(player, class_1799.field_8037, payout);
        }
        CasinoServerStats.onGame(player.method_5667(), player.method_5477().getString(), total, payout);
        markDirty();
        Rounds.lock(player);
        ServerPlayNetworking.send(player, new RoulettePayloads.RouletteResultS2C(number, total, payout));
    }

    private static String colorName(int number) {
        // Colour code 1 maps to red, 2 to black and anything else to zero; the name is used only
        // in the debug log.
        return switch (RouletteLogic.colorOf(number)) {
            case 1 -> "красное";
            case 2 -> "чёрное";
            default -> "зеро";
        };
    }

    // ---- обмен монет и валюты ----

    private static void onCoinExchange(class_3222 player, int index, boolean sell, int amount) {
        if (player == null) { return; }
        var offers = Currency.OFFERS;
        // An out-of-range index returns silently, with no CoinResultS2C sent.
        if (index < 0 || index >= offers.length) { return; }
        // The amount is clamped to 1–64: 0 becomes 1 and 100 becomes 64.
        amount = Math.max(1, Math.min(64, amount));
        Currency cur = offers[index];
        boolean ok;
        if (sell) {
            // In this branch the player pays coins and receives currency items. With sellCoins 9
            // and amount 10, 90 coins are taken.
            int price = sellCoins(index) * amount;
            ok = Wallet.takeCoins(player, price);
            if (ok) { Wallet.give(player, new class_1799(cur.stack.method_7909(), amount)); }
        } else {
            // In this branch the player hands over currency items and receives chips, for example
            // 3 items at 5 coins each for 15 chips. Nothing is removed when the count is short.
            int have = Wallet.countItem(player, cur.stack.method_7909());
            if (have < amount) {
                ok = false;
            } else {
                Wallet.removeItem(player, cur.stack.method_7909(), amount);
                Wallet.give(player, new class_1799(BraroRexMod.CASINO_CHIP, offerCoins(index) * amount));
                ok = true;
            }
        }
        // Both branches report the outcome; ok stays false when coins or items were insufficient.
        ServerPlayNetworking.send(player, new EconomyPayloads.CoinResultS2C(ok));
        BraroRexMod.debug("обмен монет: " + player.method_5477().getString()
                + (sell ? " продал " : " купил ") + amount + "x " + cur.stack.method_7909()
                + " (" + (sell ? sellCoins(index) : offerCoins(index)) + " монет/шт) -> "
                + (ok ? "ок" : "ОТКАЗ"));
    }

    /** Монет за одну единицу валюты с данным индексом. */
    public static int offerCoins(int index) {
        // Index 3, and any other value not matched above, falls through to the netherite rate.
        return switch (index) {
            case 0 -> CasinoConfig.coinsEmerald;
            case 1 -> CasinoConfig.coinsGold;
            case 2 -> CasinoConfig.coinsDiamond;
            default -> CasinoConfig.coinsNetherite;
        };
    }

    /** Цена в монетах за одну единицу валюты с данным индексом. */
    public static int sellCoins(int index) {
        // Same index mapping as offerCoins, but this rate is what the player pays per unit.
        return switch (index) {
            case 0 -> CasinoConfig.sellEmerald;
            case 1 -> CasinoConfig.sellGold;
            case 2 -> CasinoConfig.sellDiamond;
            default -> CasinoConfig.sellNetherite;
        };
    }

    private static void onStatsRequest(class_3222 player, boolean reset) {
        if (player == null) { return; }
        // сброс всей таблицы — только для операторов (иначе любой игрок стирал бы топ)
        if (reset) {
            // A refused reset returns before any packet is sent, so the requester gets no cases,
            // settings or stats.
            if (!player.method_5687(2)) {
                error(player, "brarorex.error.no_permission"); return;
            }
            CasinoServerStats.resetAll();
        }
        // кейсы и настройки серверного конфига, затем статистика
        ServerPlayNetworking.send(player, new EconomyPayloads.CasesS2C(serverCaseEntries()));
        ServerPlayNetworking.send(player, serverSettings());
        ServerPlayNetworking.send(player, new EconomyPayloads.StatsS2C(
                CasinoServerStats.entryOf(player.method_5667(), player.method_5477().getString()),
                CasinoServerStats.top(10)));
    }

    /** Настройки серверного конфига для клиента. */
    public static EconomyPayloads.ServerSettingsS2C serverSettings() {
        // Config is loaded on demand, so this method can be called before or after server start.
        CasinoConfig.ensureLoaded();
        return new EconomyPayloads.ServerSettingsS2C(
                CasinoConfig.battleMaxSlots, CasinoConfig.battleBots, CasinoConfig.battleSpinMs,
                CasinoConfig.rouletteEnabled, CasinoConfig.rouletteMaxBet, CasinoConfig.rouletteChips.clone(),
                CasinoConfig.slotsEnabled, CasinoConfig.cascadeEnabled, CasinoConfig.crashEnabled,
                CasinoConfig.crashHouseEdge, CasinoConfig.minesEnabled, CasinoConfig.minesHouseEdge,
                CasinoConfig.minesMaxMines);
    }

    /** Кейсы серверного конфига; кейсы без тиров с положительным весом пропускаются. */
    public static List<EconomyPayloads.CaseEntry> serverCaseEntries() {
        CasinoConfig.ensureLoaded();
        var out = new ArrayList<EconomyPayloads.CaseEntry>();
        for (CasinoConfig.CaseCfg cfg : CasinoConfig.CASES.values()) {
            var tiers = new ArrayList<String>();
            var weights = new ArrayList<Integer>();
            // Tiers whose name or weight is null, or whose weight is 0 or less, are skipped. The
            // two lists stay index-aligned: {COMMON:10, RARE:0} yields tiers [COMMON] and weights
            // [10].
            cfg.tiers.forEach((r, w) -> { if (r != null && w != null && w > 0) { tiers.add(r.name()); weights.add(w); } });
            // A case with no usable tier left is left out of the list entirely.
            if (tiers.isEmpty()) { continue; }
            out.add(new EconomyPayloads.CaseEntry(cfg.id, cfg.titleKey, cfg.price, tiers, weights));
        }
        return out;
    }

    /** Рассылает кейсы и настройки всем игрокам онлайн. */
    public static void syncCasesToAll(MinecraftServer server) {
        if (server == null) { return; }
        // Both payloads are built once and the same objects are sent to every online player.
        var payload = new EconomyPayloads.CasesS2C(serverCaseEntries());
        var settings = serverSettings();
        for (class_3222 p : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(p, payload);
            ServerPlayNetworking.send(p, settings);
        }
    }

    /**
     * Every error key from this class is routed through Rounds.error.
     */
    public static void error(class_3222 player, String key) { Rounds.error(player, key); }
}
