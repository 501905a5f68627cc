/*
 * Runs the client side of one Mines round on a 5×5 board. Requests to start, open a cell or cash
 * out go to the server, and each one sets waiting, which blocks further input. Each tick then
 * polls the client state for an error or a sync reply; apply copies a sync into the local fields
 * and picks the sound, result text and pop animation. renderGame and renderPanel draw the board
 * and side panel, and clickGame hit-tests the same coordinates, so the positions in both must
 * change together. Closing the screen during an active round sends a cashout.
 */
package brarorex.client.gui;

import brarorex.client.net.CasinoClientNet;
import brarorex.client.net.ClientCasinoState;
import brarorex.client.sound.CasinoSounds;
import brarorex.common.games.MinesLogic;
import brarorex.network.payload.CasePayloads;
import brarorex.network.payload.MinesPayloads;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_746;

/**
 * Client GUI for Mines: a 5×5 field with a selectable mine count,
 * server-authoritative reveals and cashout.
 */
public class MinesScreen extends MiniGameScreen {

    /**
     * Cell pitch is CELL + GAP = 42 px, so column c starts at gx + 42·c.
     */
    private static final int CELL = 38;
    private static final int GAP = 4;
    private static final int GRID = CELL * 5 + GAP * 4; // 206 px playing field
    /**
     * Sentinel for an unopened cell; the server sends 0 and 1 for opened cells, and any other
     * value is drawn as closed.
     */
    private static final int CELL_CLOSED = 2;

    /** Cell states: 0 = safe, 1 = mine, CELL_CLOSED = not opened yet. */
    private final int[] revealed = new int[MinesLogic.CELLS];
    /**
     * Mine count chosen for the next round; while a round runs, each sync overwrites it with the
     * server's value.
     */
    private int mines = 5;
    /**
     * Safe cells opened so far this round, taken from the last sync.
     */
    private int picks = 0;
    /**
     * Stake of the running round as reported by the server, separate from the bet() selection used
     * before a round starts.
     */
    private int bet = 0;
    private int payout = 0;
    private double multiplier = 1.0;
    private boolean active = false;
    private boolean over = false;
    private boolean busted = false;
    /**
     * Set while a request is unanswered; it blocks clicks on the board and buttons and makes
     * busy() true.
     */
    private boolean waiting = false;

    /** Last opened cell that animates a pop-in (-1 = none). */
    private int popCell = -1;
    /**
     * Counts down one per tick from 6 and drives the pop-in scale of popCell.
     */
    private int popTicks = 0;

    public MinesScreen(class_746 player, CasinoScreen parent) {
        super("Mines", player, parent);
        Arrays.fill(revealed, CELL_CLOSED);
        // Caps the default of 5 by the server limit; for example, a limit of 3 gives 3.
        this.mines = Math.min(5, maxMines());
    }

    @Override
    protected String titleKey() {
        return "brarorex.mines.title";
    }

    @Override
    protected int[] bets() {
        return MinesLogic.BETS;
    }

    @Override
    protected boolean busy() {
        // Either a running round or an unanswered request keeps the screen open and keeps the bet
        // row locked.
        return active || waiting;
    }

    @Override
    public void method_25432() {
        if (active) {
            CasinoClientNet.send(new MinesPayloads.MinesCashoutC2S());
            CasinoClientNet.send(new CasePayloads.SpinDoneC2S());
            active = false;
        }
        waiting = false;
        ClientCasinoState.takeMinesSync();
    }

    private int maxMines() {
        // Clamps the server limit to 1..24 so at least one safe cell remains; for example, 30
        // becomes 24 and 0 becomes 1.
        return Math.max(1, Math.min(24, ClientCasinoState.minesMaxMines()));
    }

    private double edge() {
        return ClientCasinoState.minesHouseEdge();
    }

    private void startRound() {
        // Ignores repeat clicks while a round runs or a request is pending.
        if (active || waiting || player == null) return;
        if (coins() < bet()) {
            setResult(t("brarorex.not_enough"), 0xFFFF5555);
            CasinoSounds.click();
            return;
        }
        waiting = true;
        resetWait();
        setResult(t("brarorex.mines.starting"), 0xFFAAAAAA);
        // Any sync already queued is read and dropped here, so the next sync tick sees is the
        // reply to this start.
        ClientCasinoState.takeMinesSync();
        CasinoClientNet.send(new MinesPayloads.MinesStartC2S(betIndex, mines));
        CasinoSounds.caseStart();
    }

