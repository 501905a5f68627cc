/*
 * Loads the mod's settings from brarorex.json in the Fabric config directory into public static
 * fields and the CASES map, which other code reads. ensureLoaded runs load once. load first writes
 * a commented default file if none exists, or otherwise lets migrate add any missing sections to
 * the player's file. It then parses the file with Gson into the private DTO classes, and apply
 * clamps each value into the static fields. If reading or parsing fails, the values from
 * defaultRoot are applied instead.
 */
package brarorex.common.config;

import brarorex.BraroRexMod;
import brarorex.common.loot.WeaponPool;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Настройки мода лежат в файле config/brarorex.json. Поправь цены/шансы,
 * перезапусти игру — и изменения применятся.
 *
 * Здесь же лежат сами кейсы и их содержимое (веса редкостей).
 */
public final class CasinoConfig {

	private CasinoConfig() {}

	// ===== ПОКУПКА (монет за 1 ресурс) =====
	public static int coinsEmerald = 10;
	/**
	 * These buy rates are overwritten by apply from the coinPrices section, each raised to at
	 * least 1.
	 */
	public static int coinsGold = 5;
	public static int coinsDiamond = 50;
	public static int coinsNetherite = 250;

	// цена ПРОДАЖИ (сколько монет стоит вернуть 1 ресурс; ВСЕГДА > цены покупки того же ресурса)
	public static int sellEmerald = 20;
	/**
	 * apply raises each sell price to at least its buy price plus one. For example, an emerald buy
	 * rate of 10 and a file value of 5 give sellEmerald 11.
	 */
	public static int sellGold = 10;
	public static int sellDiamond = 100;
	public static int sellNetherite = 500;

	// ===== АПГРЕЙД (шанс ~ edge / множитель) =====
	public static double houseEdge = 0.75;
	/**
	 * apply replaces this array only when the file gives a non-empty one; individual entries are
	 * not range-checked.
	 */
	public static double[] multipliers = {1.5, 2.0, 3.0, 5.0, 10.0, 20.0, 50.0};

	// ===== БАТТЛЫ =====
	/** Сколько слотов на экране батла (2..6). По умолчанию 4. */
	public static int battleMaxSlots = 4;
	/** Разрешить ботов в батлах. По умолчанию выключено. */
	public static boolean battleBots = false;
	/** Сколько миллисекунд крутится рулетка. Чем меньше, тем быстрее батл. */
	public static int battleSpinMs = 7000;

	// ===== РУЛЕТКА =====
	public static boolean rouletteEnabled = true;
	/**
	 * apply clamps maxBet to 1..10,000,000. It replaces the chips only with a non-empty array,
	 * which it clones.
	 */
	public static int rouletteMaxBet = 10000;
	public static int[] rouletteChips = {10, 50, 100, 500, 1000};

	// ===== МИНИ-ИГРЫ =====
	public static boolean slotsEnabled = true;
	/**
	 * The enable flags are copied from the games section unchanged; the edges go through
	 * clampEdge, and the mine count is clamped to 1..24.
	 */
	public static boolean cascadeEnabled = true;
	public static boolean crashEnabled = true;
	/** Возврат игроку (0.97 = у казино 3%). */
	public static double crashHouseEdge = 0.97;
	public static boolean minesEnabled = true;
	public static double minesHouseEdge = 0.97;
	public static int minesMaxMines = 24;

	// ===== ЛУТ =====
	/** Автоматически добавлять мечи/броню/инструменты из ЛЮБЫХ модов в пул кейсов (по редкости от прочности и урона). */
	public static boolean lootAutoCollect = true;
	/** Расширенный лог в консоль (для разработки). */
	public static boolean debug = false;

