/*
 * Builds a catalogue of loot stacks grouped into six rarity tiers, filled once from a fixed list
 * of vanilla items, named items from other mods and, if the config allows, an automatic scan of
 * the item registry. init fills POOL, SEEN and RARITY_OF together through addStack, so an item
 * lands in only one tier: the first one that adds it. Every public reader calls ensureInit first,
 * so the pool builds lazily on first use. Readers get copies of the pooled stacks, never the
 * stored instances. rarityOf and the colorOf overloads map an item or stack back to its tier and
 * display colour.
 */
package brarorex.common.loot;

import brarorex.BraroRexMod;
import brarorex.common.config.CasinoConfig;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1738;
import net.minecraft.class_1747;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1819;
import net.minecraft.class_1831;
import net.minecraft.class_1835;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_7923;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

/** Пул предметов по редкостям и его состав. */
public final class WeaponPool {
    private WeaponPool() {}
    /**
     * Set at the start of init rather than at the end, so a repeat or re-entrant call returns at
     * once and isReady is already true while the pool is still filling.
     */
    private static boolean initialized = false;

    /** Гарантирует инициализацию пула (идемпотентно). Вызывать лениво из путей, где нужен пул. */
    public static void ensureInit() {
        if (!initialized) init();
    }

    /**
     * Declaration order is the ordinal scale from 0 to 5 that rarityIndex, byIndex and the rank
     * values in rarityOfPower all rely on.
     */
    public enum Rarity { JUNK, COMMON, UNCOMMON, RARE, EPIC, LEGENDARY }

    /**
     * EnumMap keyed by tier; init puts an empty list under every Rarity before adding anything, so
     * POOL.get(r) in addStack never returns null.
     */
    private static final Map<Rarity, List<class_1799>> POOL = new EnumMap<>(Rarity.class);

