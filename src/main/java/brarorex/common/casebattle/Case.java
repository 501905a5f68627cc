/*
 * Models a purchasable case as parallel lists of items and integer weights, plus a coin cost and
 * icon data, and draws one item with probability proportional to its weight. Builder fills those
 * lists either one entry at a time or per tier from WeaponPool. build passes its own lists to the
 * constructor, so roll and tiersSummary read exactly what the builder collected. tiersSummary
 * regroups the same weights by rarity name to report percentages.
 */
package brarorex.common.casebattle;

import brarorex.common.loot.WeaponPool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1799;
import net.minecraft.class_2960;

/** Кейс: цена и взвешенный лут. Шансы считаются по весам (%). Пул заполняется из пулов оружия по тирам. */
public class Case {
	public final String id;
	public final String titleKey;
	public final int costCoins;
	public final List<class_1799> possibleItems;
	public final List<Integer> weights;
	public final class_1799 icon;
	/** PNG-иконка кейса (textures/gui/cases/<id>.png). Может быть null. */
	public final class_2960 iconTexture;

	private Case(String id, String titleKey, int costCoins, List<class_1799> possibleItems, List<Integer> weights, class_1799 icon, class_2960 iconTexture) {
		this.id = id;
		this.titleKey = titleKey;
		this.costCoins = costCoins;
		this.possibleItems = possibleItems;
		this.weights = weights;
		// A null icon is replaced with field_8037, so readers of icon need no null check;
		// iconTexture is kept as given and may be null.
		this.icon = icon == null ? class_1799.field_8037 : icon;
		this.iconTexture = iconTexture;
	}

	/** Случайный предмет по весам. */
	public class_1799 roll(Random random) {
		if (possibleItems.isEmpty() || weights.isEmpty()) {
			return class_1799.field_8037;
		}
		// Negative weights count as zero here and below, so such items can never be drawn.
		int total = 0;
		for (int w : weights) {
			total += Math.max(0, w);
		}
		// With no positive weight no draw is possible, so the first item is returned.
		if (total <= 0) {
			return possibleItems.get(0).method_7972();
		}
		// r is uniform in [0, total) and item i wins when r falls in its slice: weights 3 and 1
		// give total 4, r of 0–2 picks item 0, r of 3 picks item 1.
		int r = random.nextInt(total);
		int acc = 0;
		for (int i = 0; i < possibleItems.size(); i++) {
			acc += Math.max(0, weights.get(i));
			if (r < acc) {
				return possibleItems.get(i).method_7972();
			}
		}
		return possibleItems.get(0).method_7972();
	}

	public int costCoins() {
		return costCoins;
	}

	/** Сводка шансов по тирам в процентах, через запятую. */
	public String tiersSummary() {
		int total = 0;
		for (int w : weights) {
			total += Math.max(0, w);
		}
		if (total <= 0) {
			return "-";
		}
		// An effectively final copy is needed so the lambda below can capture it.
		final int totalW = total;
		// Insertion order keeps tiers in the order they first appear among the items.
		LinkedHashMap<String, Integer> byTier = new LinkedHashMap<>();
		for (int i = 0; i < possibleItems.size(); i++) {
			String r = WeaponPool.rarityOf(possibleItems.get(i).method_7909()).name();
			byTier.merge(r, Math.max(0, weights.get(i)), Integer::sum);
		}
		StringBuilder sb = new StringBuilder();
		byTier.forEach((r, w) -> {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			// Percent with one decimal: weight 1 of total 3 gives round(333.33) = 333, then 33.3%.
			sb.append(r).append(' ').append(Math.round((w * 1000.0) / totalW) / 10.0).append('%');
		});
		return sb.toString();
	}

	public static class Builder {
		private String id;
		private String titleKey;
		private int costCoins;
		private final List<class_1799> items = new ArrayList<>();
		private final List<Integer> weights = new ArrayList<>();
		private class_1799 icon = class_1799.field_8037;
		private class_2960 iconTexture;

		public Builder id(String id) { this.id = id; return this; }
		public Builder titleKey(String key) { this.titleKey = key; return this; }
		public Builder costCoins(int amount) { this.costCoins = amount; return this; }
		public Builder icon(class_1799 stack) { this.icon = stack; return this; }
		public Builder iconTexture(class_2960 tex) { this.iconTexture = tex; return this; }

		public Builder item(class_1799 stack, int weight) {
			this.items.add(stack);
			this.weights.add(weight);
			return this;
		}

		/**
		 * Заполняет кейс из пулов оружия по весам тиров. Каждый тир делит свой вес поровну между
		 * предметами в нём, чтобы тир, состоящий из многих предметов, не вытеснял остальные.
		 */
		public Builder tiers(WeaponPool.Rarity[] rarities, int[] tierWeights) {
			for (int i = 0; i < rarities.length; i++) {
				List<class_1799> list = WeaponPool.of(rarities[i]);
				if (list.isEmpty()) {
					continue; // нет ни одного предмета этого тира
				}
				// The tier weight is scaled by 1000 before splitting so integer shares lose
				// little: weight 5 over 3 items gives round(1666.67) = 1667 each. The floor of 1
				// keeps a listed tier from dropping to zero. tierWeights must be at least as long
				// as rarities.
				int per = Math.max(1, (int) Math.round((tierWeights[i] * 1000.0) / list.size()));
				for (class_1799 s : list) {
					this.items.add(s.method_7972());
					this.weights.add(per);
				}
			}
			return this;
		}

		public Case build() {
			return new Case(id, titleKey, costCoins, items, weights, icon, iconTexture);
		}
	}
}