    private void openCell(int cell) {
        if (!active || waiting) return;
        // Out-of-range indices and already opened cells are ignored, so one cell is never
        // requested twice.
        if (cell < 0 || cell >= MinesLogic.CELLS || revealed[cell] != CELL_CLOSED) return;
        waiting = true;
        resetWait();
        CasinoClientNet.send(new MinesPayloads.MinesOpenC2S(cell));
        CasinoSounds.click();
    }

    private void cashout() {
        if (!active || waiting) return;
        waiting = true;
        // With zero picks this same request serves as the Cancel button.
        resetWait();
        CasinoClientNet.send(new MinesPayloads.MinesCashoutC2S());
        CasinoSounds.click();
    }

    @Override
    public void method_25393() {
        // The pop animation keeps counting down even while a reply is pending.
        if (popTicks > 0) popTicks--;
        if (waiting) {
            // The timeout is checked first, so after 300 ticks the wait ends even if no reply
            // arrives.
            if (waitExpired()) {
                waiting = false;
                waitTimeout();
                return;
            }
            // An error reply is checked before a sync, so a failed request shows its message and
            // leaves the board as it was.
            String err = ClientCasinoState.takeError();
            if (err != null) {
                waiting = false;
                setResult(t(err), 0xFFFF5555);
                return;
            }
            MinesPayloads.MinesSyncS2C sync = ClientCasinoState.takeMinesSync();
            if (sync != null) {
                waiting = false;
                apply(sync);
            }
            return;
        }
        // Outside a wait, syncs the server sends on its own are still applied.
        MinesPayloads.MinesSyncS2C extra = ClientCasinoState.takeMinesSync();
        if (extra != null) apply(extra);
    }

    private void apply(MinesPayloads.MinesSyncS2C sync) {
        int prevPicks = picks;
        int[] before = revealed.clone();
        // The board is copied only when the lengths match; a malformed array leaves the old board
        // while the scalar fields still update.
        if (sync.revealed().length == revealed.length) {
            System.arraycopy(sync.revealed(), 0, revealed, 0, revealed.length);
        }
        picks = sync.picks();
        mines = sync.mines();
        bet = sync.bet();
        multiplier = sync.multiplier();
        payout = sync.payout();
        boolean wasActive = active;
        active = sync.active();
        over = sync.over();
        busted = sync.busted();

        // Pop-in animation for a freshly opened tile
        if (sync.picks() > prevPicks) {
            for (int i = 0; i < revealed.length; i++) {
                if (before[i] == CELL_CLOSED && revealed[i] != CELL_CLOSED) {
                    popCell = i;
                    popTicks = 6;
                    break;
                }
            }
        }

        // Bust is checked first, then a win with payout, then an ended round with no payout (a
        // cancel).
        if (sync.busted()) {
            setResult(t("brarorex.mines.bust"), 0xFFFF5555);
            CasinoSounds.mineBoom();
        } else if (sync.over() && sync.payout() > 0) {
            setResult(t("brarorex.mines.win", sync.payout()), 0xFF55FF55);
            CasinoSounds.cashout();
        } else if (sync.over()) {
            setResult(t("brarorex.mines.cancelled"), 0xFFAAAAAA);
            CasinoSounds.click();
        } else if (wasActive && sync.picks() > prevPicks) {
            CasinoSounds.mineSafe(sync.picks());
        }

        // Report the finished round to the server.
        if (!sync.active() && sync.over()) {
            CasinoClientNet.send(new CasePayloads.SpinDoneC2S());
        }
    }

    // ======================================================================
    // Rendering
    // ======================================================================

