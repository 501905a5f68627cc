/*
 * Runs the Cascade mini-game on the client as a request, wait and replay cycle. A spin click sends
 * the bet index to the server, and each tick polls the shared client state for an error or a
 * result until the wait window expires. A result is unpacked into per-step winner masks,
 * post-cascade grids, multipliers and coin gains. A tick-driven phase machine then plays an intro
 * reel followed by flash, fall and pause for each step, and sends SpinDoneC2S at the end.
 * Rendering reads the same grid, step and phase fields, and interpolates with the partial tick
 * delta.
 */
package brarorex.client.gui;

import brarorex.client.net.CasinoClientNet;
import brarorex.client.net.ClientCasinoState;
import brarorex.client.sound.CasinoSounds;
import brarorex.common.games.CascadeLogic;
import brarorex.network.payload.CascadePayloads;
import brarorex.network.payload.CasePayloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_746;

/**
 * Cascade. The 5x5 grid is rendered as item icons. On a win the winning cells
 * pop and throw sparks, then the cells fall down column by column into the
 * post-cascade grid. The running "total payout" grows cascade by cascade.
 */
public class CascadeScreen extends MiniGameScreen {

    /**
     * STEP is the pixel pitch of one cell plus its gap (39), so five cells and four gaps span
     * 5*36+4*3 = 192, matching GRID_W and GRID_H.
     */
    private static final int CELL = 36, GAP = 3, STEP = CELL + GAP;
    /**
     * TRAVEL is how many cell pitches above its resting place an intro reel starts: 6*39 = 234 px.
     */
    private static final int GRID_W = 192, GRID_H = 192, TRAVEL = 6;
    private static final float ICON = 1.7f;

    /**
     * Phases run IDLE, then INTRO once, then FLASH, FALL, PAUSE for each step, then back to IDLE
     * in finishRound.
     */
    private static final int PH_IDLE = 0, PH_INTRO = 1, PH_FLASH = 2, PH_FALL = 3, PH_PAUSE = 4;

    /** index = row*5+col */
    private final int[] grid = new int[CascadeLogic.CELLS];

    // animation state
    private final int[] fallDist = new int[CascadeLogic.CELLS];
    /**
     * Each list holds one 25-entry array per cascade step, indexed by step; winners use 1 to mark
     * a cell that pops.
     */
    private List<int[]> stepWinners = new ArrayList<>();
    private List<int[]> stepAfter = new ArrayList<>();
    /**
     * Both arrays come straight from the result; tick code bounds-checks them against step because
     * their lengths may differ from the step lists.
     */
    private double[] stepMult = new double[0];
    private int[] stepCoins = new int[0];
    /**
     * A step of -1 means no cascade step is active; phaseTicks counts ticks since the current
     * phase began.
     */
    private int step = -1, phase = PH_IDLE, phaseTicks = 0;
    /**
     * Tick at which each column's intro reel lands, set in startAnimation to 18, 22, 26, 30 and
     * 34.
     */
    private final int[] colStop = new int[CascadeLogic.COLS];

    /**
     * totalPayout is the server's final figure; shownTotal builds up step by step as each fall
     * lands, and lastGain is the latest step's coins.
     */
    private int totalPayout = 0, shownTotal = 0, lastGain = 0;
    private int shownCascades = 0;
    private int bet = 0;
    private String cascadeText = "";

    private boolean waiting = false, fast = false;
    /**
     * Length of the current fall phase in ticks, shared by the tick handler and renderGrid's
     * easing.
     */
    private int fallTicks = 9;
    /**
     * Seeds the off-grid symbols on the intro reels; it is reset on every result.
     */
    private int spinSeed = 1;

    public CascadeScreen(class_746 player, CasinoScreen parent) {
        super("Cascade", player, parent);
        // Fills the idle board with a fixed pseudo-random pattern so the grid is not empty before
        // the first spin.
        for (int i = 0; i < CascadeLogic.CELLS; i++) grid[i] = noise(i, 0x51ED270B);
    }