    public static void init() {
        if (initialized) return;
        // The flag is raised before any work, so an exception later in init leaves a partly filled
        // pool that ensureInit will not rebuild.
        initialized = true;
        for (Rarity r : Rarity.values()) POOL.put(r, new ArrayList<>());
        SEEN.clear();
        RARITY_OF.clear();

        // Fixed vanilla entries go first, so if a mod item or the auto-scan meets one of them
        // again, SEEN keeps this tier.
        add(Rarity.JUNK, class_1802.field_8620, class_1802.field_8695, class_1802.field_27022, class_1802.field_8713,
                class_1802.field_8759, class_1802.field_8725, class_1802.field_8675, class_1802.field_8107,
                class_1802.field_8528, class_1802.field_8062);

        add(Rarity.COMMON, class_1802.field_8371, class_1802.field_8475, class_1802.field_8102, class_1802.field_8399,
                class_1802.field_8255);

        add(Rarity.UNCOMMON, class_1802.field_8802, class_1802.field_8556, class_1802.field_8463);

        add(Rarity.RARE, class_1802.field_8477, class_1802.field_8377, class_1802.field_8250, class_1802.field_8805,
                class_1802.field_8058, class_1802.field_8348, class_1802.field_8285);

        add(Rarity.EPIC, class_1802.field_22022, class_1802.field_22025, class_1802.field_8547, class_1802.field_8288,
                class_1802.field_8367);

        add(Rarity.LEGENDARY, class_1802.field_8833);

        // Items are resolved by namespace and path at runtime; each result passes through
        // addStack, which drops null or field_8162 results and any item already placed.
        mod(Rarity.COMMON, "simplyswords","iron_longsword","iron_katana","iron_rapier","iron_scythe","iron_claymore","iron_glaive","iron_greataxe","iron_greathammer","iron_halberd","iron_warglaive","iron_spear","iron_twinblade","iron_cutlass","iron_chakram","iron_sai");
        mod(Rarity.UNCOMMON, "simplyswords","gold_longsword","gold_katana","gold_rapier","gold_scythe","gold_claymore","gold_glaive","gold_greataxe","gold_greathammer","gold_halberd","gold_warglaive","gold_spear","gold_twinblade","gold_cutlass","gold_chakram","gold_sai");
        mod(Rarity.RARE, "simplyswords","diamond_longsword","diamond_katana","diamond_rapier","diamond_scythe","diamond_claymore","diamond_glaive","diamond_greataxe","diamond_greathammer","diamond_halberd","diamond_warglaive","diamond_spear","diamond_twinblade","diamond_cutlass","diamond_chakram","diamond_sai");
        mod(Rarity.EPIC, "simplyswords","netherite_longsword","netherite_katana","netherite_rapier","netherite_scythe","netherite_claymore","netherite_glaive","netherite_greataxe","netherite_greathammer","netherite_halberd","netherite_warglaive","netherite_spear","netherite_twinblade","netherite_cutlass","netherite_chakram","netherite_sai");
        mod(Rarity.LEGENDARY, "simplyswords","runic_longsword","runic_katana","runic_rapier","runic_scythe","runic_claymore","runic_glaive","runic_greataxe","runic_greathammer","runic_halberd","runic_warglaive","runic_spear","runic_twinblade","runic_cutlass","runic_chakram","runic_sai");
        mod(Rarity.LEGENDARY, "simplyswords","arcanethyst","awakened_lichblade","bloodwake","bramblethorn","brimstone_claymore","caelestis","chompolotl","dreadtide","dreadwhisper","emberblade","emberlash","enigma","flamewind","frostfall","gloampiercer","harbinger","hearthflame","hiveheart","icewhisper","ionbound_stormscale","livyatan","magiblade","magiscythe","magispear","mjolnir","molten_edge","shadowsting","soulkeeper","soulpyre","soulrender","soulstalker","soulstealer","stars_edge","stormbringer","storms_edge","stormscale","sunfire","tempest","the_devourer","thunderbrand","toxic_longsword","twisted_blade","waking_lichblade","watcher_claymore","watching_warglaive","waxweaver","whisperwind","wickpiercer","wraithfang","wraithmaw");
        mod(Rarity.UNCOMMON, "pointblank","glock17","glock18","m9","m1911a1","usp45","fn40","p30l","m950","rhino","deserteagle","tti_viper");
        mod(Rarity.RARE, "pointblank","mp5","mp7","p90","ump45","vector","specter","tmp");
        mod(Rarity.EPIC, "pointblank","ak47","ak74","ak12","m4a1","m4a1_new","m4a1mod1","m16a1","hk416","scarl","scarl_iss","g36c","g36k","g3","g41","ar57","an94","aug","aughbar","xm7","xm3","star15","sl8","aa12","m590","m870","m870modshotgun","m1014","spas12","hs12");
        mod(Rarity.LEGENDARY, "pointblank","l96a1","wa2000","mk14ebr","srs","gm6lynx","citoricxs","c14","m249","mk48","lamg","m134minigun","m4a1_asiimov","m4sopmodii","m4sopmodii_bartender","m4sopmodii_old","star15mod3receiver","at4","smaw","javelin","m32mgl","m203launcher","gp25","ulg99cannon","xm29","ballista","spear","spearblack","l96a1_hyperbeast");
        mod(Rarity.RARE, "artifacts","anglers_hat","bunny_hoppers","cowboy_hat","novelty_drinking_hat","plastic_drinking_hat","superstitious_hat","villager_hat","snorkel","flippers","running_shoes","snowshoes","strider_shoes","kitty_slippers","aqua_dashers","rooted_boots");
        mod(Rarity.EPIC, "artifacts","digging_claws","feral_claws","fire_gauntlet","power_glove","vampiric_glove","lucky_scarf","cross_necklace","panic_necklace","thorn_pendant","flame_pendant","shock_pendant","charm_of_shrinking","charm_of_sinking","obsidian_skull","cloud_in_a_bottle","onion_ring","golden_hook","helium_flamingo","night_vision_goggles","pocket_piston","scarf_of_invisibility","steadfast_spikes","withered_bracelet","antidote_vessel");
        mod(Rarity.LEGENDARY, "artifacts","crystal_heart","chorus_totem","universal_attractor","warp_drive","whoopee_cushion");

        // Runs after every explicit list so it only sees items not yet in SEEN, and hand-picked
        // tiers always win over computed ones.
        autoCollect();
        BraroRexMod.log("WeaponPool: JUNK=" + size(Rarity.JUNK) + " COMMON=" + size(Rarity.COMMON)
                + " UNCOMMON=" + size(Rarity.UNCOMMON) + " RARE=" + size(Rarity.RARE)
                + " EPIC=" + size(Rarity.EPIC) + " LEGENDARY=" + size(Rarity.LEGENDARY));
    }

