/*
 * Registers an admin command tree that prints casino settings and per-player stats, toggles
 * verbose logging, re-reads the config, pushes case settings to online players, hands out chips
 * and runs a self-test. register hooks registerFor into the command registration event, and
 * registerFor builds one literal root with a single permission predicate that covers every branch.
 * The self-test round-trips payloads through a fresh buffer in attempt, prints upgrade previews,
 * and runs arithmetic checks on roulette and mini-game logic. Each check line starts with OK or
 * ОШИБКА and is shown as ✔ or ✘. State shared across commands lives in the static CasinoConfig
 * fields, the case registry and the stats store.
 */
package brarorex.common.server;

import brarorex.BraroRexMod;
import brarorex.common.casebattle.Case;
import brarorex.common.casebattle.CaseRegistry;
import brarorex.common.config.CasinoConfig;
import brarorex.common.economy.Wallet;
import brarorex.common.games.CascadeLogic;
import brarorex.common.games.CrashLogic;
import brarorex.common.games.MinesLogic;
import brarorex.common.games.SlotsLogic;
import brarorex.common.loot.WeaponPool;
import brarorex.common.roulette.RouletteLogic;
import brarorex.common.upgrade.UpgradeLogic;
import brarorex.network.payload.EconomyPayloads;
import brarorex.network.payload.UpgradePayloads;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;

/**
 * /brarorex — диагностика и администрирование (op level 2).
 *
 *   info                     — обзор: кейсы, экономика, апгрейд.
 *   debug                    — тумблер подробного лога.
 *   reload                   — перечитываем конфиг + рассылаем игрокам.
 *   coins <n>                — себе N казино-монет.
 *   stats [player]           — статистика.
 *   resetstats <player>      — сброс статистики игрока.
 *   sync                     — настройки кейсов всем онлайн.
 *   selftest                 — проверка пакетов с пустым предметом, механики апгрейда, рулетки и мини-игр.
 */
public final class CasinoCommands {
    /**
     * Only static members are used, so the private constructor blocks instances.
     */
    private CasinoCommands() {}