    /**
     * Integer hash of index and seed; floorMod keeps the result in 0..SYMBOLS.length-1 even when
     * the mixed value is negative.
     */
    private static int noise(int i, int seed) {
        int h = i * 0x9E3779B9 ^ seed * 0x85EBCA6B;
        h ^= h >>> 16; h *= 0x7FEB352D; h ^= h >>> 15;
        return Math.floorMod(h, CascadeLogic.SYMBOLS.length);
    }

    @Override protected String titleKey() { return "brarorex.cascade.title"; }
    @Override protected int[] bets() { return CascadeLogic.BETS; }
    @Override protected boolean busy() { return waiting || phase != PH_IDLE; }

    /**
     * If a spin is pending or animating when the screen is removed, any queued result is taken so
     * a later screen cannot consume it, and the server is told the round is over.
     */
    @Override public void method_25432() {
        // Release the server's cascade round if the screen is removed mid-round.
        if (waiting || phase != PH_IDLE) {
            waiting = false;
            phase = PH_IDLE;
            ClientCasinoState.takeCascadeResult();
            CasinoClientNet.send(new CasePayloads.SpinDoneC2S());
        }
    }

    // ---- spin ------------------------------------------------------------
    private void trySpin() {
        if (busy() || player == null) return;
        // Checks the client's coin view first so a bet it cannot cover is rejected without a
        // network call.
        if (coins() < bet()) {
            setResult(t("brarorex.not_enough"), 0xFFFF5555);
            CasinoSounds.click();
            return;
        }
        waiting = true;
        // Restarts the window that waitExpired checks in the tick handler.
        resetWait();
        fast = false;
        bet = bet();
        setResult(t("brarorex.cascade.spinning"), 0xFFAAAAAA);
        cascadeText = "";
        shownTotal = 0;
        // Drops any stale result still queued so that only the answer to this request starts an
        // animation.
        ClientCasinoState.takeCascadeResult();
        CasinoClientNet.send(new CascadePayloads.CascadeSpinC2S(betIndex));
        CasinoSounds.caseStart();
    }

    @Override public void method_25393() {
        if (waiting) {
            // While waiting, checks run in a fixed order: timeout, then a server error, then a
            // result, and at most one of them acts per tick.
            if (waitExpired()) { waiting = false; waitTimeout(); return; }
            String err = ClientCasinoState.takeError();
            if (err != null) {
                waiting = false;
                setResult(t(err), 0xFFFF5555);
                return;
            }
            CascadePayloads.CascadeResultS2C res = null;
            try {
                res = ClientCasinoState.takeCascadeResult();
            } catch (Throwable ignored) { // a failing result read ends the wait as a loss
                waiting = false;
                setResult(t("brarorex.cascade.lose"), 0xFFFF5555);
                return;
            }
            if (res != null) { waiting = false; startAnimation(res); }
            return;
        }
        if (phase == PH_IDLE) return;

        phaseTicks++;
        // From the sixth step on (step 5), spd 2 halves the flash, fall and pause lengths; with
        // fast set spd is 1, so fast only shortens the intro here.
        int spd = fast ? 1 : (step >= 5 ? 2 : 1);

        switch (phase) {
            case PH_INTRO -> {
                if (phaseTicks >= (fast ? 2 : introLength())) beginStep(0);
            }
            case PH_FLASH -> {
                // Integer division gives a flash of 7 ticks, or 3 at spd 2.
                if (phaseTicks >= (7 / spd)) {
                    prepareFall();
                    // A fall of 9 ticks, or 4 at spd 2; max keeps it at least 1 so renderGrid
                    // never divides by zero.
                    fallTicks = Math.max(1, 9 / spd);
                    phase = PH_FALL;
                    phaseTicks = 0;
                    CasinoSounds.cascadeBoom();
                }
            }
            case PH_FALL -> {
                if (phaseTicks >= fallTicks) {
                    phase = PH_PAUSE;
                    phaseTicks = 0;
                    // Out-of-range steps count as a zero gain, so a short coins array cannot
                    // throw.
                    int g = step < stepCoins.length ? stepCoins[step] : 0;
                    lastGain = g;
                    shownTotal += g;
                    cascadeText = t("brarorex.cascade.cascade",
                        fmt(step < stepMult.length ? stepMult[step] : 1.0), g);
                    CasinoSounds.cascadeLand();
                    // Plays on every landing once the running total is positive, not only on steps
                    // that paid.
                    if (shownTotal > 0) CasinoSounds.cascadeWin();
                }
            }
            case PH_PAUSE -> {
                // A pause of 7 or 3 ticks; beginStep past the last step ends the round.
                if (phaseTicks >= Math.max(1, 7 / spd)) beginStep(step + 1);
            }
        }
    }

