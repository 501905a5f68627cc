/*
 * Runs case battles on the server: players create or join lobbies under short ids and pay the case
 * cost up front, and the creator can fill free seats with bots or start early. ACTIVE holds every
 * battle in insertion order, and BY_PLAYER maps each human to the id of the battle they sit in;
 * both maps are updated together whenever humans join, leave or a battle is dropped. Starting
 * rolls every member at once and fixes the winner. Prizes, stats and chat messages wait until tick
 * sees the spin time pass, and a later tick removes the finished battle. After each change the
 * humans involved get a sync payload with the open lobbies plus their own battle.
 */
package brarorex.common.server.battle;

import brarorex.BraroRexMod;
import brarorex.common.casebattle.Case;
import brarorex.common.casebattle.CaseRegistry;
import brarorex.common.config.CasinoConfig;
import brarorex.common.economy.Wallet;
import brarorex.common.loot.WeaponPool;
import brarorex.common.server.CasinoServerStats;
import brarorex.network.payload.BattlePayloads;
import brarorex.network.payload.EconomyPayloads;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Кейс-батлы: создание/вход, боты, запуск с задержкой, разрешение победителя
 * по стоимости стволов, раздача призов.
 *
 * <p>Ставка списывается сразу при создании или вступлении; при уходе из лобби
 * она возвращается.
 */
public final class BattleManager {
	/**
	 * Insertion order makes clients see open lobbies in creation order and makes tick walk the
	 * oldest battles first.
	 */
	private static final Map<String, Battle> ACTIVE = new LinkedHashMap<>();
	/**
	 * Only humans are put here; bot members are never indexed.
	 */
	private static final Map<UUID, String> BY_PLAYER = new HashMap<>();
	/**
	 * One SecureRandom serves rolls, bot names, tie breaks and ids.
	 */
	private static final Random RNG = new SecureRandom();

	private static final String[] BOT_NAMES = {
			"БОТ Майк", "БОТ Лена", "БОТ Гоша", "БОТ Ника", "БОТ Стас", "БОТ Вера"
	};

	/** Через это время после завершения батл исчезает из списка. */
	private static final long KEEP_FINISHED_MS = 12_000;

	private BattleManager() {
	}

	/**
	 * Both maps are cleared together; no chips are given back to members of open lobbies and no
	 * sync is sent.
	 */
	public static void reset() {
		ACTIVE.clear();
		BY_PLAYER.clear();
	}

	public static Battle byId(String id) {
		return id == null ? null : ACTIVE.get(id);
	}

	public static Battle of(UUID uuid) {
		// An id left here whose battle is gone from ACTIVE resolves to null, so the player counts
		// as free.
		String id = BY_PLAYER.get(uuid);
		return id == null ? null : ACTIVE.get(id);
	}

	public static void handle(MinecraftServer server, class_3222 player, int action,
			String battleId, String caseId, int slots) {
		// Any unrecognised action code just resends the player's current view, which acts as a
		// refresh.
		switch (action) {
			case BattlePayloads.ACT_CREATE -> create(server, player, caseId, slots);
			case BattlePayloads.ACT_JOIN -> join(server, player, battleId);
			case BattlePayloads.ACT_LEAVE -> leave(server, player, true);
			case BattlePayloads.ACT_ADD_BOT -> addBot(server, player);
			case BattlePayloads.ACT_START -> startByPlayer(server, player);
			default -> sync(server, player);
		}
	}

	private static void error(class_3222 player, String key) {
		ServerPlayNetworking.send(player, new EconomyPayloads.ErrorS2C(key));
	}

	private static void create(MinecraftServer server, class_3222 player,
			String caseId, int slots) {
		CaseRegistry.ensureInit();
		// Checked before the case lookup and before any payment.
		if (of(player.method_5667()) != null) {
			error(player, "brarorex.error.already_in_battle");
			return;
		}
		Case c = CaseRegistry.get(caseId);
		if (c == null) {
			error(player, "brarorex.error.no_case");
			return;
		}
		// Clamped to the range from 2 to battleMaxSlots; with a limit of 4, a request of 1 becomes
		// 2 and 9 becomes 4. If the limit is below 2, the outer max still gives 2.
		slots = Math.max(2, Math.min(CasinoConfig.battleMaxSlots, slots));
		int cost = c.costCoins();
		// Coins are taken only after every check passes, so a rejected request costs nothing; from
		// here the stake stays with the battle until leave refunds it.
		if (!Wallet.takeCoins(player, cost)) {
			error(player, "brarorex.not_enough");
			return;
		}
		String id = newId();
		Battle b = new Battle(id, c.id, slots, cost, player.method_5667());
		b.members.add(new Battle.Member(player.method_5667(), player.method_5477().getString(), false));
		ACTIVE.put(id, b);
		BY_PLAYER.put(player.method_5667(), id);
		BraroRexMod.log(player.method_5477().getString() + " создал баттл " + id + " (" + c.id + ", " + slots + " мест)");
		syncAll(server, b);
	}

