/*
 * Draws a roulette wheel and betting table, lets the player stack chip values on spots, sends the
 * bets to the server and animates the ball onto the number the server returns. Bets live in this
 * screen's bets array, indexed by spot id; clicks add or remove the selected chip value, limited
 * by the smaller of balance and maximum bet. A spin request sets waiting, each update call polls
 * ClientCasinoState for an error or a result, beginSpin starts an eased animation, and finishSpin
 * records history, clears bets and reports the outcome. History and the last number are static, so
 * they survive reopening until reset runs.
 */
package brarorex.client.gui;

import brarorex.client.net.CasinoClientNet;
import brarorex.client.net.ClientCasinoState;
import brarorex.client.sound.CasinoSounds;
import brarorex.common.roulette.RouletteLogic;
import brarorex.network.payload.CasePayloads;
import brarorex.network.payload.RoulettePayloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_746;

public class RouletteScreen extends class_437 {
    private static final int BASE_W = 660;
    private static final int BASE_H = 290;

    private static final int WHEEL_R = 62;
    private static final int WHEEL_THICK = 16;

    private static final int POCKETS = RouletteLogic.POCKETS;
    /**
     * Degrees per pocket on the wheel; with 37 pockets this would be about 9.73 degrees, and both
     * the drawn ring and numberUnderBall divide angles by it.
     */
    private static final double SECTOR = 360.0 / POCKETS;

    /**
     * Pixel cache shared by every instance and filled lazily by buildWheel; WHEEL_D holds its side
     * length once built.
     */
    private static int[][] WHEEL_PIXELS;
    private static int WHEEL_D;

    private static final int CW = 26;
    private static final int CH = 19;
    private static final int COLW = 16;

    /**
     * Twelve number columns of 26 px give a 312 px grid, so the table is 26 + 312 + 16 = 354 px
     * wide and 57 + 38 = 95 px tall (three number rows plus two outside-bet rows of 19 px).
     */
    private static final int GRID_W = 12 * CW;
    private static final int TABLE_W = CW + GRID_W + COLW;
    private static final int TABLE_H = CH * 3 + 19 * 2;

    // 1-18, even, red, black, odd, 19-36
    private static final int[] OUTSIDE = {RouletteLogic.SPOT_LOW, RouletteLogic.SPOT_EVEN, RouletteLogic.SPOT_RED,
            RouletteLogic.SPOT_BLACK, RouletteLogic.SPOT_ODD, RouletteLogic.SPOT_HIGH};

    /**
     * Screen returned to on close and the source of the coin balance; when it is null the balance
     * reads as 0.
     */
    private final CasinoScreen parent;
    private final class_310 client = class_310.method_1551();
    private final class_746 player;

    /**
     * Stake per spot id: straight numbers 0 to 36 use the number itself as the index, and the
     * other bets use the RouletteLogic spot constants below SPOT_LIMIT.
     */
    private final int[] bets = new int[RouletteLogic.SPOT_LIMIT];
    /**
     * Index into the chip values from ClientCasinoState; chipValue() clamps it because that list
     * can change length between frames.
     */
    private int chipIndex = 1;

    private int winLeft, winTop, winW, winH;
    private int closeX, closeY;
    private static final int CLOSE_W = 16, CLOSE_H = 16;
    private int wheelX, wheelY;
    private int tableX, tableY;
    private int historyX, historyY;
    private int chipX, chipY;
    private static final int CHIP_W = 60, CHIP_H = 22;
    private int clearX, clearY;
    private static final int CLEAR_W = 78;
    private int spinX, spinY;
    private static final int SPIN_W = 190, SPIN_H = 48;

    /**
     * spinning covers the local ball animation and waiting covers the time between sending the
     * request and getting a reply; either one blocks clicks, escape and the spin button.
     */
    private boolean spinning = false;
    private boolean waiting = false;
    private int spinTicks = 0;
    /**
     * Animation length in update steps, shared by the easing in the update method and its end
     * check.
     */
    private static final int SPIN_TOTAL = 92;
    private double ballAngle = 0;
    private double spinFrom = 0;
    private double spinTo = 0;
    private int displayNumber = -1;
    private int pendingNumber = -1;
    private int pendingPayout = 0;
    private int pendingBet = 0;
    private String resultMessage = "";
    private int resultColor = 0xFFFFFF;
    /**
     * Counts down after a finished spin (set to 120); while positive and not spinning, the table
     * pulses the spots that won on lastNumber.
     */
    private int highlightTicks = 0;
    /**
     * Spot under the mouse, recomputed on every draw; -1 means none.
     */
    private int hoverSpot = -1;