    /**
     * With the last column landing at tick 34, the intro lasts 38 ticks, so every reel has settled
     * before step 0 flashes.
     */
    private int introLength() { return colStop[4] + 4; }

    // ---- animation -------------------------------------------------------
    private void startAnimation(CascadePayloads.CascadeResultS2C res) {
        int n = CascadeLogic.CELLS;
        // Step count is the smallest of the three arrays measured in steps; for example winners of
        // 75 entries, after of 50 and 3 multipliers give 2 steps, so uneven arrays are cut short
        // instead of overrunning.
        int steps = Math.min(res.mult().length, Math.min(res.winners().length / n, res.after().length / n));
        stepMult = res.mult();
        stepCoins = res.coins();
        stepWinners = new ArrayList<>();
        stepAfter = new ArrayList<>();
        for (int s = 0; s < steps; s++) {
            int[] w = new int[n];
            // Step s occupies entries s*25 to s*25+24 of each flat array.
            System.arraycopy(res.winners(), s * n, w, 0, n);
            int[] a = new int[n];
            System.arraycopy(res.after(), s * n, a, 0, n);
            stepWinners.add(w);
            stepAfter.add(a);
        }
        gridCopy(res.initial());
        totalPayout = res.payout();
        bet = res.bet();
        shownTotal = 0;
        lastGain = 0;
        step = -1;
        cascadeText = "";
        shownCascades = 0;
        setResult("", 0xFFFFFF);
        // Folds the high half of nanoTime into the low half so each spin gets different filler
        // symbols.
        spinSeed = (int) (System.nanoTime() ^ (System.nanoTime() >>> 32));
        for (int c = 0; c < CascadeLogic.COLS; c++) colStop[c] = 18 + c * 4;
        phase = PH_INTRO;
        phaseTicks = 0;
    }

    /**
     * Entering step s restarts the phase clock; s equal to the step count closes the round.
     */
    private void beginStep(int s) {
        step = s;
        phaseTicks = 0;
        if (s < stepWinners.size()) {
            phase = PH_FLASH;
            CasinoSounds.reelStop();
        } else {
            finishRound();
        }
    }

    /** Compute fall distances for the survivors and apply the post-state. */
    private void prepareFall() {
        // Must run before gridCopy, because the post-state replaces the grid that the winner mask
        // refers to.
        int[] w = stepWinners.get(step);
        int[] after = stepAfter.get(step);
        int[] removed = new int[CascadeLogic.COLS];
        // Because index = row*5 + col, i % COLS is the cell's column.
        for (int i = 0; i < CascadeLogic.CELLS; i++) if (w[i] == 1) removed[i % CascadeLogic.COLS]++;
        // every cell in a column falls down by that column's removed count; the
        // new squares spawn above and scroll down to settle.
        for (int col = 0; col < CascadeLogic.COLS; col++)
            for (int row = 0; row < CascadeLogic.ROWS; row++) fallDist[row * CascadeLogic.COLS + col] = removed[col] * STEP;
        // The grid switches to the post-cascade state at once; renderGrid lifts each cell by
        // fallDist and eases it down, so a column that lost 2 cells starts 78 px higher.
        gridCopy(after);
    }