    /** Авто-сбор: все зарегистрированные предметы не-minecraft, похожие на лут и ещё не попавшие в пул,
     *  распределяются по редкости по своей силе, если конфиг разрешает. */
    private static void autoCollect() {
        // The config is loaded here because init may run before anything else has loaded it; with
        // lootAutoCollect off, the pool holds only the explicit lists.
        CasinoConfig.ensureLoaded();
        if (!CasinoConfig.lootAutoCollect) return;
        // One counter per tier, indexed by ordinal, used only for the summary log.
        int[] added = new int[Rarity.values().length];
        for (class_1792 item : class_7923.field_41178) {
            // SEEN is checked before the registry id is looked up, so items from the explicit
            // lists are skipped cheaply.
            if (item == null || item == class_1802.field_8162 || SEEN.contains(item)) continue;
            class_2960 id = class_7923.field_41178.method_10221(item);
            // Items in the vanilla namespace are never auto-collected; only the hand-picked
            // vanilla entries appear in the pool.
            if (id == null || "minecraft".equals(id.method_12836())) continue;
            if (!looksLikeLoot(item)) continue;
            Rarity r = rarityOfPower(item);
            addStack(r, item);
            added[r.ordinal()]++;
        }
        // The total includes JUNK additions, although JUNK is not broken out in the message;
        // nothing is logged when the scan added zero items.
        int total = 0; for (int n : added) total += n;
        if (total > 0) {
            BraroRexMod.log("WeaponPool: автосбор из модов +" + total
                    + " (COMMON=" + added[Rarity.COMMON.ordinal()] + " UNCOMMON=" + added[Rarity.UNCOMMON.ordinal()]
                    + " RARE=" + added[Rarity.RARE.ordinal()] + " EPIC=" + added[Rarity.EPIC.ordinal()]
                    + " LEGENDARY=" + added[Rarity.LEGENDARY.ordinal()] + ")");
        }
    }

    /** Похож на лут: не блок, а оружие/инструмент/броня, или предмет с модификаторами урона или брони. */
    private static boolean looksLikeLoot(class_1792 item) {
        // This exclusion is checked before the type checks, so an item of class_1747 is rejected
        // even if it also carries damage or armour modifiers.
        if (item instanceof class_1747) return false;
        if (item instanceof class_1831 || item instanceof class_1835
                || item instanceof class_1753 || item instanceof class_1764
                || item instanceof class_1819 || item instanceof class_1738) {
            return true;
        }
        // Fallback for items of other types: they count as loot only if their default components
        // list a modifier on field_23721 or field_23724, the two attributes rarityOfPower reads.
        var mods = item.method_57347().method_57829(class_9334.field_49636);
        if (mods == null) return false;
        for (var e : mods.comp_2393()) {
            if (e.comp_2395() == class_5134.field_23721 || e.comp_2395() == class_5134.field_23724) return true;
        }
        return false;
    }

