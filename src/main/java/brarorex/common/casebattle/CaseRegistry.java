/*
 * Holds the shared case list that other code reads through CASES and get. init rebuilds it from
 * CasinoConfig, turning each configured tier map into weights for Case.Builder.tiers. applyServer
 * builds a replacement from server-sent entries and swaps it in only when at least one case
 * survives. ensureInit builds locally only while the list is empty, so it does not overwrite a
 * list already filled by the server. raritiesOf, samplesOf and tierWeights derive per-rarity views
 * of one case's items.
 */
package brarorex.common.casebattle;

import brarorex.BraroRexMod;
import brarorex.common.config.CasinoConfig;
import brarorex.common.loot.WeaponPool;
import brarorex.network.payload.EconomyPayloads;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2960;

/**
 * Реестр кейсов: цена + взвешенный лут.
 * Лут собирается из пулов оружия по тирам.
 */
public final class CaseRegistry {
	public static final List<Case> CASES = new ArrayList<>();

	private CaseRegistry() {
	}

	public static void ensureInit() {
		if (!CASES.isEmpty()) {
			return; // либо уже инициализировано, либо уже взято с сервера
		}
		init();
	}

	public static void init() {
		// Clearing first makes init a full rebuild that discards any server-supplied list.
		CASES.clear();
		WeaponPool.ensureInit();
		// цены и веса тиров берём из конфигурации
		CasinoConfig.ensureLoaded();
		for (CasinoConfig.CaseCfg cfg : CasinoConfig.CASES.values()) {
			if (cfg.tiers.isEmpty()) {
				continue;
			}
			List<WeaponPool.Rarity> rarities = new ArrayList<>(cfg.tiers.keySet());
			int[] weights = new int[rarities.size()];
			for (int i = 0; i < rarities.size(); i++) {
				// Weights follow the key order of cfg.tiers, which also decides which rarity
				// counts as the last one for the fallback icon below.
				weights[i] = cfg.tiers.get(rarities.get(i));
			}
			Case.Builder builder = new Case.Builder()
					.id(cfg.id)
					.titleKey(cfg.titleKey)
					.costCoins(cfg.price)
					// PNG-иконка: assets/brarorex/textures/gui/cases/<id>.png
					.iconTexture(class_2960.method_60655("brarorex", "textures/gui/cases/" + cfg.id + ".png"))
					.tiers(rarities.toArray(new WeaponPool.Rarity[0]), weights);
			// иконка-фоллбек — первый предмет последнего тира
			WeaponPool.Rarity top = rarities.get(rarities.size() - 1);
			class_1799 icon = WeaponPool.firstOf(top);
			if (!icon.method_7960()) {
				builder.icon(icon);
			}
			Case built = builder.build();
			// A case whose tiers have no items in WeaponPool comes out empty; it is logged and
			// left out instead of being added with nothing to roll.
			if (built.possibleItems.isEmpty()) {
				BraroRexMod.log("Кейс " + cfg.id + " пропущен: нет доступных предметов (не установлен мод-источник лута?)");
				continue;
			}
			CASES.add(built);
			BraroRexMod.log("Кейс " + built.id + ": цена " + built.costCoins + ", предметов " + built.possibleItems.size() + ", тиры " + built.tiersSummary());
		}
	}

	public static Case get(String id) {
		for (Case c : CASES) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		// An unknown id falls back to the first case; null is returned only when the list is
		// empty.
		return CASES.isEmpty() ? null : CASES.get(0);
	}