    private void finishRound() {
        // finishRound runs with step equal to the step count, so this stores how many cascades
        // played: 3 after a three-step result and 0 when there were none.
        shownCascades = Math.max(0, step);
        phase = PH_IDLE;
        step = -1;
        if (totalPayout > 0) {
            setResult(t("brarorex.cascade.win", totalPayout), 0xFF55FF55);
            CasinoSounds.bigWin();
        } else {
            setResult(t("brarorex.cascade.lose"), 0xFFFF5555);
            CasinoSounds.lose();
        }
        // Releases the server-side round; both normal completion and screen removal send this.
        CasinoClientNet.send(new CasePayloads.SpinDoneC2S());
    }

    private void gridCopy(int[] src) {
        // A null source is ignored, and a shorter source only overwrites its own length, leaving
        // the rest of the grid unchanged.
        if (src == null) return;
        System.arraycopy(src, 0, grid, 0, Math.min(grid.length, src.length));
    }

    // ---- rendering -------------------------------------------------------
    @Override
    protected void renderGame(class_332 ctx, int mouseX, int mouseY) {
        // The button geometry below must stay identical to clickGame's, or clicks will miss the
        // drawn button.
        int gx = areaX + 14, gy = areaY + 4;

        ctx.method_25294(gx - 5, gy - 5, gx + GRID_W + 5, gy + GRID_H + 5, 0xFF0E1014);
        border(ctx, gx - 5, gy - 5, GRID_W + 10, GRID_H + 10, 0xFF2A2F3A);

        renderGrid(ctx, gx, gy);

        // spin button
        int bw = 150, bh = 26, bx = gx + GRID_W / 2 - bw / 2, by = areaY + 204;
        boolean can = !busy();
        String label = busy() ? t("brarorex.cascade.spinning") : t("brarorex.cascade.spin");
        drawButton(ctx, bx, by, bw, bh, label, mouseX, mouseY,
            can ? 0xFF7C3AED : 0xFF3A3A3A, can ? 0xFFFFFF : 0xFF999999);
        if (busy()) {
            drawCentered(ctx, t("brarorex.cascade.skip"), gx + GRID_W / 2, by + bh + 4, 0xFF777777);
        }

        renderPanel(ctx);
    }

    private void renderGrid(class_332 ctx, int gx, int gy) {
        // Opens a clip rectangle over the grid so reel strips and falling cells outside it are
        // hidden; it is closed after the sparks.
        ctx.method_44379(gx, gy, gx + GRID_W, gy + GRID_H);
        int[] winners = (phase == PH_FLASH && step >= 0 && step < stepWinners.size()) ? stepWinners.get(step) : null;
        // delta is the sub-tick fraction, which makes pop, fall and reel motion smooth between
        // ticks.
        double pt = phaseTicks + delta; // smooth sub-tick progress

        // Pop progress rises from 0 to 1 over the first 6 ticks of a flash.
        double popK = (phase == PH_FLASH) ? Math.min(1.0, pt / 6.0) : 0.0;
        // Outside a fall, fallK is 1.0, so the fall offset below is zero.
        double fallK = (phase == PH_FALL) ? easeIn(pt / Math.max(1, fallTicks)) : 1.0;

        // ---- columns (intro reel / normal cells) ----
        for (int col = 0; col < CascadeLogic.COLS; col++) {
            int x = gx + col * STEP;
            if (phase == PH_INTRO) {
                // Per-column progress; column 0 reaches 1.0 at tick 18 and column 4 at tick 34,
                // after which the column draws as normal cells.
                double t = Math.min(1.0, pt / colStop[col]);
                if (t < 1.0) {
                    // The offset eases from 234 px to 0 as t goes from 0 to 1.
                    double travel = (1.0 - easeOut(t)) * TRAVEL * STEP;
                    // Draws 13 strip positions; positions 0 to 4 are the real grid, so the reel
                    // lands on the result, and entries fully outside the clip are skipped.
                    for (int k = 0; k <= 12; k++) {
                        int y = (int) Math.round(gy + k * STEP - travel);
                        if (y > gy + GRID_H) break;
                        if (y + CELL < gy) continue;
                        drawCell(ctx, stripSymbol(col, k), x, y, ICON, false, 0);
                    }
                    continue;
                }
            }
            for (int row = 0; row < CascadeLogic.ROWS; row++) {
                int idx = row * CascadeLogic.COLS + col;
                int y = gy + row * STEP;
                // The offset starts at -fallDist and shrinks to 0 as fallK reaches 1.
                if (phase == PH_FALL) y += (int) Math.round(-(1.0 - fallK) * fallDist[idx]);
                drawCell(ctx, grid[idx], x, y, ICON, winners != null && winners[idx] == 1, popK);
            }
        }

        // ---- shatter particles flying off the winners ----
        if (phase == PH_FLASH && winners != null && pt >= 3) {
            for (int idx = 0; idx < CascadeLogic.CELLS; idx++) {
                if (winners[idx] != 1) continue;
                int x = gx + (idx % CascadeLogic.COLS) * STEP, y = gy + (idx / CascadeLogic.COLS) * STEP;
                drawSparks(ctx, x + CELL / 2, y + CELL / 2, (int) (pt - 3));
            }
        }
        ctx.method_44380();

        // cascade counter badge over the board during a cascade step (drawn
        // outside the clip)
        if (phase == PH_FLASH || phase == PH_FALL) {
            // A one-based cascade number, so step 0 shows x1.
            String mb = "x" + (step + 1);
            int mw = client.field_1772.method_1727(mb);
            int cx = gx + GRID_W / 2, cy = gy + GRID_H / 2 - 8;
            double k = Math.min(1.0, pt / 4.0);
            // Padding grows from 10 to 14 px over the first 4 ticks of the phase.
            int panel = 10 + (int) (k * 4);
            ctx.method_25294(cx - mw / 2 - panel, cy - 6, cx + mw / 2 + panel, cy + 14, 0xCC000000);
            border(ctx, cx - mw / 2 - panel, cy - 6, mw + panel * 2, 20, 0xFFFFC24A);
            drawCentered(ctx, mb, cx, cy, 0xFFF5C542);
        }
    }