    /** Редкость по силе: наибольший ранг по урону, броне и прочности; без силы → JUNK. */
    private static Rarity rarityOfPower(class_1792 item) {
        // The stack is built only to read durability through method_7936; negative values are
        // clamped to 0.
        class_1799 s = new class_1799(item);
        // Damage starts at a base of 1.0 and modifier amounts are added on top; armour starts at 0
        // and uses only modifiers.
        double atk = 1.0;
        double armor = 0;
        var mods = item.method_57347().method_57829(class_9334.field_49636);
        if (mods != null) {
            for (var e : mods.comp_2393()) {
                if (e.comp_2395() == class_5134.field_23721) atk += e.comp_2396().comp_2449();
                else if (e.comp_2395() == class_5134.field_23724) armor += e.comp_2396().comp_2449();
            }
        }
        int dur = Math.max(0, s.method_7936());
        // Each of the three measures sets a candidate rank and the highest wins. Example: a +6
        // damage modifier gives atk 7.0, which reaches the 6.5 band for rank 3; durability 250
        // gives rank 1; the result is 3, RARE. An item with no modifiers and durability 0 stays at
        // rank 0, JUNK.
        int rank = 0;
        // rank: 0 junk, 1 common, 2 uncommon, 3 rare, 4 epic, 5 legendary
        if (atk >= 12.0) rank = Math.max(rank, 5);
        else if (atk >= 9.5) rank = Math.max(rank, 4);
        else if (atk >= 7.5) rank = Math.max(rank, 3);
        else if (atk >= 6.5) rank = Math.max(rank, 3);
        else if (atk >= 5.5) rank = Math.max(rank, 2);
        else if (atk >= 4.0) rank = Math.max(rank, 1);
        // Armour can reach at most rank 4 (EPIC); only damage of 12.0 or more, or durability of
        // 2400 or more, gives LEGENDARY.
        if (armor >= 9.0) rank = Math.max(rank, 4);
        else if (armor >= 6.5) rank = Math.max(rank, 3);
        else if (armor >= 4.0) rank = Math.max(rank, 2);
        else if (armor > 0) rank = Math.max(rank, 1);
        if (dur >= 2400) rank = Math.max(rank, 5);
        else if (dur >= 1900) rank = Math.max(rank, 4);
        else if (dur >= 1200) rank = Math.max(rank, 3);
        else if (dur >= 500) rank = Math.max(rank, 2);
        else if (dur >= 200) rank = Math.max(rank, 1);
        // The clamp keeps the index within 0..5, so the ranks set above always map to a valid
        // tier.
        return Rarity.values()[Math.max(0, Math.min(Rarity.values().length - 1, rank))];
    }

    /**
     * getOrDefault yields 0 for a tier with no list, so the init log works for every tier.
     */
    private static int size(Rarity r) { return POOL.getOrDefault(r, List.of()).size(); }

    private static void add(Rarity r, class_1792... items) {
        for (class_1792 i : items) addStack(r, i);
    }