    /**
     * Most recent results first, capped at ten entries by finishSpin; static, so it is shared
     * across screen instances.
     */
    private static final List<Integer> HISTORY = new ArrayList<>();
    private static int lastNumber = -1;

    /**
     * Clears only the shared history and last number; bets belong to each instance and are
     * untouched.
     */
    public static void reset() {
        HISTORY.clear();
        lastNumber = -1;
    }

    public RouletteScreen(class_746 player, CasinoScreen parent) {
        super(class_2561.method_43470("Roulette"));
        this.player = player;
        this.parent = parent;
    }

    /**
     * Clamps chipIndex into range and writes the clamped value back, so the highlighted chip
     * button matches the value actually used.
     */
    private int chipValue() {
        int[] c = ClientCasinoState.rouletteChips();
        chipIndex = Math.max(0, Math.min(c.length - 1, chipIndex));
        return c[chipIndex];
    }

    private int chipValue(int index) {
        int[] c = ClientCasinoState.rouletteChips();
        return c[Math.max(0, Math.min(c.length - 1, index))];
    }

    private int totalBet() {
        int total = 0;
        for (int b : bets) total += b;
        return total;
    }

    private int balance() {
        return parent == null ? 0 : parent.countCoins();
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    protected void method_25426() {
        layout();
    }

    /**
     * Window is capped at 660x290 and kept at least 4 px from each screen edge, then centered; a
     * 500 px wide screen gives winW 492 and winLeft 4.
     */
    private void layout() {
        winW = Math.min(BASE_W, field_22789 - 8);
        winH = Math.min(BASE_H, field_22790 - 8);
        winLeft = (field_22789 - winW) / 2;
        winTop = (field_22790 - winH) / 2;

        closeX = winLeft + winW - CLOSE_W - 6;
        closeY = winTop + 6;

        wheelX = winLeft + 104;
        wheelY = winTop + 96;

        // Table is right-aligned, leaving 54 px between it and the window's right edge.
        tableX = winLeft + winW - TABLE_W - 54;
        tableY = winTop + 56;
        historyY = winTop + 176;
        // Ten history slots 18 px apart span 180 px, so subtracting 90 centers the row under the
        // wheel.
        historyX = wheelX - 10 * 18 / 2;

        chipY = winTop + winH - 62;
        chipX = winLeft + 16;
        // Clear sits after five chip slots of 64 px plus a 6 px gap, i.e. chipX + 326.
        clearX = chipX + 5 * 64 + 6;
        clearY = chipY;
        spinX = winLeft + winW - SPIN_W - 16;
        spinY = winTop + winH - SPIN_H - 18;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Recomputed on every frame so positions follow window size changes without a separate
        // resize path.
        layout();
        ctx.method_25294(0, 0, field_22789, field_22790, 0xFF0B0D12);
        ctx.method_25294(winLeft, winTop, winLeft + winW, winTop + winH, 0xFF15181E);
        border(ctx, winLeft, winTop, winW, winH, 0xFF2A2F3A);
        ctx.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.roulette.title")).method_27692(class_124.field_1067),
                winLeft + 10, winTop + 9, 0xFFF5C542, false);
        ctx.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.roulette.hint")),
                winLeft + 10, winTop + 24, 0x9AA0AA, false);
        drawButton(ctx, closeX, closeY, CLOSE_W, CLOSE_H, "x", mouseX, mouseY, 0xFF3A1E1E, 0xFFFF8A8A);
        ctx.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.roulette.limit", ClientCasinoState.rouletteMaxBet())),
                winLeft + winW - SPIN_W - 16, winTop + 24, 0x9AA0AA, false);

        renderWheel(ctx);
        renderHistory(ctx);

        // Hover is resolved before drawing so the table overlay and the payout hint in
        // renderControls use the same spot.
        hoverSpot = spotAt(mouseX, mouseY);
        renderTable(ctx, mouseX, mouseY);
        renderControls(ctx, mouseX, mouseY);
        renderResult(ctx);
    }

    // Pre-renders the pocket ring once into a pixel grid; 0 marks transparent pixels.
    private static void buildWheel() {
        // Built once per run; later calls reuse the static grid.
        if (WHEEL_PIXELS != null) return;
        // Diameter 125 so the center pixel sits at offset 62 on both axes.
        final int d = WHEEL_R * 2 + 1;
        final int[][] px = new int[d][d];
        final int inner = WHEEL_R - WHEEL_THICK;

        for (int py = 0; py < d; py++) {
            int dy = py - WHEEL_R;
            for (int pxi = 0; pxi < d; pxi++) {
                int dx = pxi - WHEEL_R;
                int d2 = dx * dx + dy * dy;
                // Keeps only pixels whose squared distance from the center lies between the inner
                // radius 46 and outer radius 62; everything else stays 0 and is skipped when
                // drawing.
                if (d2 > WHEEL_R * WHEEL_R || d2 < inner * inner) {
                    px[py][pxi] = 0;
                    continue;
                }
                // atan2(dx, -dy) measures clockwise from straight up on screen, where y grows
                // downward: the top pixel (dx 0, dy -62) gives 0 degrees and the right pixel (dx
                // 62, dy 0) gives 90.
                double ang = Math.toDegrees(Math.atan2(dx, -dy));
                if (ang < 0) ang += 360.0;
                // The modulo keeps an angle that rounds to exactly 360 from indexing one past the
                // last pocket.
                int idx = (int) (ang / SECTOR) % POCKETS;
                int number = RouletteLogic.WHEEL_ORDER[idx];
                int color = switch (RouletteLogic.colorOf(number)) {
                    case 1 -> 0xFFC62828;
                    case 2 -> 0xFF171A1F;
                    default -> 0xFF1B7A3E;
                };
                // The first 0.9 degrees of each sector is painted gray as a divider between
                // pockets.
                if ((ang % SECTOR) < 0.9) color = 0xFF6B7280;
                // Pixels beyond radius 61 form a one-pixel gold rim drawn over the pocket color.
                if (d2 > (WHEEL_R - 1) * (WHEEL_R - 1)) color = 0xFFD4AF37;
                px[py][pxi] = color;
            }
        }
        WHEEL_PIXELS = px;
        WHEEL_D = d;
    }

    private void renderWheel(class_332 ctx) {
        buildWheel();
        int ox = wheelX - WHEEL_R;
        int oy = wheelY - WHEEL_R;
        int inner = WHEEL_R - WHEEL_THICK;
        for (int py = 0; py < WHEEL_D; py++) {
            int dy = py - WHEEL_R;
            // Fills the dark disc inside the ring row by row using the chord half-width of the
            // inner circle; at dy 0 that is 46, giving a 93 px line, and rows with |dy| at or
            // beyond 46 are skipped.
            double half = Math.sqrt(Math.max(0, (double) inner * inner - (double) dy * dy));
            if (half <= 0) continue;
            int ix = (int) Math.round(half);
            ctx.method_25294(ox + WHEEL_R - ix, oy + py, ox + WHEEL_R + ix + 1, oy + py + 1, 0xFF0E1116);
        }
        // Draw each row as runs of equal color to keep the fill count low.
        for (int py = 0; py < WHEEL_D; py++) {
            // Scans each row for runs of one color and skips 0 pixels, so a run becomes a single
            // fill.
            int px = 0;
            while (px < WHEEL_D) {
                int c = WHEEL_PIXELS[py][px];
                if (c == 0) {
                    px++;
                    continue;
                }
                int s = px;
                while (px < WHEEL_D && WHEEL_PIXELS[py][px] == c) px++;
                ctx.method_25294(ox + s, oy + py, ox + px, oy + py + 1, c);
            }
        }
        // During a spin or wait the label follows the number under the ball; otherwise it shows
        // the last settled result, or the 0-36 placeholder when there is none.
        int shown = spinning || waiting ? displayNumber : lastNumber;
        if (shown >= 0) {
            int col = switch (RouletteLogic.colorOf(shown)) {
                case 1 -> 0xFFFF8A8A;
                case 2 -> 0xFFDDDDDD;
                default -> 0xFF7CE38B;
            };
            String text = String.valueOf(shown);
            drawCentered(ctx, text, wheelX, wheelY - 14, col);
            ctx.method_51439(client.field_1772,
                    class_2561.method_43470(t(colorKey(shown))).method_27692(class_124.field_1067),
                    wheelX - client.field_1772.method_1727(t(colorKey(shown))) / 2, wheelY + 8, col, false);
        } else {
            drawCentered(ctx, "0-36", wheelX, wheelY - 4, 0x666C78);
        }
        // Ball sits at radius 55, inside the 46 to 62 ring, using the same clockwise-from-top
        // angle as buildWheel, so its position agrees with numberUnderBall.
        double rad = Math.toRadians(ballAngle);
        int bx = wheelX + (int) Math.round(55.0 * Math.sin(rad));
        int by = wheelY - (int) Math.round(55.0 * Math.cos(rad));
        // A 5x5 light square with a 3x3 white core drawn over it.
        ctx.method_25294(bx - 2, by - 2, bx + 3, by + 3, 0xFFF3F4F6);
        ctx.method_25294(bx - 1, by - 1, bx + 2, by + 2, 0xFFFFFFFF);
    }

    private String colorKey(int number) {
        return switch (RouletteLogic.colorOf(number)) {
            case 1 -> "brarorex.roulette.red";
            case 2 -> "brarorex.roulette.black";
            default -> "brarorex.roulette.zero";
        };
    }

    private void renderHistory(class_332 ctx) {
        ctx.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.roulette.history")),
                historyX, historyY - 12, 0x9AA0AA, false);
        // Always draws ten slots, newest at the left; slots beyond the stored history are drawn as
        // empty dark boxes.
        for (int i = 0; i < 10; i++) {
            int x = historyX + i * 18;
            int y = historyY;
            if (i >= HISTORY.size()) {
                ctx.method_25294(x, y, x + 16, y + 14, 0xFF1B1E25);
            } else {
                int number = HISTORY.get(i);
                int bg = switch (RouletteLogic.colorOf(number)) {
                    case 1 -> 0xFF9E1B1B;
                    case 2 -> 0xFF101317;
                    default -> 0xFF14683A;
                };
                ctx.method_25294(x, y, x + 16, y + 14, bg);
                drawCentered(ctx, String.valueOf(number), x + 8, y + 3, 0xFFFFFFFF);
            }
        }
    }

    private void renderTable(class_332 ctx, int mouseX, int mouseY) {
        // win is -1 unless a result is being highlighted; pulse flips every 220 ms so winning
        // cells blink.
        int win = highlightTicks > 0 && !spinning ? lastNumber : -1;
        boolean pulse = (System.currentTimeMillis() / 220) % 2 == 0;

        int zeroBet = bets[0];
        boolean zeroWin = win == 0 && pulse;
        // Zero spans all three number rows, so its label stays centered even with a bet mark (h >
        // CH in drawCell).
        drawCell(ctx, tableX, tableY, CW, 3 * CH, zeroWin ? 0xFFD4AF37 : 0xFF14683A,
                "0", 0xFFFFFF, zeroBet, mouseX, mouseY, true);

        for (int col = 1; col <= 12; col++) {
            for (int row = 0; row < 3; row++) {
                // Column col holds three consecutive numbers with the largest on top: col 1 gives
                // 3, 2, 1 from top to bottom, and col 12 row 0 gives 36.
                int number = (col - 1) * 3 + (3 - row);
                int spot = number;
                int x = numberX(col);
                int y = numberY(row);
                boolean isWin = RouletteLogic.wins(spot, win) && pulse;
                int bg = switch (RouletteLogic.colorOf(number)) {
                    case 1 -> 0xFF9E1B1B;
                    case 2 -> 0xFF101317;
                    default -> 0xFF14683A;
                };
                if (isWin) bg = 0xFFD4AF37;
                drawCell(ctx, x, y, CW, CH, bg, String.valueOf(number), 0xFFFFFF, bets[spot], mouseX, mouseY, true);
            }
        }

        for (int d = 0; d < 3; d++) {
            int spot = RouletteLogic.SPOT_DOZEN + d;
            // Each dozen cell is four columns (104 px) wide, so the three fill the grid width.
            int x = tableX + CW + d * 4 * CW;
            int y = tableY + 3 * CH;
            int w = 4 * CW;
            boolean isWin = RouletteLogic.wins(spot, win) && pulse;
            drawCell(ctx, x, y, w, CH, isWin ? 0xFFD4AF37 : 0xFF20242C,
                    t("brarorex.roulette.dozen" + (d + 1)), 0xFFFFFF, bets[spot], mouseX, mouseY, true);
        }

        for (int i = 0; i < OUTSIDE.length; i++) {
            int spot = OUTSIDE[i];
            // Six outside cells of two columns each fill the 12-column width in the OUTSIDE order.
            int x = tableX + CW + i * 2 * CW;
            int y = tableY + 3 * CH + 19;
            int w = 2 * CW;
            boolean isWin = RouletteLogic.wins(spot, win) && pulse;
            int bg = switch (spot) {
                case RouletteLogic.SPOT_RED -> 0xFF9E1B1B;
                case RouletteLogic.SPOT_BLACK -> 0xFF101317;
                default -> 0xFF20242C;
            };
            if (isWin) bg = 0xFFD4AF37;
            ctx.method_25294(x, y, x + w, y + CH, bg);
            drawCentered(ctx, shortLabel(spot), x + w / 2, y + 5, 0xFFFFFF);
            drawBetMark(ctx, x, y, w, CH, bets[spot]);
            if (hoverSpot == spot) ctx.method_25294(x, y, x + w, y + CH, 0x22FFFFFF);
        }

        for (int c = 0; c < 3; c++) {
            // Top row c 0 maps to SPOT_COLUMN + 2 and bottom row to SPOT_COLUMN, matching the
            // number layout where the top row holds 3, 6, ..., 36; these cells show a yellow tint
            // instead of the stake amount.
            int spot = RouletteLogic.SPOT_COLUMN + 2 - c;
            int x = tableX + CW + GRID_W;
            int y = tableY + c * CH;
            boolean isWin = RouletteLogic.wins(spot, win) && pulse;
            ctx.method_25294(x, y, x + COLW, y + CH, isWin ? 0xFFD4AF37 : 0xFF20242C);
            drawCentered(ctx, "\u00D73", x + COLW / 2, y + 5, 0xBBBBBB);
            if (bets[spot] > 0) ctx.method_25294(x + 2, y + 2, x + COLW - 2, y + CH - 2, 0x77FFD700);
            if (hoverSpot == spot) ctx.method_25294(x, y, x + COLW, y + CH, 0x22FFFFFF);
        }
    }

    private void drawCell(class_332 ctx, int x, int y, int w, int h, int bg, String label,
                          int textColor, int bet, int mouseX, int mouseY, boolean showLabel) {
        // Edges are inclusive, so a pixel on a shared border highlights both neighbouring cells.
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        ctx.method_25294(x, y, x + w, y + h, hovered ? brighten(bg, 24) : bg);
        ctx.method_25294(x, y, x + w, y + 1, 0x22FFFFFF);
        ctx.method_25294(x, y + h - 1, x + w, y + h, 0x33000000);
        // Without a bet, or in the tall zero cell, the label is centered; otherwise it moves to
        // the top so the bet mark in the bottom-right corner does not cover it.
        if (showLabel && label != null && (bet <= 0 || h > CH)) {
            drawCentered(ctx, label, x + w / 2, y + (h - 8) / 2, textColor);
        } else if (showLabel && label != null) {
            drawCentered(ctx, label, x + w / 2, y + 2, textColor);
        }
        drawBetMark(ctx, x, y, w, h, bet);
    }

    private void drawBetMark(class_332 ctx, int x, int y, int w, int h, int bet) {
        if (bet <= 0) return;
        String s = String.valueOf(bet);
        int tw = client.field_1772.method_1727(s);
        // Dark box sized to the text width, 10 px tall, anchored to the bottom-right corner of the
        // cell.
        ctx.method_25294(x + w - tw - 4, y + h - 11, x + w - 1, y + h - 1, 0xCC000000);
        ctx.method_51439(client.field_1772, class_2561.method_43470(s), x + w - tw - 2, y + h - 10, 0xFFFFE082, false);
    }

    private void renderControls(class_332 ctx, int mouseX, int mouseY) {
        int[] chips = ClientCasinoState.rouletteChips();
        ctx.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.roulette.chip")),
                chipX, chipY - 11, 0x9AA0AA, false);
        // Buttons are 60 px wide on a 64 px pitch; the click loop uses the same spacing, so both
        // must change together.
        for (int i = 0; i < chips.length; i++) {
            int x = chipX + i * 64;
            boolean on = i == chipIndex;
            drawButton(ctx, x, chipY, CHIP_W, CHIP_H, trim(chips[i]), mouseX, mouseY,
                    on ? 0xFFD4AF37 : 0xFF2A2F3A, on ? 0xFF201400 : 0xDDDDDD);
        }
        drawButton(ctx, clearX, clearY, CLEAR_W, CHIP_H,
                t("brarorex.roulette.clear"), mouseX, mouseY, 0xFF3A1E1E, 0xFFFF8A8A);

        String total = t("brarorex.roulette.total") + ": " + trim(totalBet());
        ctx.method_51439(client.field_1772,
                class_2561.method_43470(total).method_27692(class_124.field_1067),
                chipX, chipY + CHIP_H + 4, 0xFFFFD700, false);
        String bal = t("brarorex.balance") + ": " + trim(balance());
        ctx.method_51439(client.field_1772, class_2561.method_43470(bal), clearX, chipY + CHIP_H + 4, 0xBBBBBB, false);
        if (hoverSpot >= 0 && !spinning && !waiting) {
            String hint = t("brarorex.roulette.pays", RouletteLogic.multiplier(hoverSpot));
            ctx.method_51439(client.field_1772, class_2561.method_43470(hint), chipX, chipY + CHIP_H + 16, 0x9AA0AA, false);
        }

        // Only chooses the look of the spin button; a click still goes through trySpin, which
        // reports why a spin is refused.
        boolean canSpin = !spinning && !waiting && totalBet() > 0 && totalBet() <= balance()
                && totalBet() <= ClientCasinoState.rouletteMaxBet();
        if (canSpin) {
            ctx.method_25296(spinX, spinY, spinX + SPIN_W, spinY + SPIN_H, 0xFF9F5BFF, 0xFF5B21B6);
            ctx.method_25294(spinX, spinY, spinX + SPIN_W, spinY + 1, 0x55FFFFFF);
            drawCentered(ctx, t("brarorex.roulette.spin"), spinX + SPIN_W / 2, spinY + 20, 0xFFFFFF);
        } else {
            drawButton(ctx, spinX, spinY, SPIN_W, SPIN_H,
                    t("brarorex.roulette.spin"), mouseX, mouseY, 0xFF3A3A3A, 0xFF909090);
        }
        if (spinning) {
            // Appends one to three dots, changing every 8 update steps.
            String dots = ".".repeat(1 + (spinTicks / 8) % 3);
            drawCentered(ctx, t("brarorex.roulette.spinning") + dots, wheelX, winTop + winH - 8, 0xFFFFCC00);
        } else if (waiting) {
            drawCentered(ctx, t("brarorex.case_waiting"), wheelX, winTop + winH - 8, 0xFFFFCC00);
        }
    }

    private void renderResult(class_332 ctx) {
        // Message is hidden while a spin or request is in progress.
        if (resultMessage.isEmpty() || spinning || waiting) return;
        drawCentered(ctx, resultMessage, wheelX, winTop + 196, resultColor);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int mx = (int) mouseX;
        int my = (int) mouseY;
        // Positions are recomputed so hit boxes match what was last drawn at the current size.
        layout();

        // While busy every click is consumed so nothing on the table or controls can change.
        if (spinning || waiting) return true;

        if (hover(mx, my, closeX, closeY, CLOSE_W, CLOSE_H)) {
            CasinoSounds.click();
            closeAndReturn();
            return true;
        }
        int[] chips = ClientCasinoState.rouletteChips();
        for (int i = 0; i < chips.length; i++) {
            int x = chipX + i * 64;
            if (hover(mx, my, x, chipY, CHIP_W, CHIP_H)) {
                chipIndex = i;
                CasinoSounds.click();
                return true;
            }
        }
        if (hover(mx, my, clearX, clearY, CLEAR_W, CHIP_H)) {
            clearBets();
            CasinoSounds.click();
            return true;
        }
        if (hover(mx, my, spinX, spinY, SPIN_W, SPIN_H)) {
            trySpin();
            return true;
        }

        // Button 1 removes one chip value from the spot, floored at 0; any other button adds it
        // only if the total stays within min(balance, max bet). With balance 500, max 1000, total
        // 450 and chip 100, the new total 550 is refused.
        int spot = spotAt(mx, my);
        if (spot >= 0) {
            int value = chipValue();
            if (button == 1) {
                if (bets[spot] > 0) {
                    bets[spot] = Math.max(0, bets[spot] - value);
                    CasinoSounds.click();
                }
            } else {
                int limit = Math.min(balance(), ClientCasinoState.rouletteMaxBet());
                if (totalBet() + value <= limit) {
                    bets[spot] += value;
                    CasinoSounds.bet();
                }
            }
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW escape key code; escape is consumed but ignored while a spin or request
        // is in progress.
        if (keyCode == 256) {
            if (!spinning && !waiting) closeAndReturn();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private void closeAndReturn() {
        client.method_1507(parent);
    }

    private void clearBets() {
        for (int i = 0; i < bets.length; i++) bets[i] = 0;
    }

    /**
     * Checks run in order empty, over max bet, over balance, so only the first failing reason is
     * shown.
     */
    private void trySpin() {
        if (spinning || waiting || player == null) return;
        int total = totalBet();
        if (total <= 0) {
            fail(t("brarorex.roulette.no_bet"));
            return;
        }
        if (total > ClientCasinoState.rouletteMaxBet()) {
            fail(t("brarorex.roulette.too_big", ClientCasinoState.rouletteMaxBet()));
            return;
        }
        if (total > balance()) {
            fail(t("brarorex.not_enough"));
            return;
        }
        // Packs the non-zero stakes into parallel spot and amount arrays in ascending spot order
        // for the request payload.
        List<Integer> spots = new ArrayList<>();
        List<Integer> amounts = new ArrayList<>();
        for (int i = 0; i < bets.length; i++) {
            if (bets[i] > 0) {
                spots.add(i);
                amounts.add(bets[i]);
            }
        }
        int[] s = new int[spots.size()];
        int[] a = new int[amounts.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = spots.get(i);
            a[i] = amounts.get(i);
        }
        waiting = true;
        resultMessage = "";
        // Clearing the static last number blanks the wheel result and stops the table highlight
        // until the new result lands.
        lastNumber = -1;
        // Drop any stale result before requesting a new spin.
        ClientCasinoState.takeRouletteResult();
        CasinoClientNet.send(new RoulettePayloads.RouletteSpinC2S(s, a));
        CasinoSounds.upgradeStart();
    }

    private void fail(String text) {
        resultMessage = text;
        resultColor = 0xFFFF5555;
        CasinoSounds.click();
    }

    @Override
    public void method_25393() {
        if (highlightTicks > 0) highlightTicks--;
        // The error is checked first, so a step that finds an error ends the wait and does not
        // read a result that step.
        if (waiting && !spinning) {
            String err = ClientCasinoState.takeError();
            if (err != null) {
                waiting = false;
                fail(t(err));
                return;
            }
        }
        if (waiting && !spinning) {
            RoulettePayloads.RouletteResultS2C res = ClientCasinoState.takeRouletteResult();
            if (res != null) {
                waiting = false;
                beginSpin(res);
            }
        }
        if (spinning) {
            spinTicks++;
            if (spinTicks % 5 == 0) CasinoSounds.caseTick();
            // Cubic ease-out: at p 0.5 the eased value is 1 - 0.125 = 0.875, so the ball has
            // covered 87.5% of its travel halfway through and slows toward the end.
            double p = Math.min(1.0, spinTicks / (double) SPIN_TOTAL);
            double eased = 1.0 - Math.pow(1.0 - p, 3.0);
            ballAngle = spinFrom + (spinTo - spinFrom) * eased;
            displayNumber = numberUnderBall(ballAngle);
            if (spinTicks >= SPIN_TOTAL) {
                spinning = false;
                // Snaps to the exact target and result so rounding in the eased path cannot leave
                // the ball on a neighbouring pocket.
                ballAngle = spinTo;
                displayNumber = pendingNumber;
                finishSpin();
            }
        }
    }

    private void beginSpin(RoulettePayloads.RouletteResultS2C res) {
        pendingNumber = res.number();
        pendingPayout = res.payout();
        pendingBet = res.totalBet();
        // Aim for the middle of the winning pocket, after five full turns.
        double target = RouletteLogic.pocketIndex(res.number()) * SECTOR + SECTOR / 2.0;
        // Normalizes the current angle into [0, 360) even when it is negative.
        double cur = ((ballAngle % 360.0) + 360.0) % 360.0;
        double delta = target - cur;
        // Forward distance to the target; with cur 200 and target 100 the delta is -100 + 360 =
        // 260, and from ballAngle 2000 the end is 2000 + 1800 + 260 = 4060, which is 100 modulo
        // 360.
        if (delta < 0) delta += 360.0;
        spinFrom = ballAngle;
        spinTo = ballAngle + 1800.0 + delta;
        spinTicks = 0;
        spinning = true;
        // Sets the label from the starting angle so the first frame does not show a stale number.
        displayNumber = numberUnderBall(ballAngle);
        resultMessage = "";
    }

    private void finishSpin() {
        lastNumber = pendingNumber;
        // Newest result goes to the front, and the oldest entries are dropped once more than ten
        // are stored.
        HISTORY.add(0, pendingNumber);
        while (HISTORY.size() > 10) HISTORY.remove(HISTORY.size() - 1);
        highlightTicks = 120;
        // Bets are cleared after every spin, win or lose, so the next round starts empty.
        clearBets();
        if (pendingPayout > 0) {
            resultMessage = t("brarorex.roulette.win", pendingPayout, pendingNumber);
            resultColor = 0xFF55FF55;
            CasinoSounds.win();
        } else {
            resultMessage = t("brarorex.roulette.lose", pendingBet, pendingNumber);
            resultColor = 0xFFFF5555;
            CasinoSounds.lose();
        }
        // Tells the server the animation has finished; the close hook sends the same message when
        // a request is abandoned.
        CasinoClientNet.send(new CasePayloads.SpinDoneC2S());
    }

    /**
     * Uses the same sector division as buildWheel, so the number shown matches the pocket the ball
     * is drawn over.
     */
    private int numberUnderBall(double angle) {
        double a = ((angle % 360.0) + 360.0) % 360.0;
        int idx = (int) (a / SECTOR) % POCKETS;
        return RouletteLogic.WHEEL_ORDER[idx];
    }

    @Override
    public void method_25432() {
        // A pending request is dropped by taking any stored result and signalling done; an
        // animation already running is not affected here.
        if (waiting) {
            waiting = false;
            ClientCasinoState.takeRouletteResult();
            CasinoClientNet.send(new CasePayloads.SpinDoneC2S());
        }
    }

    private int numberX(int col) {
        return tableX + CW + (col - 1) * CW;
    }

    private int numberY(int row) {
        return tableY + row * CH;
    }

    /**
     * Checks zero, numbers, dozens, outside bets and columns in that order; because hover edges
     * are inclusive, a pixel on a shared border goes to whichever check comes first, e.g. x =
     * tableX + CW returns 0 rather than a first-column number.
     */
    private int spotAt(int mx, int my) {
        if (hover(mx, my, tableX, tableY, CW, 3 * CH)) return 0;
        for (int col = 1; col <= 12; col++) {
            for (int row = 0; row < 3; row++) {
                if (hover(mx, my, numberX(col), numberY(row), CW, CH)) {
                    return (col - 1) * 3 + (3 - row);
                }
            }
        }
        for (int d = 0; d < 3; d++) {
            if (hover(mx, my, tableX + CW + d * 4 * CW, tableY + 3 * CH, 4 * CW, CH)) {
                return RouletteLogic.SPOT_DOZEN + d;
            }
        }
        for (int i = 0; i < OUTSIDE.length; i++) {
            if (hover(mx, my, tableX + CW + i * 2 * CW, tableY + 3 * CH + 19, 2 * CW, CH)) {
                return OUTSIDE[i];
            }
        }
        for (int c = 0; c < 3; c++) {
            if (hover(mx, my, tableX + CW + GRID_W, tableY + c * CH, COLW, CH)) {
                return RouletteLogic.SPOT_COLUMN + 2 - c;
            }
        }
        return -1;
    }

    /**
     * Only outside spots have short labels here; any other spot shows "?".
     */
    private String shortLabel(int spot) {
        return switch (spot) {
            case RouletteLogic.SPOT_RED -> t("brarorex.roulette.red");
            case RouletteLogic.SPOT_BLACK -> t("brarorex.roulette.black");
            case RouletteLogic.SPOT_EVEN -> t("brarorex.roulette.even");
            case RouletteLogic.SPOT_ODD -> t("brarorex.roulette.odd");
            case RouletteLogic.SPOT_LOW -> "1-18";
            case RouletteLogic.SPOT_HIGH -> "19-36";
            default -> "?";
        };
    }

    private boolean hover(int mouseX, int mouseY, int x, int y, int w, int h) {
        // Inclusive on all four edges, so the box is w + 1 by h + 1 pixels.
        return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
    }

    private void drawButton(class_332 ctx, int x, int y, int w, int h, String label,
                            int mouseX, int mouseY, int bg, int textColor) {
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        ctx.method_25294(x, y, x + w, y + h, hovered ? brighten(bg, 30) : bg);
        ctx.method_25294(x, y, x + w, y + 1, 0x33FFFFFF);
        drawCentered(ctx, label, x + w / 2, y + (h - 8) / 2, textColor);
    }

    private void drawCentered(class_332 ctx, String label, int cx, int y, int color) {
        int tw = client.field_1772.method_1727(label);
        ctx.method_51439(client.field_1772, class_2561.method_43470(label), cx - tw / 2, y, color, false);
    }

    private void border(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y, x + 1, y + h, color);
        ctx.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Adds the amount to each color channel, capped at 255, and keeps alpha; 0xFF14683A brightened
     * by 24 becomes 0xFF2C8052.
     */
    private static int brighten(int color, int amount) {
        int a = (color >>> 24) & 0xFF;
        int r = Math.min(255, ((color >> 16) & 0xFF) + amount);
        int g = Math.min(255, ((color >> 8) & 0xFF) + amount);
        int b = Math.min(255, (color & 0xFF) + amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Integer division truncates: 1,500,000 shows as 1M, 25,000 as 25K, and anything under 10,000
     * is printed in full.
     */
    private static String trim(int value) {
        if (value >= 1_000_000) return (value / 1_000_000) + "M";
        if (value >= 10_000) return (value / 1000) + "K";
        return String.valueOf(value);
    }

    /**
     * Translation lookup that formats the given arguments into the localized text.
     */
    private static String t(String key, Object... args) {
        return class_1074.method_4662(key, args);
    }
}