	/** Цена предмета в монетах по редкости — для зачёта результата в батлах. */
	public static int valueOf(WeaponPool.Rarity r) {
		// A null rarity is worth nothing rather than throwing from the switch.
		if (r == null) return 0;
		// Reads the current static values, so values changed by apply are seen without rebuilding
		// anything.
		return switch (r) {
			case JUNK -> valueJunk;
			case COMMON -> valueCommon;
			case UNCOMMON -> valueUncommon;
			case RARE -> valueRare;
			case EPIC -> valueEpic;
			case LEGENDARY -> valueLegendary;
		};
	}
	/**
	 * Each value is set by apply from the values section and raised to at least 1.
	 */
	public static int valueJunk = 5;
	public static int valueCommon = 20;
	public static int valueUncommon = 60;
	public static int valueRare = 200;
	public static int valueEpic = 700;
	public static int valueLegendary = 2500;

	/**
	 * Built only by apply. The tiers map is stored as passed, without a copy, and keeps the order
	 * in which apply inserted the weights.
	 */
	public static final class CaseCfg {
		public final String id;
		public final String titleKey;
		/** Цена в монетах казино. */
		public final int price;
		/** Вес каждой редкости. */
		public final LinkedHashMap<WeaponPool.Rarity, Integer> tiers;

		public CaseCfg(String id, String titleKey, int price,
					   LinkedHashMap<WeaponPool.Rarity, Integer> tiers) {
			this.id = id;
			this.titleKey = titleKey;
			this.price = price;
			this.tiers = tiers;
		}
	}

	/** id кейса -> конфиг. Порядок сохранён. Меняется через brarorex.json. */
	public static final LinkedHashMap<String, CaseCfg> CASES = new LinkedHashMap<>();

	/**
	 * Set by load itself, so ensureLoaded skips any call after the first.
	 */
	private static boolean loaded = false;
	private static final int CONFIG_VERSION = 2;

	/**
	 * Call before reading any field. Later calls do nothing, while calling load directly always
	 * reloads.
	 */
	public static void ensureLoaded() {
		if (!loaded) load();
	}

	public static void load() {
		// Marked before any I/O, so a failed read still counts as loaded and ensureLoaded will not
		// retry.
		loaded = true;
		Path dir = FabricLoader.getInstance().getConfigDir();
		Path file = dir.resolve("brarorex.json");
		// Pretty printing keeps the file hand-editable. Disabling HTML escaping writes characters
		// such as « » and < > literally inside the _comment strings.
		Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

		// A write failure here is only logged. The read below then fails too, and the catch
		// applies the defaults.
		if (!Files.exists(file)) {
			try {
				Files.createDirectories(dir);
				Files.writeString(file, gson.toJson(withComments(defaultRoot(), gson)),
						StandardCharsets.UTF_8);
				BraroRexMod.log("Создан конфиг: " + file);
			} catch (Exception e) {
				BraroRexMod.log("Не удалось создать конфиг: " + e.getMessage());
			}
		} else {
			// Migration runs before the read so that sections added to the file are parsed in the
			// same load.
			migrate(file, gson);
		}

		try {
			String json = Files.readString(file, StandardCharsets.UTF_8);
			// Gson returns null for an empty file, which is why defaultRoot stands in.
			Root root = gson.fromJson(json, Root.class);
			apply(root != null ? root : defaultRoot());
			BraroRexMod.log("Конфиг загружен: " + file);
		} catch (Exception e) {
			BraroRexMod.log("Ошибка чтения конфига (" + e.getMessage() + "), взяты значения по умолчанию");
			apply(defaultRoot());
		}
	}


