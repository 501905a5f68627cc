package brarorex.common.games;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Cascade · cluster-pays slot.
 *
 *  Rolls a 5×5 board, finds connected clusters of 5+ of the same
 *  symbol, pays out the cluster, removes the winners, gravity drops
 *  survivors down, blanks refill from the top, and the process repeats up
 *  to {@link #MAX_STEPS} times while the cascade multiplier climbs.
 *
 *  The pure logic lives here (no MC dependencies).
 *
 *  Each symbol carries a cluster pay-5 percentage. Cluster size above 5
 *  scales linearly (size=6 → ×1.5, size=7 → ×2.0, size=8 → ×2.5, …). The
 *  whole step payout is then multiplied by the cascade step (step 1 = ×1,
 *  step 2 = ×2, …) before settlement. */
public final class CascadeLogic {
    private CascadeLogic() {}

    /** Horizontal and vertical board dimensions. */
    public static final int COLS = 5;
    public static final int ROWS = 5;
    /**
     * 25 cells; boards are indexed row * COLS + col.
     */
    public static final int CELLS = COLS * ROWS;
    /** Minimum cluster size that scores. Uses orthogonal adjacency (flood fill). */
    public static final int MIN_CLUSTER = 5;
    /** Safety ceiling on the number of cascade steps per bet. */
    public static final int MAX_STEPS = 24;

    /** Supported bet values. */
    public static final int[] BETS = {10, 25, 50, 100, 250};

    /**
     * pay5Percent is the payout for a 5-cell cluster as a percent of the bet: 2140 means 21.4
     * times the bet.
     */
    public record Symbol(String item, int weight, int pay5Percent, int color) {}

    /** Symbol pool, ordered from rarest / most valuable to most common.
     *  Boards are flat 25-element int arrays of symbol indices, row-major. */
    public static final Symbol[] SYMBOLS = {
            new Symbol("minecraft:diamond_block",   6, 2140, -10496),
            new Symbol("minecraft:emerald_block",   9, 1070, -2937626),
            new Symbol("minecraft:gold_block",     12, 535,  -2937626),
            new Symbol("minecraft:diamond",        13, 357,  -7845889),
            new Symbol("minecraft:emerald",        18, 250,  -11834881),
            new Symbol("minecraft:gold_ingot",     21, 214,  -10577703),
            new Symbol("minecraft:redstone",       21, 178,  -5192743)
    };
    /**
     * Declared after SYMBOLS so static initialisation sees the filled array; the current weights
     * sum to 100.
     */
    public static final int TOTAL_WEIGHT = totalWeight();

    private static int totalWeight() {
        int t = 0;
        // Weights under 1 count as 1, so every symbol stays rollable and this total matches
        // rollIndex's running sum.
        for (Symbol s : SYMBOLS) t += Math.max(1, s.weight);
        return Math.max(1, t);
    }

    public static int rollIndex(Random rng) {
        int roll = rng.nextInt(TOTAL_WEIGHT);
        int acc = 0;
        for (int i = 0; i < SYMBOLS.length; i++) {
            acc += Math.max(1, SYMBOLS[i].weight);
            // With the current pool a roll of 0 to 5 picks diamond_block, 6 to 14 picks
            // emerald_block, and so on.
            if (roll < acc) return i;
        }
        return SYMBOLS.length - 1;
    }

    public static int[] randomGrid(Random rng) { return randomGrid(SYMBOLS, rng); }

    public static int[] randomGrid(Symbol[] symbols, Random rng) {
        int[] grid = new int[CELLS];
        for (int i = 0; i < CELLS; i++) grid[i] = rollIndex(symbols, rng);
        return grid;
    }

    public static int rollIndex(Symbol[] symbols, Random rng) {
        // Recomputed on every call so any symbol array can be passed in.
        int total = totalWeight(symbols);
        int roll = rng.nextInt(total);
        int acc = 0;
        for (int i = 0; i < symbols.length; i++) {
            acc += Math.max(1, symbols[i].weight);
            if (roll < acc) return i;
        }
        return symbols.length - 1;
    }

    public static int totalWeight(Symbol[] symbols) {
        int t = 0;
        for (Symbol s : symbols) t += Math.max(1, s.weight);
        return Math.max(1, t);
    }

    /** Flood-fill cluster discovery on a grid. Returns every group of
     *  {@link #MIN_CLUSTER}+ connected same-symbol cells as cell indices;
     *  a later {@link #collapse(int[], int[], Random, Symbol[])}
     *  call wipes them and drops the rest down. */
    public static List<int[]> findClusters(int[] grid) {
        List<int[]> out = new ArrayList<>();
        // Null or short grids give no clusters; only the first CELLS entries are read.
        if (grid == null || grid.length < CELLS) return out;
        boolean[] seen = new boolean[CELLS];
        for (int start = 0; start < CELLS; start++) {
            // Every cell lands in exactly one group, so clusters never overlap and none is scored
            // twice.
            if (seen[start]) continue;
            int[] cells = collect(grid, start);
            // Groups under MIN_CLUSTER are marked too, so they aren't flooded again from another
            // of their cells.
            for (int idx : cells) seen[idx] = true;
            if (cells.length >= MIN_CLUSTER) out.add(cells);
        }
        return out;
    }

    /**
     * Breadth-first fill from start; the result begins with start and every cell in it shares its
     * symbol.
     */
    private static int[] collect(int[] grid, int start) {
        int symbol = grid[start];
        boolean[] local = new boolean[CELLS];
        // CELLS slots suffice, since each cell is queued at most once.
        int[] queue = new int[CELLS];
        int head = 0, tail = 0;
        queue[tail++] = start;
        local[start] = true;
        int count = 0;
        while (head < tail) {
            int cur = queue[head++];
            count++;
            // E.g. cell 13 is row 2, column 3; the column checks stop neighbours wrapping across
            // rows.
            int r = cur / COLS, c = cur % COLS;
            if (c > 0        && !local[cur - 1]    && grid[cur - 1]    == symbol) tail = pushLocal(grid, local, queue, tail, cur - 1,    symbol);
            if (c < COLS - 1 && !local[cur + 1]    && grid[cur + 1]    == symbol) tail = pushLocal(grid, local, queue, tail, cur + 1,    symbol);
            if (r > 0        && !local[cur - COLS] && grid[cur - COLS] == symbol) tail = pushLocal(grid, local, queue, tail, cur - COLS, symbol);
            if (r < ROWS - 1 && !local[cur + COLS] && grid[cur + COLS] == symbol) tail = pushLocal(grid, local, queue, tail, cur + COLS, symbol);
        }
        int[] cells = new int[count];
        System.arraycopy(queue, 0, cells, 0, count);
        return cells;
    }

    private static int pushLocal(int[] grid, boolean[] local, int[] queue, int tail, int idx, int symbol) {
        if (!local[idx] && grid[idx] == symbol) {
            local[idx] = true;
            queue[tail++] = idx;
        }
        return tail;
    }

    /** Payout in coins for a cluster at step 1 (caller multiplies by the
     *  cascade multiplier). {@code bet × pay5Percent / 100 × [1 + 0.5 × max(0, size-5)]}. */
    public static double clusterCoins(Symbol symbol, int size, int bet) {
        if (symbol == null || size < MIN_CLUSTER || bet <= 0) return 0;
        // Example: bet 10 on diamond_block is 214 coins at size 5; size 7 doubles it to 428.
        double base = bet * symbol.pay5Percent / 100.0;
        double extra = 1.0 + 0.5 * (size - MIN_CLUSTER);
        return base * extra;
    }

    /** Removes winners, drops survivors down each column, and refills the
     *  top with fresh random symbols. Call once per cascade step. */
    public static int[] collapse(int[] grid, int[] winners, Random rng, Symbol[] symbols) {
        // winners must hold at least CELLS entries; a nonzero entry marks a removed cell.
        int[] out = new int[CELLS];
        for (int c = 0; c < COLS; c++) {
            int write = ROWS - 1;
            // Scans bottom up so survivors keep their order and sink to the lowest free rows.
            for (int r = ROWS - 1; r >= 0; r--) {
                int idx = r * COLS + c;
                if (winners[idx] == 0) {
                    out[write * COLS + c] = grid[idx];
                    write--;
                }
            }
            // write is now the lowest empty row; rows 0 to write get fresh symbols, e.g. two
            // winners in a column refill rows 0 and 1.
            for (int r = write; r >= 0; r--) {
                out[r * COLS + c] = rollIndex(symbols, rng);
            }
        }
        return out;
    }

    /** One scored step in a cascade. */
    public record Step(int[] winners, int[] gridAfter, double multiplier, int coins) {}

    public record Result(int[] initial, List<Step> steps, int payout) {}

    /** Full cascade from a fresh 5×5 board. Caps at {@link #MAX_STEPS} steps. */
    public static Result play(int bet, Random rng) {
        return play(SYMBOLS, bet, rng);
    }

    public static Result play(Symbol[] symbols, int bet, Random rng) {
        int[] grid = randomGrid(symbols, rng);
        int[] initial = grid.clone();
        List<Step> steps = new ArrayList<>();
        int total = 0;
        for (int step = 0; step < MAX_STEPS; step++) {
            List<int[]> clusters = findClusters(grid);
            if (clusters.isEmpty()) break;
            int[] winners = new int[CELLS];
            double coins = 0;
            for (int[] cluster : clusters) {
                for (int idx : cluster) winners[idx] = 1;
                // Every cell in the cluster carries the same symbol.
                Symbol sym = symbols[grid[cluster[0]]];
                coins += clusterCoins(sym, cluster.length, bet);
            }
            // Step 1 pays ×1, step 2 pays ×2, and so on.
            double mult = (step + 1);
            // Rounded per step, so the total is the sum of rounded steps: 142.5 coins at step 3
            // gives 428.
            int stepCoins = (int) Math.round(coins * mult);
            total += stepCoins;
            grid = collapse(grid, winners, rng, symbols);
            steps.add(new Step(winners, grid.clone(), mult, stepCoins));
        }
        return new Result(initial, List.copyOf(steps), total);
    }

    /** Monte Carlo sample of the RTP. */
    public static double rtp(Random rng, int spins, int bet) {
        return rtp(SYMBOLS, rng, spins, bet);
    }

    public static double rtp(Symbol[] symbols, Random rng, int spins, int bet) {
        if (spins <= 0 || bet <= 0) return 0;
        long total = 0;
        for (int i = 0; i < spins; i++) total += play(symbols, bet, rng).payout;
        // Returns payout per unit bet, so 1.0 breaks even; the long product avoids int overflow.
        return (double) total / ((long) spins * bet);
    }
}