	private static void join(MinecraftServer server, class_3222 player, String battleId) {
		Battle b = byId(battleId);
		if (b == null) {
			error(player, "brarorex.error.no_battle");
			return;
		}
		// A full waiting lobby is reported with the same key as a started one.
		if (b.state != Battle.STATE_WAITING || b.isFull()) {
			error(player, "brarorex.error.battle_started");
			return;
		}
		if (of(player.method_5667()) != null) {
			error(player, "brarorex.error.already_in_battle");
			return;
		}
		// Payment is the last check, so a rejected join never charges.
		if (!Wallet.takeCoins(player, b.cost)) {
			error(player, "brarorex.not_enough");
			return;
		}
		b.members.add(new Battle.Member(player.method_5667(), player.method_5477().getString(), false));
		BY_PLAYER.put(player.method_5667(), b.id);
		broadcast(server, b, class_2561.method_43469("brarorex.battle.joined",
				player.method_5477().getString(), b.members.size(), b.slots)
				.method_27692(class_124.field_1054));
		// Filling the last seat starts at once; start sends its own sync, so this branch needs no
		// other.
		if (b.isFull()) start(server, b);
		else syncAll(server, b);
	}

	private static void addBot(MinecraftServer server, class_3222 player) {
		if (!CasinoConfig.battleBots) {
			error(player, "brarorex.error.bots_off");
			return;
		}
		// A bot can only go into the lobby the caller is in.
		Battle b = of(player.method_5667());
		if (b == null || b.state != Battle.STATE_WAITING || b.isFull()) {
			error(player, "brarorex.error.no_battle");
			return;
		}
		if (!player.method_5667().equals(b.creator)) {
			error(player, "brarorex.error.no_permission");
			return;
		}
		// The member count plus a random shift, wrapped by the array length: 2 members and a draw
		// of 5 give (2+5)%6 = 1. Names may repeat in one lobby.
		String name = BOT_NAMES[(b.members.size() + RNG.nextInt(BOT_NAMES.length))
				% BOT_NAMES.length];
		// A random UUID lets member and winner matching treat bots like humans; bots pay no stake.
		b.members.add(new Battle.Member(UUID.randomUUID(), name, true));
		if (b.isFull()) start(server, b);
		else syncAll(server, b);
	}

	private static void startByPlayer(MinecraftServer server, class_3222 player) {
		Battle b = of(player.method_5667());
		if (b == null) {
			error(player, "brarorex.error.no_battle");
			return;
		}
		// Silently ignored once the battle is rolling or done.
		if (b.state != Battle.STATE_WAITING) return;
		if (!player.method_5667().equals(b.creator)) {
			error(player, "brarorex.error.no_permission");
			return;
		}
		// One human plus one bot is enough to start.
		if (b.members.size() < 2) {
			error(player, "brarorex.error.need_players");
			return;
		}
		start(server, b);
	}

	/**
	 * Выход из лобби. При refund ставка возвращается фишками.
	 */
	public static void leave(MinecraftServer server, class_3222 player, boolean refund) {
		Battle b = of(player.method_5667());
		if (b == null) return;
		// Уйти можно только из лобби.
		if (b.state != Battle.STATE_WAITING) return;
		b.members.removeIf(m -> m.is(player.method_5667()));
		BY_PLAYER.remove(player.method_5667());
		if (refund) {
			// The refund is a stack of b.cost chips handed over through Wallet.give.
			Wallet.give(player, new class_1799(BraroRexMod.CASINO_CHIP, b.cost));
		}
		// The leaver's view is refreshed first; with no battle of their own left, it carries only
		// the open list.
		sync(server, player);
		// A lobby with only bots left is removed; bots need no index cleanup.
		if (b.humanCount() == 0) {
			ACTIVE.remove(b.id);
		} else {
			// Создатель ушёл из лобби — право создателя переходит к живому.
			if (player.method_5667().equals(b.creator)) {
				// The first remaining human in join order becomes the creator.
				for (Battle.Member m : b.members) {
					if (!m.bot) {
						b.creator = m.uuid;
						break;
					}
				}
			}
			broadcast(server, b, class_2561.method_43469("brarorex.battle.left",
					player.method_5477().getString()).method_27692(class_124.field_1080));
			syncAll(server, b);
		}
	}