	/**
	 * Подмешивает новые разделы В РЕАЛЬНЫЙ конфиг пользователя, не затирая его правки
	 * (цены, шансы). Вызывается из load(), если файл уже существует.
	 */
	private static void migrate(Path file, Gson gson) {
		// Any parse failure, including a top level that is not a JSON object, is caught below and
		// leaves the file untouched.
		try {
			String json = Files.readString(file, StandardCharsets.UTF_8);
			JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
			boolean changed = false;
			// The non-short-circuit |= makes every addIfMissing call run, and any single addition
			// marks the file for rewriting.
			changed |= addIfMissing(obj, "coinSellPrices", sellJson(gson));
			changed |= addIfMissing(obj, "battle", section(gson, new Battle(),
					"Кейс-баттлы: maxSlots = сколько игроков (2..6), bots = разрешить ботов, spinMs = сколько миллисекунд крутится рулетка"));
			changed |= addIfMissing(obj, "values", section(gson, new Values(),
					"Ценность предмета каждой редкости в монетах (для подсчёта результата в баттлах)"));
			changed |= addIfMissing(obj, "games", section(gson, new Games(),
					"Мини-игры: slots/cascade/crash/mines = показывать игру, crashEdge/minesEdge = возврат игроку (0.97 = 3% казино), minesMax = максимум мин"));
			changed |= addIfMissing(obj, "loot", section(gson, new Loot(),
					"Лут: autoCollect = автоматически добавлять оружие/броню/инструменты из ЛЮБЫХ модов в пул кейсов (по редкости от прочности и урона). false = только встроенный список"));
			changed |= addIfMissing(obj, "roulette", section(gson, new Roulette(),
					"Рулетка: enabled = показывать карточку в «Играх», maxBet = максимальная суммарная ставка за спин, chips = номиналы фишек"));
			changed |= addIfMissing(obj, "debug", new JsonPrimitive(false));

			// Однократная миграция: отключаем ботов в старых конфигах (версия 2).
			int version = obj.has("configVersion") ? obj.get("configVersion").getAsInt() : 1;
			// Stamping CONFIG_VERSION makes the bot reset run once, so a later battle.bots = true
			// survives future loads.
			if (version < 2) {
				if (obj.has("battle") && obj.get("battle").isJsonObject()) {
					JsonObject battle = obj.getAsJsonObject("battle");
					// A non-boolean bots value throws here and aborts the whole migration through
					// the catch.
					if (battle.has("bots") && battle.get("bots").getAsBoolean()) {
						battle.addProperty("bots", false);
						BraroRexMod.log("Боты в кейс-баттле отключены (вернуть: battle.bots = true)");
					}
				}
				obj.addProperty("configVersion", CONFIG_VERSION);
				changed = true;
			}

			// The file is rewritten only when something was added or the version changed, in
			// Gson's pretty-printed layout.
			if (changed) {
				Files.writeString(file, gson.toJson(obj), StandardCharsets.UTF_8);
				BraroRexMod.log("Конфиг обновлён: добавлены новые разделы");
			}
		} catch (Exception e) {
			BraroRexMod.log("Не удалось обновить структуру конфига: " + e.getMessage());
		}
	}

	/**
	 * Any existing key counts as present, whatever its value, so the player's edits are never
	 * replaced.
	 */
	private static boolean addIfMissing(JsonObject obj, String name, JsonElement value) {
		if (obj.has(name)) return false;
		obj.add(name, value);
		return true;
	}

	/** Раздел как JSON-объект с пояснением _comment. */
	private static JsonObject section(Gson gson, Object dto, String comment) {
		// Sections are built from fresh DTOs, so sections that are added carry the built-in
		// defaults, not the current static values.
		JsonObject o = gson.toJsonTree(dto).getAsJsonObject();
		o.addProperty("_comment", comment);
		return o;
	}

	private static JsonObject sellJson(Gson gson) {
		return section(gson, new CoinSellPrices(),
				"ПРОДАЖА: сколько монет нужно заплатить, чтобы вернуть 1 ресурс (всегда дороже покупки)");
	}