    /**
     * Each call adds another listener to the registration event, so this belongs in one-time mod
     * setup.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registry, environment) ->
                        registerFor(dispatcher));
    }

    /**
     * The requires predicate sits on the root literal, so it gates every subcommand below it.
     * Brigadier rejects a coins amount outside 1..100000 before coins runs. stats has two
     * executors: without an argument it reports on a value taken from the source, and with the
     * player argument it reports on the resolved target.
     */
    private static void registerFor(CommandDispatcher<class_2168> dispatcher) {
        var builder = class_2170.method_9247("brarorex")
                .requires(src -> src.method_9259(2))
                .then(class_2170.method_9247("info").executes(CasinoCommands::info))
                .then(class_2170.method_9247("debug").executes(CasinoCommands::debug))
                .then(class_2170.method_9247("reload").executes(CasinoCommands::reload))
                .then(class_2170.method_9247("coins")
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1, 100000))
                                .executes(CasinoCommands::coins)))
                .then(class_2170.method_9247("stats")
                        .executes(ctx -> stats(ctx, ctx.getSource().method_9207()))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .executes(ctx -> stats(ctx, class_2186.method_9315(ctx, "player")))))
                .then(class_2170.method_9247("resetstats")
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .executes(CasinoCommands::resetStats)))
                .then(class_2170.method_9247("sync").executes(CasinoCommands::sync))
                .then(class_2170.method_9247("selftest").executes(CasinoCommands::selfTest));
        dispatcher.register(builder);
    }

    private static int info(CommandContext<class_2168> ctx) {
        // ensureInit runs first so CASES is filled before the emptiness check and the loop read
        // it.
        CaseRegistry.ensureInit();
        class_2168 src = ctx.getSource();
        src.method_9226(() -> class_2561.method_43470("Casino Battle — серверная часть")
                .method_27695(class_124.field_1065, class_124.field_1067), false);
        // With no cases the command stops here, skips the config summary lines and returns 0.
        if (CaseRegistry.CASES.isEmpty()) {
            src.method_9226(() -> class_2561.method_43470("Кейсов нет! Проверьте config/brarorex.json")
                    .method_27692(class_124.field_1061), false);
            return 0;
        }
        // One line per case, built inside the supplier from the loop variable c.
        for (Case c : CaseRegistry.CASES) {
            src.method_9226(() -> class_2561.method_43470("• " + c.id + " — " + c.costCoins()
                            + " монет, " + c.possibleItems.size() + " предметов, тиры: " + c.tiersSummary())
                    .method_27692(class_124.field_1054), false);
        }
        src.method_9226(() -> class_2561.method_43470("Монеты: покупка — изумруд " + CasinoConfig.coinsEmerald
                        + ", золото " + CasinoConfig.coinsGold + ", алмаз " + CasinoConfig.coinsDiamond
                        + ", незерит " + CasinoConfig.coinsNetherite), false);
        src.method_9226(() -> class_2561.method_43470("Апгрейд: houseEdge " + CasinoConfig.houseEdge
                        + " | Баттлы: мест до " + CasinoConfig.battleMaxSlots + ", боты "
                        + (CasinoConfig.battleBots ? "ВКЛ" : "выкл")
                        + " | Рулетка: " + (CasinoConfig.rouletteEnabled ? "ВКЛ" : "выкл")
                        + " (лимит " + CasinoConfig.rouletteMaxBet + ")"), false);
        // Edges are stored as fractions and shown as rounded percents, e.g. 0.955 * 100 = 95.5,
        // which Math.round turns into 96.
        src.method_9226(() -> class_2561.method_43470("Мини-игры: слоты " + onOff(CasinoConfig.slotsEnabled)
                        + " | каскад " + onOff(CasinoConfig.cascadeEnabled)
                        + " | ракета " + onOff(CasinoConfig.crashEnabled)
                        + " (возврат " + Math.round(CasinoConfig.crashHouseEdge * 100.0) + "%)"
                        + " | мины " + onOff(CasinoConfig.minesEnabled)
                        + " (возврат " + Math.round(CasinoConfig.minesHouseEdge * 100.0) + "%,"
                        + " макс " + CasinoConfig.minesMaxMines + ")"), false);
        src.method_9226(() -> class_2561.method_43470("Игроков в статистике: " + CasinoServerStats.players()
                        + " | debug: " + (CasinoConfig.debug ? "вкл" : "выкл")), false);
        // The command result is the case count. For example, three cases print three bullet lines
        // plus the summary lines and return 3.
        return CaseRegistry.CASES.size();
    }

    private static String onOff(boolean value) {
        return value ? "ВКЛ" : "выкл";
    }

    private static int debug(CommandContext<class_2168> ctx) {
        // Flips the shared flag that every later debug call reads.
        CasinoConfig.debug = !CasinoConfig.debug;
        // The new value is copied into a local so the message lambda captures a fixed value. The
        // command returns 1 when logging was just turned on and 0 when it was turned off.
        boolean on = CasinoConfig.debug;
        ctx.getSource().method_9226(() -> class_2561.method_43470("Casino Battle: подробный лог "
                        + (on ? "ВКЛЮЧЁН" : "выключен")
                        + (on ? " — смотрите консоль сервера. Не забудьте выключить!" : "")), false);
        return on ? 1 : 0;
    }

    private static int reload(CommandContext<class_2168> ctx) {
        // Order matters: the config is loaded, the registry is rebuilt, and only then is the sync
        // sent, so players get the state produced by this reload.
        CasinoConfig.load();
        CaseRegistry.init();
        CasinoServer.syncCasesToAll(ctx.getSource().method_9211());
        ctx.getSource().method_9226(() -> class_2561.method_43470("Casino Battle: конфиг перечитан, кейсов "
                + CaseRegistry.CASES.size() + ", настройки разосланы игрокам"), false);
        return 1;
    }

    private static int coins(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        // A single stack of CASINO_CHIP whose count is the requested amount goes to the caller.
        Wallet.give(player, new class_1799(BraroRexMod.CASINO_CHIP, amount));
        BraroRexMod.debug("команда: выдано " + amount + " монет игроку " + player.method_5477().getString());
        ctx.getSource().method_9226(() -> class_2561.method_43470("Выдано монет казино: " + amount), false);
        // The result equals the amount, e.g. "/brarorex coins 64" returns 64.
        return amount;
    }

    private static int stats(CommandContext<class_2168> ctx, class_3222 target) {
        // The entry is fetched with two values read from the target. Every line below reads from
        // this one entry.
        EconomyPayloads.StatsEntry e = CasinoServerStats.entryOf(target.method_5667(), target.method_5477().getString());
        class_2168 src = ctx.getSource();
        src.method_9226(() -> class_2561.method_43470("Статистика: " + e.name())
                .method_27692(class_124.field_1065), false);
        src.method_9226(() -> class_2561.method_43470("Кейсов: " + e.casesOpened() + " | предметов: " + e.itemsWon()), false);
        src.method_9226(() -> class_2561.method_43470("Потрачено: " + e.coinsSpent() + " | выиграно: " + e.coinsWon()
                        + " | итого: " + e.net()), false);
        src.method_9226(() -> class_2561.method_43470("Апгрейды: +" + e.upgradesWon() + " / -" + e.upgradesLost()
                        + " | баттлы: +" + e.battlesWon() + " / -" + e.battlesLost()), false);
        // A null or empty best item prints as "—", and rarityName applies the same rule.
        src.method_9226(() -> class_2561.method_43470("Лучший предмет: "
                        + (e.biggestItem() != null && !e.biggestItem().isEmpty() ? e.biggestItem() : "—")
                        + " | редкость: " + rarityName(e.biggestItem())), false);
        return 1;
    }

    /** Редкость по названию предмета — по таблицам WeaponPool. */
    private static String rarityName(String itemName) {
        // Null or empty names short-circuit to "—" without scanning the pools.
        if (itemName == null || itemName.isEmpty()) return "—";
        // Pools are scanned in enum order and stacks are matched by display-name string, so the
        // first rarity that contains the name wins. A name found in no pool also yields "—".
        for (WeaponPool.Rarity r : WeaponPool.Rarity.values()) {
            for (class_1799 s : WeaponPool.of(r)) {
                if (s.method_7964().getString().equals(itemName)) return r.name();
            }
        }
        return "—";
    }

    private static int resetStats(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(ctx, "player");
        // The reset is keyed by the target's name string. A false result means the store had
        // nothing under that name, and the command then returns 0.
        boolean ok = CasinoServerStats.resetPlayer(target.method_5477().getString());
        ctx.getSource().method_9226(() -> class_2561.method_43470(ok
                ? "Статистика игрока " + target.method_5477().getString() + " сброшена"
                : "У игрока " + target.method_5477().getString() + " нет статистики"), false);
        return ok ? 1 : 0;
    }

    private static int sync(CommandContext<class_2168> ctx) {
        // This repeats the last step of reload without re-reading the config or rebuilding the
        // registry.
        CasinoServer.syncCasesToAll(ctx.getSource().method_9211());
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "Настройки кейсов разосланы всем игрокам"), false);
        return 1;
    }

    /**
     * Проверка, что пакеты с предметом кодируются без ошибки — в том числе для
     * ПУСТОГО предмета, который является обычным состоянием в пакете результата
     * апгрейда.
     */
    private static int selfTest(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        MinecraftServer server = src.method_9211();
        // Without a server there is no registry source for the buffers, so the command returns 0
        // and prints nothing.
        if (server == null) {
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("Casino Battle — проверка пакетов")
                .method_27692(class_124.field_1065), false);
        // Each attempt gets a fresh buffer, and decode reads back exactly what encode just wrote,
        // so a passing line shows a full round trip.
        src.method_9226(() -> attempt("пустой предмет (OPTIONAL-кодек)", server, buf -> {
            class_1799.field_49268.encode(buf, class_1799.field_8037);
            class_1799 back = class_1799.field_49268.decode(buf);
            return "прочитано пусто=" + back.method_7960();
        }), false);
        // A losing result carries the same empty stack as the first check, with payout 0 and angle
        // 12, so the empty case is tested inside the real payload codec.
        src.method_9226(() -> attempt("апгрейд: проигрыш (пустой приз)", server, buf -> {
            UpgradePayloads.UpgradeResultS2C.CODEC.encode(buf,
                    new UpgradePayloads.UpgradeResultS2C(false, class_1799.field_8037, 0, 12f));
            UpgradePayloads.UpgradeResultS2C back = UpgradePayloads.UpgradeResultS2C.CODEC.decode(buf);
            return "win=" + back.win() + ", приз пустой=" + back.prize().method_7960()
                    + ", угол=" + back.targetAngle();
        }), false);
        // The winning case carries a real stack with payout 500 and angle 100, so the check covers
        // the non-empty path.
        src.method_9226(() -> attempt("апгрейд: победа (настоящий предмет)", server, buf -> {
            UpgradePayloads.UpgradeResultS2C.CODEC.encode(buf,
                    new UpgradePayloads.UpgradeResultS2C(true, new class_1799(
                            class_1802.field_8802), 500, 100f));
            UpgradePayloads.UpgradeResultS2C back = UpgradePayloads.UpgradeResultS2C.CODEC.decode(buf);
            return "предмет=" + back.prize().method_7964().getString() + ", payout=" + back.payout();
        }), false);
        // This codec is expected to throw on the empty stack, which makes a ✘ here the passing
        // outcome. A ✔ means the codec accepted the empty stack.
        src.method_9226(() -> attempt("старый PACKET_CODEC на пустом (ожидаем ошибку)", server, buf -> {
            class_1799.field_48349.encode(buf, class_1799.field_8037);
            class_1799 back = class_1799.field_48349.decode(buf);
            return "неожиданно получилось: пусто=" + back.method_7960();
        }), false);
        // The hint line spells out the expected pattern: the first three payload checks pass and
        // the fourth fails.
        src.method_9226(() -> class_2561.method_43470(
                "Если пункты 1–3 с ✔, а пункт 4 с ✘ — всё в порядке")
                .method_27692(class_124.field_1080), false);
        // The first table uses the stack that the one-argument upgradeTable supplies, and the
        // second uses an explicit stack for comparison.
        src.method_9226(() -> class_2561.method_43470("Апгрейд железа: "
                        + upgradeTable(server)).method_27692(class_124.field_1065), false);
        // Второе оружие для сравнения кривых: алмазный меч.
        src.method_9226(() -> class_2561.method_43470("Апгрейд алмазного меча: "
                        + upgradeTable(server,
                        new class_1799(class_1802.field_8802)))
                .method_27692(class_124.field_1065), false);
        // Регрессионные проверки рулетки.
        for (String line : rouletteChecks()) {
            // Passing lines begin with "OK " and those three characters are stripped before ✔ is
            // added. Failing lines keep their full "ОШИБКА " prefix after ✘.
            boolean ok = line.startsWith("OK");
            src.method_9226(() -> class_2561.method_43470((ok ? "✔ " : "✘ ") + line.substring(ok ? 3 : 0))
                    .method_27692(ok ? class_124.field_1060 : class_124.field_1061), false);
        }
        for (String line : gameChecks()) {
            boolean ok = line.startsWith("OK");
            src.method_9226(() -> class_2561.method_43470((ok ? "✔ " : "✘ ") + line.substring(ok ? 3 : 0))
                    .method_27692(ok ? class_124.field_1060 : class_124.field_1061), false);
        }
        return 1;
    }

    /** Контрольные расчёты рулетки: цвета, выплаты, зеро, возврат. */
    private static List<String> rouletteChecks() {
        // Each entry is a ready-to-print line that is judged pass or fail by its prefix. Results
        // are compared with fixed expected numbers, not with other methods of RouletteLogic.
        List<String> out = new ArrayList<>();
        // --- цвета: 18 красных, 18 чёрных, зеро без цвета ---
        int red = 0, black = 0;
        // Only 1..36 are counted, so 0 is tested separately through colorOf(0) == 0.
        for (int n = 1; n <= 36; n++) {
            if (RouletteLogic.isRed(n)) red++;
            else if (RouletteLogic.isBlack(n)) black++;
        }
        out.add((red == 18 && black == 18 && RouletteLogic.colorOf(0) == 0 ? "OK " : "ОШИБКА ")
                + "цвета: красных=" + red + " чёрных=" + black + " зеро=" + (RouletteLogic.colorOf(0) == 0));
        // --- ставка на число ---
        int straightOn5 = RouletteLogic.payout(new int[]{5}, new int[]{100}, 5);
        int straightOn5miss = RouletteLogic.payout(new int[]{5}, new int[]{100}, 6);
        out.add((straightOn5 == 3600 && straightOn5miss == 0 ? "OK " : "ОШИБКА ")
                + "ставка 100 на число 5: выпало 5 -> " + straightOn5 + ", выпало 6 -> " + straightOn5miss
                + " (должно 3600 / 0)");
        // --- несколько ставок сразу ---
        boolean fiveIsRed = RouletteLogic.isRed(5);
        int combo = RouletteLogic.payout(new int[]{100, 200, 5}, new int[]{100, 100, 100}, 5);
        // Expected total when 5 is hit: the 100 on red returns 200 only if 5 is red, the dozen bet
        // 200 returns 300 and the straight returns 3600, so the most is 4100.
        int expect = (fiveIsRed ? 200 : 0) + 300 + 3600;
        out.add((combo == expect ? "OK " : "ОШИБКА ")
                + "комбинированная ставка (красное 100 + 1-12 100 + число 5 100) при 5 -> " + combo
                + " (должно " + expect + ")");
        // --- зеро ---
        int zero = RouletteLogic.payout(new int[]{100, 102}, new int[]{100, 100}, 0);
        out.add((zero == 0 ? "OK " : "ОШИБКА ") + "зеро забирает ставки на красное/чёт: выплата " + zero);
        // --- возврат на красном по всем 37 исходам ---
        long sum = 0;
        // Sums a red bet of 100 over all POCKETS outcomes. With 18 red pockets paying 200 each,
        // sum = 3600 and 3600 / 3700 = 97.297%, which is checked within 0.05 points.
        for (int n = 0; n < RouletteLogic.POCKETS; n++) sum += RouletteLogic.payout(new int[]{100}, new int[]{100}, n);
        double rtp = sum / 3700.0 * 100.0;
        out.add((Math.abs(rtp - 97.2972972972973) < 0.05 ? "OK " : "ОШИБКА ")
                + "возврат игроку на красном: " + Math.round(rtp * 100.0) / 100.0 + "% (должно 97.3%)");
        return out;
    }

    /** Контрольные эмуляции мини-игр: возвраты, границы. */
    private static List<String> gameChecks() {
        // Each mini-game is checked against a target return: slots exactly from its table, cascade
        // and crash by seeded simulation, and mines by exact probability.
        List<String> out = new ArrayList<>();
        // --- слоты: точный теоретический возврат по таблице ---
        double slots = SlotsLogic.rtp();
        out.add((near(slots, 0.92, 0.01) ? "OK " : "ОШИБКА ") + "слоты: возврат " + pct(slots)
                + " (цель ~92%), символов " + SlotsLogic.SYMBOLS.length
                + ", вес " + SlotsLogic.TOTAL_WEIGHT);
        // --- каскад: Монте-Карло, возврат в границах ---
        long t0 = System.currentTimeMillis();
        // A fixed seed of 2024 makes the Monte Carlo result repeat from run to run. The wall-clock
        // time is printed only for information.
        double cascade = CascadeLogic.rtp(new Random(2024), 100_000, 100);
        out.add((near(cascade, 0.945, 0.02) ? "OK " : "ОШИБКА ") + "каскад: возврат " + pct(cascade)
                + " (цель ~94.5%), 100000 спинов за " + (System.currentTimeMillis() - t0) + " мс");
        // --- ракета: эмуляция краш-точек, возврат при автовыводе на x2 ---
        Random rng = new Random(7L);
        double edge = CasinoConfig.crashHouseEdge;
        double betM = 2.0;
        long won = 0;
        int rounds = 200_000;
        // Auto cashout at 2.0 counts a win only when the crash point is strictly above 2.0. The
        // divisor rounds * 100 = 20,000,000 still fits in an int.
        for (int i = 0; i < rounds; i++) {
            double cp = CrashLogic.crashPoint(rng, edge);
            if (betM < cp) won += CrashLogic.payout(100, betM);
        }
        double crashRtp = (double) won / (rounds * 100);
        // The config value is compared directly with the observed return, so crashHouseEdge holds
        // the fraction paid back to the player.
        out.add((near(crashRtp, edge, 0.01) ? "OK " : "ОШИБКА ") + "ракета: возврат " + pct(crashRtp)
                + " (edge " + pct(edge) + ")");
        // точки взрыва в границах
        double minCp = 99, maxCp = 0;
        Random r2 = new Random(99L);
        for (int i = 0; i < 50_000; i++) {
            double cp = CrashLogic.crashPoint(r2, edge);
            minCp = Math.min(minCp, cp);
            maxCp = Math.max(maxCp, cp);
        }
        out.add((minCp >= CrashLogic.MIN_CRASH && maxCp <= CrashLogic.MAX_MULT ? "OK " : "ОШИБКА ") + "ракета: точка взрыва от "
                + CrashLogic.format(minCp) + " до "
                + CrashLogic.format(maxCp)
                + ", рост за секунду " + CrashLogic.format(
                CrashLogic.multiplierAt(20)));
        // --- мины: вывод на любой глубине = возврат edge по всей матрице ---
        double minesEdge = CasinoConfig.minesHouseEdge;
        double worst = 0;
        for (int mines = MinesLogic.MIN_MINES; mines <= MinesLogic.MAX_MINES; mines++) {
            // k runs from one opened cell up to every safe cell, so every reachable depth is
            // checked for every allowed mine count.
            for (int k = 1; k <= MinesLogic.CELLS - mines; k++) {
                double p = 1.0;
                // p is the chance that the first k picks are all safe. For example, with 25 cells
                // and 3 mines at k = 2, p = 22/25 * 21/24 = 0.77.
                for (int j = 0; j < k; j++) p *= (double) (MinesLogic.CELLS - mines - j) / (MinesLogic.CELLS - j);
                // A fair multiplier makes p * multiplier equal the edge exactly, so worst keeps
                // the largest deviation, and anything at 1e-9 or above fails.
                worst = Math.max(worst, Math.abs(p * MinesLogic
                        .multiplier(k, mines, minesEdge) - minesEdge));
            }
        }
        out.add((worst < 1e-9 ? "OK " : "ОШИБКА ") + "мины: возврат " + pct(minesEdge)
                + " на любом числе открытий (отклонение " + String.format(Locale.ROOT,
                "%.2e", worst) + ")");
        // A board built with seed 5 and 5 mines must hold exactly 5 true cells.
        boolean[] board = MinesLogic.board(new Random(5L), 5);
        int count = 0;
        for (boolean mine : board) if (mine) count++;
        out.add((count == 5 ? "OK " : "ОШИБКА ") + "мины: на поле 5x5 мин " + count + " из 5");
        return out;
    }

    private static boolean near(double value, double target, double tolerance) {
        // The tolerance is inclusive, so a value exactly on the boundary still passes.
        return Math.abs(value - target) <= tolerance;
    }

    private static String pct(double value) {
        // Locale.ROOT forces a dot separator, e.g. 0.9235 prints as "92.35%".
        return String.format(Locale.ROOT, "%.2f%%", value * 100);
    }

    /** Генератор для предпросмотра результата апгрейда в таблице {@link UpgradeLogic}. */
    private static final Random RANDOM = new Random();

    private static String upgradeTable(MinecraftServer server) {
        // The default stack for the first table line.
        return upgradeTable(server, new class_1799(class_1802.field_8620));
    }

    private static String upgradeTable(MinecraftServer server, class_1799 stack) {
        StringBuilder sb = new StringBuilder();
        class_5455.class_6890 reg = server.method_30611();
        // One entry per step button. Each entry shows the step count, the preview result and the
        // chance for that button, all in material mode.
        for (int i = 0; i < UpgradeLogic.STEP_BUTTONS; i++) {
            // An empty preview prints as "—" instead of a name.
            class_1799 after = UpgradeLogic.preview(reg, UpgradeLogic.MODE_MATERIAL, stack, i, RANDOM);
            double ch = UpgradeLogic.chance(UpgradeLogic.MODE_MATERIAL, i, stack, reg);
            sb.append("+").append(UpgradeLogic.stepsFor(i)).append(" -> ")
                    .append(after.method_7960() ? "—" : after.method_7964().getString())
                    .append(" (").append(Math.round(ch * 100)).append("%)   ");
        }
        // trim drops the spacing left after the last entry.
        return sb.toString().trim();
    }

    /**
     * Each self-test case is a lambda that writes and reads on the given buffer and returns a
     * summary. Any exception it throws marks the case as failed.
     */
    private interface Attempt {
        String run(class_9129 buf);
    }

    private static class_2561 attempt(String title, MinecraftServer server, Attempt attempt) {
        // A new unpooled buffer per case keeps one case's leftover bytes out of the next.
        class_9129 buf = new class_9129(Unpooled.buffer(), server.method_30611());
        try {
            String result = attempt.run(buf);
            return class_2561.method_43470("✔ " + title + ": OK — " + result);
        } catch (Throwable t) {
            String msg = t.getMessage() == null ? t.getClass().getName() : t.getMessage();
            return class_2561.method_43470("✘ " + title + ": ОШИБКА — " + t.getClass().getSimpleName() + ": " + msg);
        } finally {
            // Release runs on both the success and the failure path, so a throwing codec still
            // frees the buffer.
            buf.release();
        }
    }
}