	/**
	 * Always asks for a refund, but leave returns early once rolling or done, so such a player
	 * stays a member and still gets stats.
	 */
	public static void onDisconnect(MinecraftServer server, class_3222 player) {
		leave(server, player, true);
	}

	/** Старт: считаем рулл всех участников сразу, итог раздаётся в tick после времени прокрутки. */
	private static void start(MinecraftServer server, Battle b) {
		// Guards against a second start, for example after a seat fills and start was also
		// pressed.
		if (b.state != Battle.STATE_WAITING) return;
		Case c = CaseRegistry.get(b.caseId);
		// If the case left the registry or fewer than two members remain, the battle is dropped
		// with no refund and no sync.
		if (c == null || b.members.size() < 2) {
			ACTIVE.remove(b.id);
			for (Battle.Member m : b.members) {
				if (!m.bot) BY_PLAYER.remove(m.uuid);
			}
			return;
		}
		b.state = Battle.STATE_ROLLING;
		b.startedAt = System.currentTimeMillis();
		int best = Integer.MIN_VALUE;
		for (Battle.Member m : b.members) {
			// Each member rolls on their own; an empty stack scores 0, otherwise the score is the
			// configured value of the item's rarity.
			m.result = c.roll(RNG);
			m.score = m.result.method_7960() ? 0 : CasinoConfig.valueOf(
					WeaponPool.rarityOf(m.result.method_7909()));
			if (m.score > best) best = m.score;
		}
		// Победитель — среди максимальных, при ничьей случайно.
		List<Battle.Member> leaders = new ArrayList<>();
		// Scores 50, 80, 80 give best 80 and two leaders, each picked with chance 1/2; the list is
		// never empty because best equals some score.
		for (Battle.Member m : b.members) if (m.score == best) leaders.add(m);
		b.winner = leaders.get(RNG.nextInt(leaders.size())).uuid;
		BraroRexMod.log("Баттл " + b.id + " стартовал, победитель: "
				+ (b.winner == null ? "бот" : b.winner));
		syncAll(server, b);
	}

	/** Вызывается из тика сервера: завершает отыгранные батлы и чистит старые. */
	public static void tick(MinecraftServer server) {
		if (ACTIVE.isEmpty()) return;
		long now = System.currentTimeMillis();
		// An explicit iterator lets finished battles be removed during the walk.
		Iterator<Map.Entry<String, Battle>> it = ACTIVE.entrySet().iterator();
		while (it.hasNext()) {
			Battle b = it.next().getValue();
			if (b.state == Battle.STATE_ROLLING
					&& now - b.startedAt >= Math.max(1500, CasinoConfig.battleSpinMs)) {
				// finish stamps finishedAt with the current time, so the cleanup check just below
				// fails on this pass and removal comes on a later tick.
				finish(server, b);
			}
			if (b.state == Battle.STATE_DONE && now - b.finishedAt > KEEP_FINISHED_MS) {
				// Players are unindexed before the sync below, so they receive no battle of their
				// own.
				for (Battle.Member m : b.members) {
					if (!m.bot) BY_PLAYER.remove(m.uuid);
				}
				it.remove();
				for (Battle.Member m : b.members) {
					if (m.bot) continue;
					class_3222 p = server.method_3760().method_14602(m.uuid);
					if (p != null) sync(server, p);
				}
			}
		}
	}

