/*
 * Runs a spin in three stages for a grid of slot reels. A click asks the server to spin, the
 * screen then waits for a result or an error, and the reels are animated until each one locks onto
 * the server's symbols in turn. The waiting and spinning flags gate input through busy() and the
 * spin button. Each successful path clears one flag before setting the other. Two arrays are kept:
 * result holds the server outcome, and display holds what the stopped reels show. A spin-done
 * message goes back to the server when the animation ends, or when a pending or running spin is
 * cut short.
 */
package brarorex.client.gui;

import brarorex.client.net.CasinoClientNet;
import brarorex.client.net.ClientCasinoState;
import brarorex.client.sound.CasinoSounds;
import brarorex.common.games.SlotsLogic;
import brarorex.network.payload.CasePayloads;
import brarorex.network.payload.SlotsPayloads;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_746;

/** Fruit-machine style 3×3 slot machine with staggered spinning reels. */
public class SlotsScreen extends MiniGameScreen {

    private static final int CELL = 52;
    private static final int GAP = 6;
    /**
     * Each cell is 52 px plus a 6 px gap, so cells start 58 px apart and the grid spans STEP *
     * count - GAP.
     */
    private static final int STEP = CELL + GAP;

    /**
     * Vertical offset of the spin button from the top of the game area. renderGame and clickGame
     * both use it, so the drawn button and its hit box stay aligned.
     */
    private static final int SPIN_Y_OFFSET = 196;

    // Reels stop one after another, left to right.
    private static final int[] STOP_TICKS = {22, 34, 46};
    /**
     * Number of extra cells a spinning reel scrolls. It starts 7 * 58 = 406 px away from its
     * landing spot and eases down to zero.
     */
    private static final int TRAVEL = 7;
    private static final float ICON = 2.0F;

    /**
     * Seeds the filler symbols on the spinning strips. It is reseeded from the clock on every
     * spin, so strips differ between spins but stay stable within one.
     */
    private int spinSeed = 1;
    /**
     * Symbol per cell, indexed reel * ROWS + row. A reel's column is overwritten from result once
     * that reel stops.
     */
    private final int[] display = new int[SlotsLogic.REELS * SlotsLogic.ROWS];
    private int[] result = new int[SlotsLogic.REELS * SlotsLogic.ROWS];

    /**
     * payout, winLine and bet are taken from the last accepted server result.
     */
    private int payout = 0;
    private int winLine = 0;
    private int bet = 0;
    private boolean waiting = false;
    private boolean spinning = false;
    /**
     * spinTicks counts steps since the animation began. stopped counts how many reels have already
     * played their stop sound.
     */
    private int spinTicks = 0;
    private int stopped = 0;

    public SlotsScreen(class_746 player, CasinoScreen parent) {
        super("Slots", player, parent);
        // Fills the idle grid from a fixed hash of the cell index, so the first view always shows
        // the same mixed pattern. floorMod keeps the symbol index in range even when the hash is
        // negative.
        for (int i = 0; i < display.length; i++) {
            int h = i * 0x9E3779B9 ^ 0x51ED270B;
            h ^= h >>> 16;
            h *= 0x7FEB352D;
            h ^= h >>> 15;
            display[i] = Math.floorMod(h, SlotsLogic.SYMBOLS.length);
        }
    }

    @Override protected String titleKey() { return "brarorex.slots.title"; }
    @Override protected int[] bets() { return SlotsLogic.BETS; }
    @Override protected boolean busy() { return spinning || waiting; }

    @Override
    public void method_25432() {
        // Abandoning a pending or running spin clears both flags and drops any result that already
        // arrived, so it cannot be shown later. It still reports spin-done to the server.
        if (spinning || waiting) {
            spinning = false;
            waiting = false;
            ClientCasinoState.takeSlotsResult();
            CasinoClientNet.send(new CasePayloads.SpinDoneC2S());
        }
    }

    private void trySpin() {
        if (spinning || waiting || player == null) return;
        // With too few coins nothing is sent; the player only gets a message and a click sound.
        if (coins() < bet()) {
            setResult(t("brarorex.not_enough"), 0xFFFF5555);
            CasinoSounds.click();
            return;
        }
        // waiting is set and the timer restarted before sending. The tick logic then watches for
        // the reply, and busy() blocks a second spin.
        waiting = true;
        resetWait();
        payout = 0;
        winLine = 0;
        setResult(t("brarorex.slots.spinning"), 0xFFAAAAAA);
        // Drops a stale result queued from an earlier spin, so the next ticks only pick up the
        // reply to this request.
        ClientCasinoState.takeSlotsResult();
        CasinoClientNet.send(new SlotsPayloads.SlotsSpinC2S(betIndex));
        CasinoSounds.caseStart();
    }