    @Override
    protected void renderGame(class_332 ctx, int mouseX, int mouseY) {
        int gx = areaX + 14;
        int gy = areaY + 6;

        // Panel/frame of the playing field
        ctx.method_25294(gx - 5, gy - 5, gx + GRID + 5, gy + GRID + 5, 0xFF0E1014);
        border(ctx, gx - 5, gy - 5, GRID + 10, GRID + 10, 0xFF2A2F3A);

        for (int r = 0; r < MinesLogic.SIZE; r++) {
            for (int c = 0; c < MinesLogic.SIZE; c++) {
                // Row-major index: for example, cell 7 is row 1, column 2, at (gx + 84, gy + 42).
                int cell = r * MinesLogic.SIZE + c;
                int x = gx + c * (CELL + GAP);
                int y = gy + r * (CELL + GAP);
                int state = revealed[cell];
                // Closed cells show a hover highlight only when a click on them would be accepted.
                boolean hoverable = active && state == CELL_CLOSED && !waiting;
                boolean hovered = hoverable && hover(mouseX, mouseY, x, y, CELL, CELL);

                int fill, frame;
                if (state == 0) { fill = 0xFF14301C; frame = 0xFF2E7D32; }
                else if (state == 1) { fill = 0xFF3A1414; frame = 0xFFFF5555; }
                else if (hovered) { fill = 0xFF262C36; frame = 0xFFB8860B; }
                else { fill = 0xFF1B1F26; frame = 0xFF333A44; }
                ctx.method_25294(x, y, x + CELL, y + CELL, fill);
                border(ctx, x, y, CELL, CELL, frame);

                if (state != 0 && state != 1) {
                    drawCentered(ctx, "?", x + CELL / 2, y + CELL / 2 - 4, hovered ? 0xFFF5C542 : 0xFF5A6270);
                } else {
                    float scale = 2.0f;
                    if (cell == popCell && popTicks > 0) {
                        // Scale shrinks back to 2: 6 ticks gives 2.9, 3 gives 2.45, and 0 ticks
                        // gives the resting 2.0.
                        scale = 2.0f + 0.9f * (popTicks / 6f);
                    }
                    drawItemCentered(ctx, state == 0 ? "brarorex:casino_chip" : "minecraft:tnt",
                            x + CELL / 2, y + CELL / 2, scale);
                }
            }
        }

        renderPanel(ctx, mouseX, mouseY);
    }