    /** the symbol shown at a reel position; rows outside the resting grid show spinning symbols. */
    private int stripSymbol(int col, int row) {
        int n = CascadeLogic.SYMBOLS.length;
        // Grid rows show the stored symbols so the stopping reel matches the board.
        if (row >= 0 && row < CascadeLogic.ROWS) return Math.floorMod(grid[row * CascadeLogic.COLS + col], n);
        // The same mixing as noise, seeded per spin, so filler changes each spin but stays fixed
        // across frames within it.
        int h = spinSeed ^ (col * 0x9E3779B9) ^ (row * 0x85EBCA6B);
        h ^= h >>> 16; h *= 0x7FEB352D; h ^= h >>> 15;
        return Math.floorMod(h, n);
    }

    private void drawCell(class_332 ctx, int symIdx, int x, int y, float scale, boolean win, double popK) {
        CascadeLogic.Symbol sym = CascadeLogic.SYMBOLS[Math.floorMod(symIdx, CascadeLogic.SYMBOLS.length)];
        float s = scale;
        // sin(pi*popK) peaks at popK 0.5, so a winning icon grows to 1.18 times its scale and
        // returns to normal by the end of the pop.
        if (win) s = (float) (scale * (1.0 + 0.18 * Math.sin(Math.min(1.0, popK) * Math.PI)));
        // cell plate
        ctx.method_25294(x, y, x + CELL, y + CELL, win ? 0xFF3A2F00 : 0xFF1B1F26);
        border(ctx, x, y, CELL, CELL, win ? 0xFFFFF27A : 0xFF2A303A);
        // colored accent stripe (the symbol's colour under the icon)
        ctx.method_25294(x + 3, y + CELL - 3, x + CELL - 3, y + CELL - 1, 0xFF000000 | (sym.color() & 0xFFFFFF));
        if (win) {
            // Glow alpha runs 60, up to 180 mid-pop, and back to 60.
            int glow = (int) (60 + 120 * Math.sin(Math.min(1.0, popK) * Math.PI));
            border(ctx, x - 2, y - 2, CELL + 4, CELL + 4, (glow << 24) | 0xFFC24A);
        }
        drawItemCentered(ctx, sym.item(), x + CELL / 2, y + CELL / 2, s);
    }

