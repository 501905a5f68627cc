package brarorex.common.games;

import java.util.Random;

/** Mines grid math. The 5×5 board holds a random field of mines and safe
 *  tiles; each safe reveal multiplies the payout. The exact-odds multiplier
 *  for {@code picks} revealed safes out of {@code total = 25 - mines} safes
 *  starting at {@code fullTotal = 25} cells:
 *
 *    mult = rtp × ∏_{i=0..picks-1} ((25 - i) / (25 - mines - i))
 *
 *  {@code rtp} is the house-edge multiplier (0.97 = 3% edge). With more
 *  mines the multiplier climbs faster but the round is much riskier — a
 *  player who turns over the first tile on a 24-mine board faces a 4%
 *  chance of survival.
 *
 *  Pure logic (no MC deps). */
public final class MinesLogic {
    private MinesLogic() {}

    public static final int SIZE = 5;
    public static final int CELLS = SIZE * SIZE;
    /** Inclusive range for the mine count the player can pick. 1 mine keeps
     *  the board near-trivial (24/25 safe per pick); 24 mines leaves a single
     *  safe tile. */
    public static final int MIN_MINES = 1;
    public static final int MAX_MINES = 24;

    public static final int[] BETS = {10, 25, 50, 100, 250, 500};

    /** Flat winnings cap per round. */
    public static final int MAX_WIN = 100_000;

    /** Common preset mine counts. */
    public static final int[] MINE_PRESETS = {3, 5, 10, 15, 24};

    /** Multiplier after {@code picks} successful safe reveals on a board
     *  with {@code mines} mines, scaled by the {@code edge} RTP. Returns
     *  the RTP factor alone for {@code picks=0}. */
    public static double multiplier(int picks, int mines, double edge) {
        int m = clampMines(mines);
        // Clamping picks to the safe-tile count keeps safe at 1 or more, so the division never
        // hits zero.
        picks = Math.max(0, Math.min(CELLS - m, picks));
        double mult = clampEdge(edge);
        // Example: 3 mines, edge 0.97 and 2 picks give 0.97 × 25/22 × 24/21 ≈ 1.26. With 24 mines,
        // one pick gives 0.97 × 25 = 24.25.
        for (int i = 0; i < picks; i++) {
            int total = CELLS - i;
            int safe  = CELLS - m - i;
            mult *= (double) total / safe;
        }
        return mult;
    }

    /** Probability the next reveal is also safe (before RTP scaling). After
     *  {@code picks} successful reveals there are still {@code 25 - picks}
     *  cells hidden, of which {@code 25 - mines - picks} are safe. */
    public static double safeChance(int picks, int mines) {
        int m = clampMines(mines);
        picks = Math.max(0, Math.min(CELLS - m, picks));
        // Example: 3 mines after 2 picks gives 20/23.
        int unrevealed = CELLS - picks;
        if (unrevealed <= 0) return 0;
        int safeLeft = CELLS - m - picks;
        return (double) safeLeft / unrevealed;
    }

    /** Total chips returned for cashing out with {@code picks} safes
     *  revealed at the given mine count. Floored at 0 so cash-outs can
     *  never go negative. Hard-capped at {@link #MAX_WIN}. */
    public static int payout(int bet, int picks, int mines, double edge) {
        // No picks pays 0, not the stake.
        if (bet <= 0 || picks <= 0) return 0;
        double m = multiplier(picks, mines, edge);
        long payout = Math.round((double) bet * m);
        // Rounds, then caps: bet 100 at 1.26 gives 126.
        return (int) Math.max(0L, Math.min((long) MAX_WIN, payout));
    }

    /** Multiplier after {@code picks} reveals, limited to what the
     *  {@link #MAX_WIN} cap allows at the given bet. */
    public static double cappedMultiplier(int picks, int mines, double edge, int bet) {
        double m = multiplier(picks, mines, edge);
        // At bet 500 the cap limits the multiplier to 200.
        if (bet > 0) m = Math.min(m, (double) MAX_WIN / bet);
        return m;
    }

    /** Pre-computed multiplier table indexed by safe-pick count. */
    public static double[] multipliers(int mines, double edge) {
        int m = clampMines(mines);
        int maxPicks = CELLS - m;
        // Length is 26 - mines: 24 mines gives two entries, and index 0 holds the edge alone.
        double[] out = new double[maxPicks + 1];
        for (int k = 0; k <= maxPicks; k++) out[k] = multiplier(k, m, edge);
        return out;
    }

    /** Build a random board: returns a 25-element flag array where
     *  {@code true} = mine. Uses a partial Fisher-Yates shuffle on indices
     *  to keep the distribution uniform. */
    public static boolean[] board(Random rng, int mines) {
        int m = clampMines(mines);
        int[] cells = new int[CELLS];
        for (int i = 0; i < CELLS; i++) cells[i] = i;
        // Only the first m positions are shuffled; they become the mine cells, giving exactly m
        // distinct mines with every placement equally likely.
        for (int i = 0; i < m; i++) {
            int j = i + rng.nextInt(CELLS - i);
            int t = cells[i]; cells[i] = cells[j]; cells[j] = t;
        }
        boolean[] out = new boolean[CELLS];
        for (int i = 0; i < m; i++) out[cells[i]] = true;
        return out;
    }

    /**
     * Out-of-range counts snap to the ends: 0 becomes 1, 30 becomes 24.
     */
    public static int  clampMines(int mines)    { return Math.max(MIN_MINES, Math.min(MAX_MINES, mines)); }
    public static double rtp(double edge)       { return clampEdge(edge); }
    private static double clampEdge(double edge){ if (edge <= 0) return 0.97; return Math.max(0.5, Math.min(1.0, edge)); }
}