    @Override
    public void method_25393() {
        // While waiting, the checks run in order: timeout, then error, then result. Each path that
        // ends the wait returns, so no animation step runs in the same call.
        if (waiting) {
            if (waitExpired()) {
                waiting = false;
                waitTimeout();
                return;
            }
            String err = ClientCasinoState.takeError();
            if (err != null) {
                waiting = false;
                setResult(t(err), 0xFFFF5555);
                return;
            }
            SlotsPayloads.SlotsResultS2C res = ClientCasinoState.takeSlotsResult();
            // A taken result whose cell count differs from the grid is discarded. The wait then
            // goes on until timeout or until a valid result arrives.
            if (res != null && res.reels().length == display.length) {
                waiting = false;
                result = res.reels();
                payout = res.payout();
                winLine = res.winLine();
                bet = res.bet();
                spinning = true;
                spinTicks = 0;
                stopped = 0;
                // Folds the high bits of the clock into the low bits to get a 32-bit seed for
                // stripSymbol.
                spinSeed = (int) (System.nanoTime() ^ (System.nanoTime() >>> 32));
                setResult("", 0xFFFFFF);
            }
            return;
        }

        if (!spinning) return;
        spinTicks++;

        if (spinTicks % 2 == 0) CasinoSounds.reelTick();

        // Counts the reels whose stop tick has passed and writes their final column into display.
        // With stop ticks 22, 34 and 46, reel 0 is locked from step 22 while the others still
        // spin.
        int nowStopped = 0;
        for (int reel = 0; reel < SlotsLogic.REELS; reel++) {
            if (spinTicks >= STOP_TICKS[reel]) {
                nowStopped++;
                for (int row = 0; row < SlotsLogic.ROWS; row++) display[reel * SlotsLogic.ROWS + row] = result[reel * SlotsLogic.ROWS + row];
            }
        }
        // Plays the stop sound once for each newly stopped reel, not on every later tick.
        if (nowStopped > stopped) {
            stopped = nowStopped;
            CasinoSounds.reelStop();
        }

        // Six steps after the last reel stops, at step 52, the spin ends. The outcome message is
        // then chosen from payout and the server is told the spin is done.
        if (spinTicks >= STOP_TICKS[2] + 6) {
            spinning = false;
            if (payout > 0) {
                setResult(t("brarorex.slots.win", payout), 0xFF55FF55);
                CasinoSounds.win();
            } else {
                setResult(t("brarorex.slots.lose"), 0xFFFF5555);
                CasinoSounds.lose();
            }
            CasinoClientNet.send(new CasePayloads.SpinDoneC2S());
        }
    }