    /** ring of sparks flying outward from a centre, per ticks elapsed. */
    private void drawSparks(class_332 ctx, int cx, int cy, int ticks) {
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, -1}, {1, -1}, {-1, 1}};
        // Eight sparks move 3.2 px per tick while alpha falls by 40 per tick, from 220 at tick 0
        // to 20 at tick 5 and 0 from tick 6.
        double dist = 3.0 + ticks * 3.2;
        int a = Math.max(0, 220 - ticks * 40);
        int col = (a << 24) | 0xFFC24A;
        for (int[] d : dirs) {
            int px = (int) (cx + d[0] * dist), py = (int) (cy + d[1] * dist);
            ctx.method_25294(px - 2, py - 2, px + 2, py + 2, col);
        }
    }

    // ---- right panel -----------------------------------------------------
    private void renderPanel(class_332 ctx) {
        int px = areaX + 14 + GRID_W + 26;
        // The wrap width is whatever space remains to the right of the board.
        int maxW = areaX + areaW - px - 6;
        int py = areaY + 6;
        py = drawWrapped(ctx, t("brarorex.cascade.rules"), px, py, maxW, 0x999999);
        py += 6;
        ctx.method_51439(client.field_1772,
            class_2561.method_43470(t("brarorex.cascade.bet", bet) + "   "
                + t("brarorex.cascade.picks", phase == PH_IDLE ? shownCascades : Math.max(0, step + 1))),
            px, py, 0xCCCCCC, false);
        py += 14;
        ctx.method_51439(client.field_1772,
            class_2561.method_43470(t("brarorex.cascade.total", shownTotal))
                .method_27692(shownTotal > 0 ? class_124.field_1067 : class_124.field_1070),
            px, py, shownTotal > 0 ? 0xFF55FF55 : 0xCCCCCC, false);
        py += 14;
        if (!cascadeText.isEmpty()) {
            ctx.method_51439(client.field_1772,
                class_2561.method_43470(cascadeText).method_27692(class_124.field_1067), px, py, 0xFFF5C542, false);
        }

        // pay table below the panel text
        int ty = areaY + 118;
        drawPayTable(ctx, px, ty);
    }

    /** symbol legend in 2 columns (icon: xMULT), to the right of the board. */
    private void drawPayTable(class_332 ctx, int x, int y) {
        ctx.method_51439(client.field_1772,
            class_2561.method_43470(t("brarorex.slots.pays")).method_27692(class_124.field_1067),
            x, y, 0xF5C542, false);
        int py = y + 18, colW = 118;
        CascadeLogic.Symbol[] syms = CascadeLogic.SYMBOLS;
        for (int i = 0; i < syms.length; i++) {
            // Symbols fill two columns row by row: index 3 goes to column 1, row 1.
            int col = i % 2, rowI = i / 2;
            int cx = x + col * colW, cy = py + rowI * 18;
            drawItemCentered(ctx, syms[i].item(), cx + 8, cy + 8, 1.0f);
            ctx.method_51439(client.field_1772,
                class_2561.method_43470("x" + fmt(syms[i].pay5Percent() / 100.0)),
                cx + 20, cy + 4, 0xDDDDDD, false);
        }
        // Rounds up for an odd count: 7 symbols take 4 rows.
        int rows = (syms.length + 1) / 2;
        ctx.method_51439(client.field_1772,
            class_2561.method_43470(t("brarorex.cascade.min")).method_27692(class_124.field_1080),
            x, py + rows * 18 + 4, 0x888888, false);
    }

    @Override
    protected boolean clickGame(double mouseX, double mouseY, int button) {
        int gx = areaX + 14;
        int bw = 150, bh = 26, bx = gx + GRID_W / 2 - bw / 2, by = areaY + 204;
        if (hover((int) mouseX, (int) mouseY, bx, by, bw, bh)) { trySpin(); return true; }
        // Any other click during the animation (not during the server wait) sets fast, which
        // shortens the intro to 2 ticks.
        if (busy() && !waiting) { fast = true; CasinoSounds.click(); return true; }
        return false;
    }
}