	/** Применяет настройки кейсов, присланные сервером. Если ни один кейс не собрался, текущий список не меняется. */
	public static void applyServer(List<EconomyPayloads.CaseEntry> entries) {
		if (entries == null || entries.isEmpty()) {
			return;
		}
		WeaponPool.ensureInit();
		List<Case> built = new ArrayList<>();
		for (EconomyPayloads.CaseEntry e : entries) {
			List<WeaponPool.Rarity> rarities = new ArrayList<>();
			List<Integer> rawWeights = new ArrayList<>();
			for (int i = 0; i < e.tiers().size(); i++) {
				// Null or unknown tier names are dropped, but i still indexes weights, so each
				// weight stays paired with the tier name at the same position.
				WeaponPool.Rarity r = parseRarity(e.tiers().get(i));
				if (r == null) {
					continue;
				}
				// A missing or non-positive weight skips that tier as well.
				int w = i < e.weights().size() ? e.weights().get(i) : 0;
				if (w <= 0) {
					continue;
				}
				rarities.add(r);
				rawWeights.add(w);
			}
			if (rarities.isEmpty()) {
				continue;
			}
			int[] weights = new int[rawWeights.size()];
			for (int i = 0; i < weights.length; i++) {
				weights[i] = rawWeights.get(i);
			}
			Case.Builder builder = new Case.Builder()
					.id(e.id())
					.titleKey(e.title() == null || e.title().isEmpty() ? "brarorex.case." + e.id() : e.title())
					.costCoins(e.price())
					.iconTexture(class_2960.method_60655("brarorex", "textures/gui/cases/" + e.id() + ".png"))
					.tiers(rarities.toArray(new WeaponPool.Rarity[0]), weights);
			class_1799 icon = WeaponPool.firstOf(rarities.get(rarities.size() - 1));
			if (!icon.method_7960()) {
				builder.icon(icon);
			}
			Case c = builder.build();
			if (c.possibleItems.isEmpty()) {
				continue;
			}
			built.add(c);
		}
		if (built.isEmpty()) {
			return;
		}
		// The list is replaced only after every entry has been tried, so entries that all fail
		// leave the current cases in place.
		CASES.clear();
		CASES.addAll(built);
		BraroRexMod.log("Настройки кейсов получены от сервера: " + CASES.size() + " шт.");
	}

	private static WeaponPool.Rarity parseRarity(String s) {
		if (s == null) {
			return null;
		}
		try {
			// Trimming and upper-casing make the match ignore case and surrounding spaces; a name
			// with no matching constant gives null instead of throwing.
			return WeaponPool.Rarity.valueOf(s.trim().toUpperCase());
		} catch (IllegalArgumentException ignore) {
			return null;
		}
	}

	// различные тиры предметов кейса, по порядку перечисления
	public static List<WeaponPool.Rarity> raritiesOf(Case c) {
		List<WeaponPool.Rarity> out = new ArrayList<>();
		for (class_1799 s : c.possibleItems) {
			WeaponPool.Rarity r = WeaponPool.rarityOf(s.method_7909());
			if (!out.contains(r)) {
				out.add(r);
			}
		}
		// The result follows the enum's declaration order, not the order of the items.
		out.sort(Enum::compareTo);
		return out;
	}

	public static List<class_1799> samplesOf(Case c, WeaponPool.Rarity r, int max) {
		List<class_1799> out = new ArrayList<>();
		for (class_1799 s : c.possibleItems) {
			if (WeaponPool.rarityOf(s.method_7909()) != r) {
				continue;
			}
			out.add(s);
			// The check runs after adding, so a max of zero or less still returns one sample when
			// any item matches.
			if (out.size() >= max) {
				break;
			}
		}
		return out;
	}

	// суммарный вес каждого тира
	public static Map<WeaponPool.Rarity, Integer> tierWeights(Case c) {
		LinkedHashMap<WeaponPool.Rarity, Integer> map = new LinkedHashMap<>();
		for (int i = 0; i < c.possibleItems.size(); i++) {
			WeaponPool.Rarity r = WeaponPool.rarityOf(c.possibleItems.get(i).method_7909());
			// Sums the per-item shares without clamping, so with Builder.tiers values sit near the
			// configured tier weight times 1000: three items of 1667 give 5001.
			map.merge(r, c.weights.get(i), Integer::sum);
		}
		return map;
	}
}