    @Override
    protected void renderGame(class_332 ctx, int mouseX, int mouseY) {
        // The grid size excludes the trailing gap; with three reels, 3 * 58 - 6 = 168 px.
        int gridW = STEP * SlotsLogic.REELS - GAP;
        int gridH = STEP * SlotsLogic.ROWS - GAP;
        int gx = areaX + 24;
        int gy = areaY + 14;
        ctx.method_25294(gx - 6, gy - 6, gx + gridW + 6, gy + gridH + 6, 0xFF0E1014);
        border(ctx, gx - 6, gy - 6, gridW + 12, gridH + 12, 0xFF2A2F3A);
        ctx.method_44379(gx, gy, gx + gridW, gy + gridH);

        // Adds delta to the step count so reel motion continues between whole steps.
        double pt = spinTicks + delta;

        for (int reel = 0; reel < SlotsLogic.REELS; reel++) {
            int x = gx + reel * STEP;
            // p is this reel's progress toward its stop tick, capped at 1. For example, reel 1
            // after 17 steps has 17 / 34 = 0.5. When no spin is running, every reel counts as
            // finished.
            double p = spinning ? Math.min(1.0, pt / (double) STOP_TICKS[reel]) : 1.0;

            if (spinning && p < 1.0) {
                // travel shrinks from TRAVEL * STEP to 0 as easeOut(p) rises to 1. Strip cell k
                // sits at gy + k * 58 - travel, so the first ROWS cells end exactly on the grid
                // rows.
                double travel = (1.0 - easeOut(p)) * TRAVEL * STEP;
                // k covers 3 + TRAVEL + 1 = 11 strip cells. Cells wholly below the grid end the
                // loop, and cells wholly above it are skipped.
                for (int k = 0; k <= 3 + TRAVEL + 1; k++) {
                    int y = (int) Math.round(gy + k * STEP - travel);
                    if (y > gy + gridH) break;
                    if (y + CELL < gy) continue;
                    drawCell(ctx, stripSymbol(reel, k), x, y, false, false, 0);
                }
            } else {
                for (int row = 0; row < SlotsLogic.ROWS; row++) {
                    int idx = reel * SlotsLogic.ROWS + row;
                    int symbol = display[idx] % SlotsLogic.SYMBOLS.length;
                    int y = gy + row * STEP;
                    // The highlight appears only after the spin, on the payline row, and only with
                    // a payout. A winLine of 3 lights every reel; any other value lights only
                    // reels 0 and 1.
                    boolean highlight = !spinning && row == SlotsLogic.LINE_ROW
                            && payout > 0 && (winLine == 3 || reel < 2);
                    drawCell(ctx, symbol, x, y, highlight, row == SlotsLogic.LINE_ROW, 1.0);
                }
            }
        }
        ctx.method_44380();

        // Gold markers on both sides of the grid, at the vertical centre of the second row: gy +
        // 58 + 26.
        int lineY = gy + STEP + CELL / 2;
        ctx.method_25294(gx - 14, lineY - 1, gx - 2, lineY + 1, 0xFFFFC24A);
        ctx.method_25294(gx + gridW + 2, lineY - 1, gx + gridW + 14, lineY + 1, 0xFFFFC24A);

        int btnW = 150;
        int btnH = 26;
        int btnX = gx + gridW / 2 - btnW / 2;
        int btnY = areaY + SPIN_Y_OFFSET;
        boolean canSpin = !spinning && !waiting;
        String label = (spinning || waiting) ? t("brarorex.slots.spinning") : t("brarorex.slots.spin");
        drawButton(ctx, btnX, btnY, btnW, btnH, label, mouseX, mouseY,
                canSpin ? 0xFF7C3AED : 0xFF3A3A3A, canSpin ? 0xFFFFFF : 0xFF999999);

        drawPayTable(ctx, gx + gridW + 40, areaY + 10);

        ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.slots.rules")),
                gx, btnY + btnH + 14, 0x888888, false);
    }

    /**
     * Chooses the background by state (highlight first, then payline, then plain) and frames the
     * cell in the symbol colour with alpha forced opaque. Highlighted cells get an outer ring with
     * alpha 70 + 90 * sin(pulse * pi), which is 70 at pulse 0 or 1 and 160 at pulse 0.5.
     */
    private void drawCell(class_332 ctx, int symbol, int x, int y,
                          boolean highlight, boolean payline, double pulse) {
        SlotsLogic.Symbol sym = SlotsLogic.SYMBOLS[Math.floorMod(symbol, SlotsLogic.SYMBOLS.length)];
        int bg = highlight ? 0xFF20340F : (payline ? 0xFF1D222B : 0xFF171A20);
        ctx.method_25294(x, y, x + CELL, y + CELL, bg);
        int frame = highlight ? 0xFF7CFF7C : (0xFF000000 | (sym.color() & 0xFFFFFF));
        border(ctx, x, y, CELL, CELL, frame);
        if (highlight) {
            int glow = (int) (70 + 90 * Math.sin(pulse * Math.PI));
            border(ctx, x - 2, y - 2, CELL + 4, CELL + 4, (glow << 24) | 0x7CFF7C);
        }
        drawItemCentered(ctx, sym.item(), x + CELL / 2, y + CELL / 2, ICON);
    }

    /**
     * Rows inside the grid return the server result, so the strip lands on the real outcome. Other
     * rows hash spinSeed, reel and row into filler symbols that stay the same for the whole spin.
     */
    private int stripSymbol(int reel, int row) {
        int len = SlotsLogic.SYMBOLS.length;
        if (row >= 0 && row < SlotsLogic.ROWS) return Math.floorMod(result[reel * SlotsLogic.ROWS + row], len);
        int h = spinSeed ^ (reel * 0x9E3779B9) ^ (row * 0x85EBCA6B);
        h ^= h >>> 16;
        h *= 0x7FEB352D;
        h ^= h >>> 15;
        return Math.floorMod(h, len);
    }

    /**
     * Lists each symbol's pay3 multiplier, plus pay2 when it is positive. Rows without a pay2
     * value are greyed, and rows are 20 px apart.
     */
    private void drawPayTable(class_332 ctx, int x, int y) {
        ctx.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.slots.pays")).method_27692(class_124.field_1067), x, y, 0xF5C542, false);
        int line = y + 16;
        for (SlotsLogic.Symbol s : SlotsLogic.SYMBOLS) {
            drawItemScaled(ctx, s.item(), x, line, 1.0F);
            String text = "x" + s.pay3() + (s.pay2() > 0 ? "  /  x" + s.pay2() : "");
            ctx.method_51439(client.field_1772, class_2561.method_43470(text), x + 22, line + 4,
                    s.pay2() > 0 ? 0xDDDDDD : 0x888888, false);
            line += 20;
        }
    }

    @Override
    protected boolean clickGame(double mouseX, double mouseY, int button) {
        // Recomputes the spin button box with the same formula as renderGame, so both must change
        // together. A hit returns true even when trySpin refuses to start.
        int gridW = STEP * SlotsLogic.REELS - GAP;
        int gx = areaX + 24;
        int btnW = 150;
        int btnH = 26;
        int btnX = gx + gridW / 2 - btnW / 2;
        int btnY = areaY + SPIN_Y_OFFSET;
        if (hover((int) mouseX, (int) mouseY, btnX, btnY, btnW, btnH)) {
            trySpin();
            return true;
        }
        return false;
    }
}