    private void renderPanel(class_332 ctx, int mouseX, int mouseY) {
        // The panel starts right of the grid: areaX + 14 + 206 + 26 = areaX + 246; clickGame
        // repeats this value.
        int px = areaX + 14 + GRID + 26;
        int maxW = areaX + areaW - px - 6;
        int py = areaY + 8;

        int shownBet = bet();

        if (!active) {
            ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.mines.choose")),
                    px, py, 0xCCCCCC, false);
            // py becomes areaY + 24 here, which must equal presetY() so that preset clicks hit the
            // drawn buttons.
            py += 16;
            int bx = px;
            for (int preset : MinesLogic.MINE_PRESETS) {
                // Presets above the server limit are neither drawn nor clickable, so the loop
                // matches clickGame.
                if (preset > maxMines()) {
                    continue;
                }
                int w = 46;
                boolean selected = preset == mines;
                drawButton(ctx, bx, py, w, 20, String.valueOf(preset),
                        mouseX, mouseY, selected ? 0xFF2E7D32 : 0xFF2A2F3A, 0xFFFFFF);
                bx += w + 5;
            }
            py += 28;
            ctx.method_51439(client.field_1772,
                    class_2561.method_43470(t("brarorex.mines.selected", mines)).method_27692(class_124.field_1067),
                    px, py, 0xFFF5C542, false);
            py += 16;
            double first = MinesLogic.cappedMultiplier(1, mines, edge(), bet());
            // The maximum is the multiplier for opening every safe cell; for example, 5 mines
            // gives 20 picks.
            double max = MinesLogic.cappedMultiplier(MinesLogic.CELLS - mines, mines, edge(), bet());
            ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.mines.first", fmt(first))),
                    px, py, 0xBBBBBB, false);
            py += 12;
            ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.mines.max_win", fmt(max))),
                    px, py, 0xBBBBBB, false);
            py += 12;
            // Chance that the first pick is safe, as a percentage with one decimal and a dot
            // separator in every locale.
            double chance = MinesLogic.safeChance(0, mines) * 100.0;
            ctx.method_51439(client.field_1772,
                    class_2561.method_43470(t("brarorex.mines.chance", String.format(Locale.ROOT, "%.1f", chance))),
                    px, py, 0x86B98A, false);
            py += 14;
            // Rules reminder near the bottom of the panel.
            py = drawWrapped(ctx, t("brarorex.mines.rules"), px, areaY + areaH - 62, maxW, 0x777777);
        } else {
            int safeCells = MinesLogic.CELLS - mines;
            ctx.method_51439(client.field_1772,
                    class_2561.method_43470(t("brarorex.mines.info", picks, safeCells)).method_27692(class_124.field_1067),
                    px, py, 0xDDDDDD, false);
            py += 15;
            ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.mines.mines_n", mines)),
                    px, py, 0xAAAAAA, false);
            py += 15;
            ctx.method_51439(client.field_1772,
                    class_2561.method_43470(t("brarorex.mines.mult_now", fmt(multiplier))).method_27692(class_124.field_1067),
                    px, py, 0xFFF5C542, false);
            py += 16;
            if (active) {
                // The preview uses the round's own bet from the server rather than the bet row
                // selection.
                double next = MinesLogic.cappedMultiplier(picks + 1, mines, edge(), bet);
                double chance = MinesLogic.safeChance(picks, mines) * 100.0;
                ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.mines.mult_next", fmt(next))),
                        px, py, 0xBBBBBB, false);
                py += 12;
                ctx.method_51439(client.field_1772,
                        class_2561.method_43470(t("brarorex.mines.chance", String.format(Locale.ROOT, "%.1f", chance))),
                        px, py, chance > 60 ? 0x86B98A : 0xFFB06060, false);
                py += 16;
                // Progress bar for opened safe cells.
                int bw = maxW;
                int bh = 6;
                ctx.method_25294(px, py, px + bw, py + bh, 0xFF2A2F3A);
                // Share of safe cells opened; for example, width 300, 5 picks and 20 safe cells
                // gives 75 px. The divisor is at least 1.
                int fill = (int) (bw * ((double) picks / Math.max(1, safeCells)));
                ctx.method_25294(px, py, px + Math.max(0, Math.min(bw, fill)), py + bh, 0xFF2E7D32);
                py += 14;
            }
        }

        // Action button: Start / Again / Cancel / Cashout
        int btnW = 200;
        int btnH = 28;
        int btnX = px;
        int btnY = areaY + areaH - btnH - 8;
        if (!active) {
            String label = over ? t("brarorex.mines.again") : t("brarorex.mines.start", shownBet);
            drawButton(ctx, btnX, btnY, btnW, btnH, label, mouseX, mouseY, 0xFF2E7D32, 0xFFFFFFFF);
        } else {
            // With no picks yet the button reads Cancel in grey; after that it shows the server's
            // payout. Both call cashout().
            String label = picks == 0 ? t("brarorex.mines.cancel") : t("brarorex.mines.cashout", payout);
            int bg = picks == 0 ? 0xFF3A3A3A : 0xFFB8860B;
            drawButton(ctx, btnX, btnY, btnW, btnH, label, mouseX, mouseY, bg, 0xFFFFFFFF);
        }
    }

    @Override
    protected boolean clickGame(double mouseX, double mouseY, int button) {
        int gx = areaX + 14;
        int gy = areaY + 6;
        int cell = cellAt(mouseX, mouseY, gx, gy);
        // Board clicks come first and need the same conditions as the hover highlight in
        // renderGame.
        if (cell >= 0 && active && revealed[cell] == CELL_CLOSED && !waiting) {
            openCell(cell);
            return true;
        }

        int px = areaX + 14 + GRID + 26;
        // Preset buttons are hit-tested only while no round runs, matching when renderPanel draws
        // them.
        if (!active) {
            int bx = px;
            int by = presetY();
            for (int preset : MinesLogic.MINE_PRESETS) {
                if (preset > maxMines()) {
                    continue;
                }
                int w = 46;
                if (hover((int) mouseX, (int) mouseY, bx, by, w, 20)) {
                    mines = preset;
                    CasinoSounds.bet();
                    return true;
                }
                bx += w + 5;
            }
        }

        int btnW = 200;
        int btnH = 28;
        int btnX = px;
        // Same rectangle as the action button in renderPanel; the click starts a round or cashes
        // out depending on active.
        int btnY = areaY + areaH - btnH - 8;
        if (hover((int) mouseX, (int) mouseY, btnX, btnY, btnW, btnH)) {
            if (!active) startRound(); else cashout();
            return true;
        }
        return false;
    }

    // ======================================================================
    // Helpers
    // ======================================================================

    /** Returns the cell index under the cursor, or -1. */
    private int cellAt(double mouseX, double mouseY, int gx, int gy) {
        for (int r = 0; r < MinesLogic.SIZE; r++) {
            for (int c = 0; c < MinesLogic.SIZE; c++) {
                int x = gx + c * (CELL + GAP);
                int y = gy + r * (CELL + GAP);
                // Bounds are inclusive, so a cell's right edge (x + 38) still hits it; the 4 px
                // gap keeps neighbouring cells from overlapping.
                if (mouseX >= x && mouseX <= x + CELL && mouseY >= y && mouseY <= y + CELL) {
                    return r * MinesLogic.SIZE + c;
                }
            }
        }
        return -1;
    }

    private int presetY() {
        return areaY + 24;
    }
}