	/** Корень с пояснением _comment рядом с каждой группой настроек. */
	private static JsonObject withComments(Root root, Gson gson) {
		// Copying into a new object puts _comment, configVersion and debug first, followed by the
		// Root fields in declaration order.
		JsonObject raw = gson.toJsonTree(root).getAsJsonObject();
		JsonObject o = new JsonObject();
		o.addProperty("_comment", "Casino Battle. После правки файла нужен перезапуск игры.");
		o.addProperty("configVersion", CONFIG_VERSION);
		o.addProperty("debug", root.debug);
		for (Map.Entry<String, JsonElement> e : raw.entrySet()) {
			// Skips any _comment key so the top-level comment set above is kept.
			if ("_comment".equals(e.getKey())) continue;
			o.add(e.getKey(), e.getValue());
		}
		if (o.has("coinPrices") && o.get("coinPrices").isJsonObject()) {
			o.getAsJsonObject("coinPrices").addProperty("_comment",
					"ПОКУПКА: сколько монет дают за 1 ресурс");
		}
		// Replaces the serialized sections with commented versions built from fresh DTOs. Since
		// the caller passes defaultRoot, the values are the same.
		o.add("coinSellPrices", sellJson(gson));
		if (o.has("upgrade") && o.get("upgrade").isJsonObject()) {
			o.getAsJsonObject("upgrade").addProperty("_comment",
					"houseEdge / множитель = шанс победы (0.75 = казино забирает 25%)");
		}
		o.add("battle", section(gson, new Battle(),
				"Кейс-баттлы: maxSlots = сколько игроков (2..6), bots = разрешить ботов (по умолчанию выключены), spinMs = сколько миллисекунд крутится рулетка"));
		o.add("games", section(gson, new Games(),
				"Мини-игры: slots (3 барабана), cascade (5x5 лавина), crash (ракета), mines (мины). crashEdge/minesEdge = возврат игроку"));
		o.add("roulette", section(gson, new Roulette(),
				"Рулетка (европейская, 0-36): enabled = показывать карточку в «Играх», maxBet = максимум монет за один спин, chips = номиналы фишек на кнопках"));
		o.add("values", section(gson, new Values(),
				"Ценность предмета каждой редкости в монетах (для подсчёта результата в баттлах)"));
		o.add("loot", section(gson, new Loot(),
				"Лут: autoCollect = автоматически добавлять оружие/броню/инструменты из ЛЮБЫХ модов в пул кейсов (редкость — по прочности и урону). false = только встроенный список"));
		return o;
	}