	private static void finish(MinecraftServer server, Battle b) {
		b.state = Battle.STATE_DONE;
		b.finishedAt = System.currentTimeMillis();
		Battle.Member winner = null;
		for (Battle.Member m : b.members) if (m.is(b.winner)) winner = m;
		// Приз победителю: все стволы раунда. Если победитель — бот или не в
		// сети, стволы никому не начисляются.
		if (winner != null && !winner.bot) {
			// The prize needs the winner online at this moment; a copy of every non-empty result,
			// the winner's own included, goes to Wallet.give.
			class_3222 p = server.method_3760().method_14602(winner.uuid);
			if (p != null) {
				for (Battle.Member m : b.members) {
					if (m.result.method_7960()) continue;
					Wallet.give(p, m.result.method_7972());
				}
			}
		}
		// Статистика и результат для всех живых людей.
		for (Battle.Member m : b.members) {
			if (m.bot) continue;
			boolean won = m.is(b.winner);
			CasinoServerStats.onBattle(m.uuid, m.name, won);
			class_3222 p = server.method_3760().method_14602(m.uuid);
			if (p == null) continue;
			if (won) {
				p.method_7353(class_2561.method_43471("brarorex.battle.you_won")
						.method_27692(class_124.field_1065), false);
			} else {
				p.method_7353(class_2561.method_43469("brarorex.battle.you_lost",
						winner == null ? "?" : winner.name).method_27692(class_124.field_1061), false);
			}
		}
		if (winner != null && !winner.bot) {
			// The feed shows only the winner's own item and score, not the whole prize.
			broadcastFeed(server, b, winner, winner.result);
		}
		CasinoServerStats.save();
		syncAll(server, b);
	}

	private static void broadcastFeed(MinecraftServer server, Battle b, Battle.Member winner,
			class_1799 item) {
		EconomyPayloads.FeedS2C payload = new EconomyPayloads.FeedS2C(winner.name, item,
				"brarorex.feed.battle", 0xFFFFD700,
				Math.max(0, winner.score));
		// Sent to every online player, not just the members.
		for (class_3222 p : server.method_3760().method_14571()) {
			ServerPlayNetworking.send(p, payload);
		}
	}

	private static void broadcast(MinecraftServer server, Battle b, class_2561 text) {
		for (Battle.Member m : b.members) {
			if (m.bot) continue;
			class_3222 p = server.method_3760().method_14602(m.uuid);
			if (p != null) p.method_7353(text, false);
		}
	}

	public static void syncAll(MinecraftServer server, Battle b) {
		for (Battle.Member m : b.members) {
			if (m.bot) continue;
			class_3222 p = server.method_3760().method_14602(m.uuid);
			if (p != null) send(p, b);
			else BY_PLAYER.remove(m.uuid);
		}
	}

	public static void sync(MinecraftServer server, class_3222 player) {
		send(player, of(player.method_5667()));
	}

	private static void send(class_3222 player, Battle mine) {
		List<BattlePayloads.BattleView> open = new ArrayList<>();
		for (Battle b : ACTIVE.values()) {
			// Only waiting, not full lobbies with at least one human are listed; the player's own
			// battle is sent separately in any state.
			if (b.state == Battle.STATE_WAITING && !b.isFull() && b.humanCount() >= 1) {
				open.add(view(b));
			}
		}
		ServerPlayNetworking.send(player, new BattlePayloads.BattleSyncS2C(open,
				mine == null ? null : view(mine)));
	}

	private static BattlePayloads.BattleView view(Battle b) {
		Case c = CaseRegistry.get(b.caseId);
		// Falls back to the raw case id as the title when the case is missing.
		String titleKey = c == null ? b.caseId : c.titleKey;
		List<BattlePayloads.MemberView> members = new ArrayList<>();
		for (Battle.Member m : b.members) {
			members.add(new BattlePayloads.MemberView(
					m.uuid == null ? "" : m.uuid.toString(), m.name, m.bot,
					!m.result.method_7960(), m.result, m.score));
		}
		String winnerName = null;
		if (b.winner != null) {
			for (Battle.Member m : b.members) if (m.is(b.winner)) winnerName = m.name;
		}
		// The winner goes out as an empty string until one is picked.
		return new BattlePayloads.BattleView(b.id, b.caseId, titleKey, b.slots, b.state,
				b.cost, members, b.winner == null ? "" : b.winner.toString(), winnerName);
	}

	private static String newId() {
		// A 32-character alphabet without I, O, 0 and 1; five characters give 32^5 = 33,554,432
		// ids.
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		do {
			sb.setLength(0);
			for (int i = 0; i < 5; i++) sb.append(chars.charAt(RNG.nextInt(chars.length())));
		} while (ACTIVE.containsKey(sb.toString()));
		return sb.toString();
	}
}
