/*
 * Simulates a three-reel slot. spin fills a reel-major array of nine weighted symbol indices, and
 * line reads each reel's centre cell. winLine classifies the centre row as a triple or a paying
 * pair on the first two reels, and payout multiplies the bet by the first reel's pay3 or pay2. rtp
 * works out the expected return per unit bet from the same weights and pay tables, without
 * sampling.
 */
package brarorex.common.games;

import java.util.Random;

/** 3-reel single-payline slot. Symbols are rolled independently per reel
 *  (weights baked in). Only the centre row is active. */
public final class SlotsLogic {
    private SlotsLogic() {}

    public static final int REELS = 3;
    public static final int ROWS = 3;
    public static final int LINE_ROW = 1;

    public static final int[] BETS = {10, 25, 50, 100, 250, 500};

    public record Symbol(String item, int weight, int pay3, int pay2, int color) {}

    /** Weighted symbol pool. Weights sum to 100. */
    public static final Symbol[] SYMBOLS = {
            new Symbol("minecraft:diamond_block", 4, 300, 15, -10496),
            new Symbol("minecraft:gold_block",   8, 120, 10, -2937626),
            new Symbol("minecraft:diamond",      11,  70,  6, -7845889),
            new Symbol("minecraft:iron_block",   12,  30,  3, -11834881),
            new Symbol("minecraft:emerald",      14,  45,  5, -10577703),
            new Symbol("minecraft:gold_ingot",   17,  16,  3, -10577703),
            new Symbol("minecraft:redstone",     17,  12,  2, -5192743),
            new Symbol("minecraft:coal",         17,   9,  0, -5192743)
    };
    public static final int TOTAL_WEIGHT = totalWeight();

    private static int totalWeight() {
        int t = 0;
        for (Symbol s : SYMBOLS) t += Math.max(1, s.weight);
        return Math.max(1, t);
    }

    /**
     * Maps a uniform roll in [0, TOTAL_WEIGHT) onto running weight totals: with weights 4, 8, 11,
     * a roll of 3 gives index 0, and a roll of 12 passes the totals 4 and 12 to land on index 2.
     */
    public static int rollIndex(Random rng) {
        int roll = rng.nextInt(TOTAL_WEIGHT);
        int acc = 0;
        for (int i = 0; i < SYMBOLS.length; i++) {
            acc += Math.max(1, SYMBOLS[i].weight);
            if (roll < acc) return i;
        }
        return SYMBOLS.length - 1;
    }

    public static int[] spin(Random rng) {
        int[] out = new int[REELS * ROWS];
        for (int i = 0; i < out.length; i++) out[i] = rollIndex(rng);
        return out;
    }

    public static int line(int[] reels, int reel) {
        if (reels == null || reel < 0 || reel >= REELS) return 0;
        // Cells are stored reel by reel, so reel 2's centre cell is 2 × 3 + 1 = 7.
        int idx = reel * ROWS + LINE_ROW;
        return idx < reels.length ? reels[idx] : 0;
    }

    public static int winLine(int[] reels) {
        int a = line(reels, 0), b = line(reels, 1), c = line(reels, 2);
        if (a == b && b == c) return 3;
        // Only the first two reels can form a pair; the triple test above ensures the third reel
        // differs here.
        if (a == b && SYMBOLS[a].pay2 > 0) return 2;
        return 0;
    }

    public static int payout(int[] reels, int bet) {
        if (reels == null || bet <= 0) return 0;
        int line = winLine(reels);
        if (line == 0) return 0;
        Symbol s = SYMBOLS[line(reels, 0)];
        return bet * (line == 3 ? s.pay3 : s.pay2);
    }

    /** Exact RTP of the payline, computed from the symbol weights. */
    public static double rtp() {
        double ev = 0;
        for (Symbol s : SYMBOLS) {
            double t = (double) Math.max(1, s.weight) / TOTAL_WEIGHT;
            // Terms are multiples of the bet: three diamond blocks at chance 0.04 each add
            // 0.000064 × 300 = 0.0192, and a pair weighs t²(1−t) because the third reel must miss.
            ev += t * t * t * s.pay3;
            if (s.pay2 > 0) ev += t * t * (1 - t) * s.pay2;
        }
        return ev;
    }
}