	/**
	 * Buy prices must be applied before sell prices, because the sell floor is computed from them.
	 */
	private static void apply(Root r) {
		if (r.coinPrices != null) {
			coinsEmerald = Math.max(1, r.coinPrices.emerald);
			coinsGold = Math.max(1, r.coinPrices.gold);
			coinsDiamond = Math.max(1, r.coinPrices.diamond);
			coinsNetherite = Math.max(1, r.coinPrices.netherite);
		}
		// цена продажи всегда выше цены покупки
		CoinSellPrices sp = r.coinSellPrices != null ? r.coinSellPrices : new CoinSellPrices();
		sellEmerald = Math.max(coinsEmerald + 1, sp.emerald);
		sellGold = Math.max(coinsGold + 1, sp.gold);
		sellDiamond = Math.max(coinsDiamond + 1, sp.diamond);
		sellNetherite = Math.max(coinsNetherite + 1, sp.netherite);
		if (r.upgrade != null) {
			// A zero or negative edge falls back to 0.75.
			houseEdge = r.upgrade.houseEdge > 0 ? r.upgrade.houseEdge : 0.75;
			if (r.upgrade.multipliers != null && r.upgrade.multipliers.length > 0) {
				multipliers = r.upgrade.multipliers;
			}
		}
		if (r.battle != null) {
			// Clamped into 2..6, so 10 becomes 6 and 0 becomes 2. spinMs is kept within
			// 1500..20000, so 500 becomes 1500.
			battleMaxSlots = Math.max(2, Math.min(6, r.battle.maxSlots));
			battleBots = r.battle.bots;
			battleSpinMs = Math.max(1500, Math.min(20000, r.battle.spinMs));
		}
		if (r.games != null) {
			slotsEnabled = r.games.slots;
			cascadeEnabled = r.games.cascade;
			crashEnabled = r.games.crash;
			crashHouseEdge = clampEdge(r.games.crashEdge);
			minesEnabled = r.games.mines;
			minesHouseEdge = clampEdge(r.games.minesEdge);
			minesMaxMines = Math.max(1, Math.min(24, r.games.minesMax));
		}
		if (r.loot != null) {
			lootAutoCollect = r.loot.autoCollect;
		}
		if (r.roulette != null) {
			rouletteEnabled = r.roulette.enabled;
			rouletteMaxBet = Math.max(1, Math.min(10_000_000, r.roulette.maxBet));
			if (r.roulette.chips != null && r.roulette.chips.length > 0) {
				// Cloned so the static array does not share storage with the DTO.
				rouletteChips = r.roulette.chips.clone();
			}
		}
		if (r.values != null) {
			valueJunk = Math.max(1, r.values.JUNK);
			valueCommon = Math.max(1, r.values.COMMON);
			valueUncommon = Math.max(1, r.values.UNCOMMON);
			valueRare = Math.max(1, r.values.RARE);
			valueEpic = Math.max(1, r.values.EPIC);
			valueLegendary = Math.max(1, r.values.LEGENDARY);
		}
		debug = r.debug;
		// Cleared first so a reload replaces the case list instead of merging into it.
		CASES.clear();
		if (r.cases != null && !r.cases.isEmpty()) {
			for (CaseDto c : r.cases) {
				// Entries that are null or have no id are skipped. A repeated id overwrites the
				// earlier case but keeps its first position in the LinkedHashMap.
				if (c == null || c.id == null) continue;
				LinkedHashMap<WeaponPool.Rarity, Integer> tiers = new LinkedHashMap<>();
				if (c.tiers != null) {
					for (Map.Entry<String, Integer> e : c.tiers.entrySet()) {
						// Rarity keys are trimmed and upper-cased, so " rare " gives RARE. Unknown
						// names, null weights and weights of zero or below are dropped.
						WeaponPool.Rarity rar = parseRarity(e.getKey());
						if (rar == null || e.getValue() == null || e.getValue() <= 0) continue;
						tiers.put(rar, e.getValue());
					}
				}
				// A case with no usable weights still gets a single COMMON tier with weight 100.
				if (tiers.isEmpty()) tiers.put(WeaponPool.Rarity.COMMON, 100);
				CASES.put(c.id, new CaseCfg(c.id,
						c.title != null ? c.title : "brarorex.case." + c.id,
						Math.max(1, c.price), tiers));
			}
		}
		// If no case survived, the default cases are put into the same Root and apply runs again,
		// re-applying the other fields identically. The second pass stops because the defaults
		// always yield cases.
		if (CASES.isEmpty()) { r.cases = defaultRoot().cases; apply(r); }
	}