    /** Добавляет предметы из другого мода (по namespace), пропуская не найденные в реестре. */
    private static void mod(Rarity r, String namespace, String... paths) {
        for (String p : paths) {
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60655(namespace, p));
            addStack(r, item);
        }
    }

    /**
     * Reverse index from item to tier, written only by addStack, so it matches POOL exactly.
     */
    private static final Map<class_1792, Rarity> RARITY_OF = new HashMap<>();
    /**
     * Records every item placed in any tier; a LinkedHashSet also keeps insertion order.
     */
    private static final Set<class_1792> SEEN = new LinkedHashSet<>();

    /**
     * Single entry point for filling the pool; it keeps POOL, SEEN and RARITY_OF in step.
     */
    private static void addStack(Rarity r, class_1792 item) {
        if (item == null || item == class_1802.field_8162) return;
        // SEEN.add returns false for an item already present, so the first tier an item is added
        // to is final.
        if (!SEEN.add(item)) return; // запрет дублей между пулами
        // One stack per item is stored; this stored stack is never handed out directly.
        POOL.get(r).add(new class_1799(item));
        RARITY_OF.put(item, r);
    }

    public static List<class_1799> of(Rarity r) {
        ensureInit();
        List<class_1799> out = new ArrayList<>();
        // Each stack is copied with method_7972, so callers may change what they get without
        // altering the pool.
        for (class_1799 s : POOL.getOrDefault(r, List.of())) out.add(s.method_7972());
        return out;
    }

    /** Все предметы из всех пулов (копии). */
    public static List<class_1799> allItems() {
        // Tiers are walked in ordinal order, so the list runs from JUNK to LEGENDARY, each tier in
        // its insertion order.
        ensureInit();
        List<class_1799> out = new ArrayList<>();
        for (Rarity r : Rarity.values()) {
            for (class_1799 s : POOL.getOrDefault(r, List.of())) out.add(s.method_7972());
        }
        return out;
    }

    /** Редкость предмета по реестру (COMMON если не найден). */
    public static Rarity rarityOf(class_1792 item) {
        ensureInit();
        // Any item absent from the pool, including vanilla items outside the explicit lists,
        // reports COMMON, not JUNK.
        return RARITY_OF.getOrDefault(item, Rarity.COMMON);
    }

    /** Индекс редкости (ordinal). */
    public static int rarityIndex(class_1792 item) { return rarityOf(item).ordinal(); }

    /** Восстанавливает редкость из индекса; вне диапазона зажимается. */
    public static Rarity byIndex(int index) {
        Rarity[] all = Rarity.values();
        // Example: -3 gives JUNK, 9 gives LEGENDARY, 2 gives UNCOMMON.
        int i = Math.max(0, Math.min(all.length - 1, index));
        return all[i];
    }

    public static class_1799 randomOf(Rarity r, Random rng) {
        List<class_1799> list = of(r);
        // An empty tier yields the constant field_8037 rather than null, so callers need no null
        // check.
        if (list.isEmpty()) return class_1799.field_8037;
        // nextInt(size) returns 0..size-1; with 5 stacks any index from 0 to 4 is picked, and the
        // returned stack is already a copy made by of.
        return list.get(rng.nextInt(list.size()));
    }

    public static class_1799 firstOf(Rarity r) {
        List<class_1799> list = of(r);
        // Same empty-tier fallback as randomOf; otherwise the first item added to the tier.
        return list.isEmpty() ? class_1799.field_8037 : list.get(0);
    }

    /** ARGB по редкости. */
    public static int colorOf(Rarity r) {
        // The switch covers all six constants, so every tier has a colour; each value has alpha
        // 0xFF and is fully opaque.
        return switch (r) {
            case JUNK -> 0xFFB0C3D9;      // серо-голубой
            case COMMON -> 0xFF5E98D9;     // голубой
            case UNCOMMON -> 0xFF4B69FF;   // синий
            case RARE -> 0xFF8847FF;       // фиолетовый
            case EPIC -> 0xFFD32CE6;       // пурпурный
            case LEGENDARY -> 0xFFFFD700;  // золото
        };
    }

    /** ARGB по предмету — через его редкость. */
    public static int colorOf(class_1792 item) { return colorOf(rarityOf(item)); }

    /** ARGB по стаку; для пустого стака — серый. */
    public static int colorOf(class_1799 stack) {
        // Null and empty stacks get a fixed grey outside the tier palette; otherwise the stack's
        // item goes through rarityOf, so items outside the pool show the COMMON colour.
        return (stack == null || stack.method_7960()) ? 0xFF9AA0AA : colorOf(stack.method_7909());
    }

    /** Ключ локализации названия редкости. */
    public static String nameKey(Rarity r) { return "brarorex.rarity." + r.name().toLowerCase(); }

    /**
     * True once init has started, including while the tiers are still filling.
     */
    public static boolean isReady() { return initialized; }
}