	/**
	 * Returns null both for null input and for names that match no Rarity constant.
	 */
	private static WeaponPool.Rarity parseRarity(String s) {
		if (s == null) return null;
		try {
			return WeaponPool.Rarity.valueOf(s.trim().toUpperCase());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// ===== DTO =====
	private static Root defaultRoot() {
		Root r = new Root();
		r.coinPrices = new CoinPrices();
		r.coinSellPrices = new CoinSellPrices();
		r.upgrade = new Upgrade();
		r.cases = new ArrayList<>();
		// дефолтные 5 кейсов
		r.cases.add(caseDto("kozen", 300, WeaponPool.Rarity.COMMON, 30, WeaponPool.Rarity.UNCOMMON, 45, WeaponPool.Rarity.RARE, 25));
		r.cases.add(caseDto("lakra", 500, WeaponPool.Rarity.UNCOMMON, 50, WeaponPool.Rarity.RARE, 42, WeaponPool.Rarity.EPIC, 8));
		r.cases.add(caseDto("ksante", 1000, WeaponPool.Rarity.RARE, 75, WeaponPool.Rarity.EPIC, 24, WeaponPool.Rarity.LEGENDARY, 1));
		r.cases.add(caseDto("brcensis", 1500, WeaponPool.Rarity.RARE, 50, WeaponPool.Rarity.EPIC, 46, WeaponPool.Rarity.LEGENDARY, 4));
		r.cases.add(caseDto("dawnwalker", 2000, WeaponPool.Rarity.EPIC, 90, WeaponPool.Rarity.LEGENDARY, 10));
		return r;
	}

	/**
	 * pairs alternate a Rarity and an Integer weight. A trailing unpaired element is ignored by
	 * the loop bound, and wrong types throw ClassCastException.
	 */
	private static CaseDto caseDto(String id, int price, Object... pairs) {
		CaseDto c = new CaseDto();
		c.id = id;
		c.title = "brarorex.case." + id;
		c.price = price;
		c.tiers = new LinkedHashMap<>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			c.tiers.put(((WeaponPool.Rarity) pairs[i]).name(), (Integer) pairs[i + 1]);
		}
		return c;
	}

	/**
	 * Field names are the JSON keys. Sections not present in the file keep these initializers,
	 * while an explicit null makes apply skip that section.
	 */
	private static final class Root {
		CoinPrices coinPrices = new CoinPrices();
		CoinSellPrices coinSellPrices = new CoinSellPrices();
		Upgrade upgrade = new Upgrade();
		Battle battle = new Battle();
		Roulette roulette = new Roulette();
		Games games = new Games();
		Values values = new Values();
		Loot loot = new Loot();
		List<CaseDto> cases = new ArrayList<>();
		boolean debug = false;
	}

	/**
	 * Values of zero or below mean unset and give 0.97. Other values are clamped to 0.5..1.0, so
	 * 1.2 gives 1.0 and 0.3 gives 0.5.
	 */
	private static double clampEdge(double v) {
		if (v <= 0) return 0.97;          // не задано — почти честно
		return Math.max(0.5, Math.min(1.0, v)); // разумный диапазон 50..100%
	}

	private static final class Battle {
		/** 2..6. По умолчанию 4. */
		int maxSlots = 4;
		/** По умолчанию боты выключены. */
		boolean bots = false;
		/** Длительность окна рулетки. */
		int spinMs = 7000;
	}

	private static final class Roulette {
		/** Включает карточку рулетки в разделе «Игры». */
		boolean enabled = true;
		/** Максимум монет за суммарную ставку одного спина. */
		int maxBet = 10_000;
		/** Фишки на кнопках рулетки: 10, 50, 100, 500, 1K. */
		int[] chips = {10, 50, 100, 500, 1_000};
	}

	private static final class Loot {
		/** Автоматически подтягивать оружие/броню/инструменты из ЛЮБЫХ модов. */
		boolean autoCollect = true;
	}

	private static final class Games {
		boolean slots = true;
		boolean cascade = true;
		boolean crash = true;
		/** Выплата ракеты: 0.97 = 97% (у казино 3%), 0.99 = почти честно. */
		double crashEdge = 0.97;
		boolean mines = true;
		/** Мины: возврат игроку, 0.97 = 3% у казино. */
		double minesEdge = 0.97;
		/** Максимум мин на поле 5x5. */
		int minesMax = 24;
	}

	/**
	 * Upper-case field names make the JSON keys match the Rarity names, such as JUNK.
	 */
	private static final class Values {
		int JUNK = 5;
		int COMMON = 20;
		int UNCOMMON = 60;
		int RARE = 200;
		int EPIC = 700;
		int LEGENDARY = 2500;
	}

	private static final class CoinPrices {
		int emerald = 10;
		int gold = 5;
		int diamond = 50;
		int netherite = 250;
	}

	private static final class CoinSellPrices {
		int emerald = 20;
		int gold = 10;
		int diamond = 100;
		int netherite = 500;
	}

	private static final class Upgrade {
		double houseEdge = 0.75;
		double[] multipliers = {1.5, 2.0, 3.0, 5.0, 10.0, 20.0, 50.0};
	}

	/**
	 * Tiers are keyed by string so that unknown rarity names still parse; apply filters them out
	 * later.
	 */
	private static final class CaseDto {
		String id;
		String title;
		int price;
		Map<String, Integer> tiers = new LinkedHashMap<>();
	}
}
