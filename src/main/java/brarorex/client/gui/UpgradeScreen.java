/*
 * Shows a three-mode upgrade gamble and animates a server-decided outcome: upgrade a held item's
 * material, enchant it, or stake casino chips for a multiplied payout. Picking a slot, a step or
 * multiplier button, or a mode runs recalc, which asks UpgradeLogic for the success chance and the
 * preview item. Pressing the spin button sends the mode, step index, bet index and slot to the
 * server and sets waitingResult. Each tick then polls ClientCasinoState until a result arrives,
 * and beginSpin swings the needle around the gauge for SPIN_TOTAL ticks. resolveSpin then shows
 * the outcome, clears the selection and sends SpinDoneC2S.
 */
package brarorex.client.gui;

import brarorex.BraroRexMod;
import brarorex.client.net.CasinoClientNet;
import brarorex.client.net.ClientCasinoState;
import brarorex.client.sound.CasinoSounds;
import brarorex.common.loot.WeaponPool;
import brarorex.common.upgrade.MaterialUpgrader;
import brarorex.common.upgrade.UpgradeLogic;
import brarorex.network.payload.CasePayloads;
import brarorex.network.payload.UpgradePayloads;

import java.util.Random;

import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5455;
import net.minecraft.class_746;

/**
 * Screen holding all upgrade UI state: the mode and index choices, the one-item copy of the picked
 * stack, the spin phase flags, the animation angles and a cached pixel ring for the gauge.
 */
public class UpgradeScreen extends class_437 {
        /**
         * Largest window size; layout shrinks it to the screen size minus 8 pixels when the screen
         * is smaller.
         */
        private static final int BASE_W = 600;
        private static final int BASE_H = 320;

        private final class_746 player;
        private final CasinoScreen parent;
        private final class_310 client = class_310.method_1551();
        /**
         * Passed to UpgradeLogic.preview whenever the preview is rebuilt.
         */
        private final Random random = new Random();

        /**
         * betIndex indexes this array; the minus and plus buttons keep it within 0 to length minus
         * 1.
         */
        private static final int[] COIN_BETS = UpgradeLogic.COIN_BETS;
        private int mode = UpgradeLogic.MODE_MATERIAL;
        /**
         * Clamped by recalc into 0 to btnCount() minus 1, so a default of 1 becomes 0 when only
         * one button exists.
         */
        private int multIndex = 1;
        private int betIndex = 3;

        /**
         * One-item copy of the picked inventory stack, used only to compute chance and preview;
         * the server is told the slot index, not this copy.
         */
        private class_1799 selected = class_1799.field_8037;
        private int selectedSlot = -1;

        /**
         * successChance is what recalc computed; animChance trails it and drives the gauge ring
         * and the centre percentage.
         */
        private double successChance = 0.475;
        private double animChance = 0.475;

        /**
         * waitingResult runs from sending the spin request until a result is taken; spinning then
         * runs for SPIN_TOTAL tick calls. The two are never set at the same time.
         */
        private boolean spinning = false;
        private boolean waitingResult = false;
        private int spinTicks = 0;
        private static final int SPIN_TOTAL = 64;

        /**
         * The pending fields hold the server result from beginSpin until resolveSpin shows it.
         */
        private boolean pendingWin = false;
        private int pendingPayout = 0;
        /**
         * Needle angle in degrees, 0 at the top and increasing clockwise; it can hold any value
         * and is normalized to 0..360 in beginSpin.
         */
        private double restAngle = 0;
        private double spinFrom = 0, spinTo = 0, pendingTargetRest = 0;
        private String resultMsg = "";
        private int resultColor = 0xFFFFFF;
        private class_1799 resultItem = class_1799.field_8037;
        private boolean lastWin = false;

        private class_1799 preview = class_1799.field_8037;
        private class_1799 pendingResult = class_1799.field_8037;

        /**
         * Outer ring radius and ring thickness, so the dark inner disc has radius 52 - 13 = 39.
         */
        private static final int GAUGE_R = 52;
        private static final int GAUGE_THICK = 13;
        private static final int WIN_COLOR = 0xFF22C55E;
        private static final int LOSE_COLOR = 0xFFEF4444;

        /**
         * Cached gauge ring as ARGB per pixel, where 0 marks a pixel that is not drawn.
         * gaugeBuiltFor starts at -1, so the first render builds it.
         */
        private int[][] gaugePixels;
        private int gaugeDiam;
        private double gaugeBuiltFor = -1;

        /**
         * These positions are all rewritten by layout; render and the click handler read them.
         */
        private int winLeft, winTop, winW, winH;
        private int closeX, closeY;
        private static final int CLOSE_W = 16, CLOSE_H = 16;
        private int col1X, col1W;
        private int col2X, col2W;
        private int modeY, modeBtnW;
        private static final int MODE_H = 18;
        private int invX, invY;
        private static final int INV_COLS = 9, INV_ROWS = 4, INV_CELL = 18;
        private int selX, selY;
        private static final int SEL = 40;
        private int multLabelY, multY, multBtnW;
        private static final int MULT_H = 18;
        private int chanceY, barX, barY, barW;
        private static final int BAR_H = 8;
        private int spinX, spinY, spinW;
        private static final int SPIN_H = 34;
        private int backX, backY;
        private static final int BACK_W = 100, BACK_H = 20;

        /**
         * recalc gives the chance for an empty selection in the default mode. Copying it into
         * animChance avoids an opening animation, and restAngle = chance * 180 rests the needle in
         * the middle of the win arc, which spans 0 to chance * 360 degrees; for 0.475 the arc is
         * 0..171 and the needle sits at 85.5.
         */
        public UpgradeScreen(class_746 player, CasinoScreen parent) {
            super(class_2561.method_43470("Upgrade"));
            this.player = player;
            this.parent = parent;
            recalc();
            animChance = successChance;
            restAngle = successChance * 180.0;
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
         * On close while still waiting, drops any queued result and sends the same SpinDoneC2S
         * that resolveSpin would have sent. Back, close and Escape are refused while spinning, so
         * a spin normally finishes before the screen can go.
         */
        @Override
        public void method_25432() {
            if (waitingResult) {
                waitingResult = false;
                ClientCasinoState.takeUpgradeResult();
                CasinoClientNet.send(new CasePayloads.SpinDoneC2S());
            }
        }

        /**
         * Derives every hit box and draw position from the current screen size and button count.
         * With a 600 wide window, col1W = 600/2 - 18 = 282 and modeBtnW = (282 - 16) / 3 = 88.
         * Five step buttons would each be (282 - 4*4) / 5 = 53 wide. btnCount depends on mode and
         * selection, which is why render and the click handler both call this first.
         */
        private void layout() {
            winW = Math.min(BASE_W, field_22789 - 8);
            winH = Math.min(BASE_H, field_22790 - 8);
            winLeft = (field_22789 - winW) / 2;
            winTop = (field_22790 - winH) / 2;

            closeX = winLeft + winW - CLOSE_W - 6;
            closeY = winTop + 6;

            col1X = winLeft + 12;
            col1W = winW / 2 - 18;
            col2X = winLeft + winW / 2 + 6;
            col2W = winW - winW / 2 - 18;

            modeY = winTop + 28;
            modeBtnW = (col1W - 2 * 8) / 3;

            invX = col1X;
            invY = winTop + 60;
            // The selected-item box starts 10 pixels right of the 9 * 18 = 162 pixel inventory
            // grid.
            selX = invX + INV_COLS * INV_CELL + 10;
            selY = invY;

            multLabelY = winTop + 136;
            multY = winTop + 148;
            multBtnW = (col1W - (btnCount() - 1) * 4) / btnCount();

            chanceY = winTop + 172;
            barX = col1X;
            barY = winTop + 184;
            barW = col1W;

            spinX = col1X;
            spinY = winTop + 200;
            spinW = col1W;

            backX = winLeft + winW / 2 - BACK_W / 2;
            backY = winTop + winH - BACK_H - 6;
        }

        @Override
        public void method_25394(class_332 ctx, int mx, int my, float partial) {
            layout();

            ctx.method_25294(0, 0, field_22789, field_22790, 0xFF0B0D12);
            ctx.method_25294(winLeft, winTop, winLeft + winW, winTop + winH, 0xFF15181E);
            border(ctx, winLeft, winTop, winW, winH, 0xFF2A2F3A);
            ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.upgrade_title")).method_27692(class_124.field_1067),
                    winLeft + 10, winTop + 9, 0xFFF5C542, false);
            drawButton(ctx, closeX, closeY, CLOSE_W, CLOSE_H, "x", mx, my, 0xFF3A1E1E, 0xFFFF8A8A);

            drawButton(ctx, col1X, modeY, modeBtnW, MODE_H, t("brarorex.upgrade_mode_material"), mx, my,
                    mode == UpgradeLogic.MODE_MATERIAL ? 0xFF7C3AED : 0xFF2A2F3A, 0xFFFFFF);
            drawButton(ctx, col1X + modeBtnW + 8, modeY, modeBtnW, MODE_H, t("brarorex.upgrade_mode_enchant"), mx, my,
                    mode == UpgradeLogic.MODE_ENCHANT ? 0xFF7C3AED : 0xFF2A2F3A, 0xFFFFFF);
            drawButton(ctx, col1X + 2 * (modeBtnW + 8), modeY, modeBtnW, MODE_H, t("brarorex.upgrade_mode_coins"), mx, my,
                    mode == UpgradeLogic.MODE_COINS ? 0xFF7C3AED : 0xFF2A2F3A, 0xFFFFFF);
            if (mode == UpgradeLogic.MODE_COINS) {
                renderCoinBet(ctx, mx, my);
            } else {
                renderInventoryPicker(ctx, mx, my);
            }

            ctx.method_51439(client.field_1772,
                    class_2561.method_43470(t(mode == UpgradeLogic.MODE_COINS ? "brarorex.upgrade_multiplier" : "brarorex.upgrade_steps"))
                            .method_27692(class_124.field_1080),
                    col1X, multLabelY, 0xAAAAAA, false);
            // Coin mode labels buttons with the multiplier, such as x2 from 2.0. Item modes label
            // them with the step count and grey out any index for which stepPossible is false.
            for (int i = 0; i < btnCount(); i++) {
                int bx = col1X + i * (multBtnW + 4);
                boolean on = mode != UpgradeLogic.MODE_COINS && i == multIndex;
                boolean ok = (mode == UpgradeLogic.MODE_COINS) || stepPossible(i);
                String label = (mode == UpgradeLogic.MODE_COINS) ? ("x" + trim(multiplier(i)))
                        : ("+" + UpgradeLogic.stepsFor(i));
                int bg = on ? 0xFF7C3AED : (ok ? 0xFF2A2F3A : 0xFF23262C);
                int fg = on ? 0xFFFFFF : (ok ? 0xCCCCCC : 0xFF6B7280);
                drawButton(ctx, bx, multY, multBtnW, MULT_H, label, mx, my, bg, fg);
            }

            // The text colour follows the rounded percent: 50 and up is green, 20 to 49 gold,
            // below that red. For example, 0.475 rounds to 48 and shows gold, and fills round(282
            // * 0.475) = 134 bar pixels.
            int pct = (int) Math.round(successChance * 100.0);
            ctx.method_51439(client.field_1772,
                    class_2561.method_43470(t("brarorex.upgrade_chance") + ": " + pct + "%")
                            .method_27692(class_124.field_1067),
                    col1X, chanceY, pct >= 50 ? 0xFF55FF55 : (pct >= 20 ? 0xFFFFD700 : 0xFFFF5555), false);
            ctx.method_25294(barX, barY, barX + barW, barY + BAR_H, 0xFF20242C);
            int filled = (int) Math.round(barW * successChance);
            ctx.method_25294(barX, barY, barX + filled, barY + BAR_H,
                    pct >= 50 ? WIN_COLOR : 0xFFF59E0B);
            ctx.method_25294(barX, barY, barX + barW, barY + 1, 0x33FFFFFF);

            // Only the look depends on canSpin; a click on the button still reaches tryStartSpin,
            // which reports why a spin is refused.
            boolean canSpin = !spinning && !waitingResult && canBet();
            if (canSpin) {
                ctx.method_25296(spinX, spinY, spinX + spinW, spinY + SPIN_H, 0xFF9F5BFF, 0xFF5B21B6);
                ctx.method_25294(spinX, spinY, spinX + spinW, spinY + 1, 0x55FFFFFF);
                drawCentered(ctx, t("brarorex.upgrade_button"), spinX + spinW / 2, spinY + 13, 0xFFFFFF);
            } else {
                drawButton(ctx, spinX, spinY, spinW, SPIN_H, t("brarorex.upgrade_button"), mx, my, 0xFF3A3A3A, 0xFF909090);
            }

            int gx = col2X + col2W / 2;
            int gy = winTop + 118;
            renderGauge(ctx, gx, gy);
            drawNeedle(ctx, gx, gy, needleAngle(), 0xFFFFFFFF);

            // Uses animChance rather than successChance, so the number counts along with the gauge
            // as it eases.
            String pctTxt = Math.round(animChance * 100.0) + "%";
            drawCentered(ctx, pctTxt, gx, gy - 6, 0xFFFFFF);
            drawCentered(ctx, t("brarorex.upgrade_chance"), gx, gy + 8, 0xAAAAAA);

            int lx = col2X + 24;
            int ly = winTop + 182;
            ctx.method_25294(lx, ly, lx + 8, ly + 8, WIN_COLOR);
            ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.upgrade_win")), lx + 12, ly, 0xCCCCCC, false);
            ctx.method_25294(lx, ly + 12, lx + 8, ly + 20, LOSE_COLOR);
            ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.upgrade_lose")), lx + 12, ly + 12, 0xCCCCCC, false);

            int ry = winTop + 208;
            if (mode == UpgradeLogic.MODE_COINS) {
                // Expected payout is the bet times the chosen multiplier, rounded; for example,
                // 100 chips at x1.5 shows +150.
                String reward = "+" + Math.round(COIN_BETS[betIndex] * mult()) + " " + t("item.brarorex.casino_chip");
                ctx.method_51439(client.field_1772, class_2561.method_43470(reward), lx, ry + 4, 0xFFD700, false);
            } else {
                ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.upgrade_you_get")), lx, ry, 0xAAAAAA, false);
                // An empty preview with a picked item means the chosen step or enchant cannot be
                // done, so a reason is shown instead.
                if (!preview.method_7960()) {
                    ctx.method_51427(preview, lx, ry + 12);
                    ctx.method_51431(client.field_1772, preview, lx, ry + 12);
                    ctx.method_51439(client.field_1772, class_2561.method_43470(preview.method_7964().getString()),
                            lx + 22, ry + 16, WeaponPool.colorOf(preview), false);
                } else if (!selected.method_7960()) {
                    ctx.method_51439(client.field_1772,
                            class_2561.method_43470(t(mode == UpgradeLogic.MODE_ENCHANT ? "brarorex.upgrade_cant_enchant" : "brarorex.upgrade_cant_material")),
                            lx, ry + 16, 0xFFFF5555, false);
                }
            }

            if (spinning) {
                // The dot count cycles 1, 2, 3 every 6 ticks: spinTicks 0-5 give one dot, 6-11
                // two, 12-17 three, and 18 starts over.
                String dots = ".".repeat(1 + (spinTicks / 6 % 3));
                drawCentered(ctx, t("brarorex.upgrade_spinning") + dots, gx, winTop + 248, 0xFFFFCC00);
            } else if (waitingResult) {
                drawCentered(ctx, t("brarorex.case_waiting"), gx, winTop + 248, 0xFFFFCC00);
            } else if (!resultMsg.isEmpty()) {
                drawCentered(ctx, resultMsg, gx, winTop + 248, resultColor);
                if (!resultItem.method_7960()) {
                    ctx.method_51427(resultItem, gx - 8, winTop + 262);
                    ctx.method_51431(client.field_1772, resultItem, gx - 8, winTop + 262);
                }
            }

            drawButton(ctx, backX, backY, BACK_W, BACK_H, t("brarorex.back"), mx, my, 0xFF444444, 0xFFFFFF);
        }

        /**
         * Draws the first 36 entries of the main inventory list as 4 rows of 9, indexed row-major
         * as r * 9 + c, the same order the click handler uses. A highlight needs a non-empty live
         * stack, so emptying the picked slot removes the highlight while the copy in the selected
         * box stays.
         */
        private void renderInventoryPicker(class_332 ctx, int mx, int my) {
            ctx.method_51439(client.field_1772,
                    class_2561.method_43470(t("brarorex.upgrade_pick")).method_27692(class_124.field_1080),
                    invX, invY - 12, 0xAAAAAA, false);

            class_2371<class_1799> inv = player != null ? player.method_31548().field_7547 : null;
            for (int r = 0; r < INV_ROWS; r++) {
                for (int c = 0; c < INV_COLS; c++) {
                    int idx = r * INV_COLS + c;
                    int sx = invX + c * INV_CELL;
                    int sy = invY + r * INV_CELL;
                    class_1799 stack = (inv != null && idx < inv.size()) ? inv.get(idx) : class_1799.field_8037;
                    boolean isSel = (idx == selectedSlot) && !stack.method_7960();
                    ctx.method_25294(sx, sy, sx + INV_CELL, sy + INV_CELL, isSel ? 0xFF7C3AED : 0xFF1B1E25);
                    ctx.method_25294(sx + INV_CELL - 1, sy, sx + INV_CELL, sy + INV_CELL, 0xFF2A2F3A);
                    ctx.method_25294(sx, sy + INV_CELL - 1, sx + INV_CELL, sy + INV_CELL, 0xFF2A2F3A);
                    if (!stack.method_7960()) {
                        ctx.method_51427(stack, sx + 1, sy + 1);
                        ctx.method_51431(client.field_1772, stack, sx + 1, sy + 1);
                    }
                }
            }
            int frame = selected.method_7960() ? 0xFF3A4150 : 0xFF7C3AED;
            ctx.method_25294(selX - 1, selY - 1, selX + SEL + 1, selY + SEL + 1, frame);
            ctx.method_25294(selX, selY, selX + SEL, selY + SEL, 0xFF20242C);
            if (!selected.method_7960()) {
                ctx.method_51427(selected, selX + 12, selY + 12);
            }
            String nm = selected.method_7960() ? t("brarorex.upgrade_empty_short") : selected.method_7964().getString();
            ctx.method_51439(client.field_1772, class_2561.method_43470(nm), selX, selY + SEL + 6,
                    selected.method_7960() ? 0x888888 : 0xFFFFFF, false);
        }

        /**
         * Draws the bet panel. The minus and plus buttons at invY + 6, one at col1X and one at
         * col1X + 236, are the same 24 by 24 boxes the click handler tests.
         */
        private void renderCoinBet(class_332 ctx, int mx, int my) {
            ctx.method_51439(client.field_1772,
                    class_2561.method_43470(t("brarorex.upgrade_bet")).method_27692(class_124.field_1080),
                    col1X, invY - 12, 0xAAAAAA, false);

            int y = invY + 6;
            drawButton(ctx, col1X, y, 24, 24, "-", mx, my, 0xFF2A2F3A, 0xFFFFFF);
            int amount = COIN_BETS[betIndex];
            drawCentered(ctx, amount + " " + t("item.brarorex.casino_chip"), col1X + 130, y + 8, 0xFFFFD700);
            drawButton(ctx, col1X + 236, y, 24, 24, "+", mx, my, 0xFF2A2F3A, 0xFFFFFF);
            String bal = t("brarorex.balance") + ": " + (parent != null ? parent.countCoins() : 0);
            ctx.method_51439(client.field_1772, class_2561.method_43470(bal), col1X, y + 32, 0xBBBBBB, false);
        }

        /**
         * Precomputes a (2*52+1) = 105 pixel square in which only pixels whose squared distance
         * lies between 39² and 52² belong to the ring. atan2(dx, -dy) gives 0 degrees at the top
         * and grows clockwise: a pixel straight right has dx = 52, dy = 0 and gets 90, and one
         * straight left gets -90, shifted to 270. Pixels up to chance * 360 degrees are green, the
         * rest red, with chance clamped to 0..1.
         */
        private void buildGauge(double chance) {
            int R = GAUGE_R;
            int d = 2 * R + 1;
            gaugeDiam = d;
            gaugePixels = new int[d][d];
            int r = R - GAUGE_THICK;
            double winDeg = Math.max(0, Math.min(1, chance)) * 360.0;
            for (int py = 0; py < d; py++) {
                int dy = py - R;
                for (int px = 0; px < d; px++) {
                    int dx = px - R;
                    int d2 = dx * dx + dy * dy;
                    if (d2 > R * R || d2 < r * r) {
                        gaugePixels[py][px] = 0;
                        continue;
                    }
                    double ang = Math.toDegrees(Math.atan2(dx, -dy));
                    if (ang < 0)
                        ang += 360;
                    gaugePixels[py][px] = (ang <= winDeg) ? WIN_COLOR : LOSE_COLOR;
                }
            }
            gaugeBuiltFor = chance;
        }

        private void renderGauge(class_332 ctx, int cx, int cy) {
            // Rebuilds only when animChance has drifted more than 0.004 from the cached value,
            // rather than redoing the 105 by 105 loop every frame; the ring may lag the number by
            // that much.
            if (gaugePixels == null || Math.abs(gaugeBuiltFor - animChance) > 0.004) {
                buildGauge(animChance);
            }
            int ox = cx - GAUGE_R;
            int oy = cy - GAUGE_R;
            int inner = GAUGE_R - GAUGE_THICK;
            // Fills the inner disc one row at a time with a span of half-width sqrt(39² - dy²);
            // rows with |dy| of 39 or more have no span and are skipped.
            for (int py = 0; py < gaugeDiam; py++) {
                int dy = py - GAUGE_R;
                double half = Math.sqrt(Math.max(0, (double) inner * inner - (double) dy * dy));
                if (half <= 0)
                    continue;
                int ix = (int) Math.round(half);
                ctx.method_25294(ox + GAUGE_R - ix, oy + py, ox + GAUGE_R + ix + 1, oy + py + 1, 0xFF10131A);
            }
            // Run-length pass: neighbouring pixels of the same colour are drawn as one rectangle
            // and zero pixels are skipped, so each row costs a few draw calls instead of up to
            // 105.
            for (int py = 0; py < gaugeDiam; py++) {
                int px = 0;
                while (px < gaugeDiam) {
                    int c = gaugePixels[py][px];
                    if (c == 0) {
                        px++;
                        continue;
                    }
                    int s = px;
                    while (px < gaugeDiam && gaugePixels[py][px] == c)
                        px++;
                    ctx.method_25294(ox + s, oy + py, ox + px, oy + py + 1, c);
                }
            }
        }

        /**
         * Puts the tip one pixel past the ring at radius 53, using the gauge's angle rule (x
         * follows sin, y follows -cos). It then steps 7 rows inward along (-sin, cos), 1.3 pixels
         * apiece, drawing horizontal spans of half-width round(4 * (1 - i/6)): 4, 3, 3, 2, 1, 1,
         * 0. At angle 0 the result is a small triangle below (cx, cy - 53) pointing up.
         */
        private void drawNeedle(class_332 ctx, int cx, int cy, double angleDeg, int color) {
            double rad = Math.toRadians(angleDeg);
            double sin = Math.sin(rad);
            double cos = Math.cos(rad);
            int len = GAUGE_R + 1;
            int px = cx + (int) Math.round(len * sin);
            int py = cy - (int) Math.round(len * cos);
            double inx = -sin, iny = cos;
            for (int i = 0; i < 7; i++) {
                double t = i / 6.0;
                int hw = (int) Math.round(4 * (1 - t));
                int bx = px + (int) Math.round(inx * i * 1.3);
                int by = py + (int) Math.round(iny * i * 1.3);
                ctx.method_25294(bx - hw, by, bx + hw + 1, by + 1, color);
            }
        }

        /**
         * Cubic ease-out from spinFrom to spinTo: at half the ticks, p = 0.5 gives 1 - 0.5³ =
         * 0.875, so most of the turn happens early and the needle slows into its target.
         */
        private double needleAngle() {
            if (spinning) {
                double p = Math.min(1.0, spinTicks / (double) SPIN_TOTAL);
                double eased = 1 - Math.pow(1 - p, 3);
                return spinFrom + (spinTo - spinFrom) * eased;
            }
            return restAngle;
        }

        @Override
        public void method_25393() {
            double target = successChance;
            // Closes 22% of the gap per call and snaps once within 0.003; for example, 0.475
            // heading to 0.2 moves first to 0.475 - 0.0605 = 0.4145.
            if (Math.abs(animChance - target) > 0.0015) {
                animChance += (target - animChance) * 0.22;
                if (Math.abs(animChance - target) < 0.003)
                    animChance = target;
            }
            // Polls the shared result slot each call; a null result means nothing has arrived yet.
            if (waitingResult) {
                UpgradePayloads.UpgradeResultS2C res = ClientCasinoState.takeUpgradeResult();
                if (res != null) {
                    waitingResult = false;
                    beginSpin(res);
                }
            }
            if (spinning) {
                spinTicks++;
                // A tick sound plays at spinTicks 3, 6, ..., 63, which is 21 times per spin.
                if (spinTicks % 3 == 0)
                    CasinoSounds.upgradeTick();
                if (spinTicks >= SPIN_TOTAL) {
                    spinning = false;
                    // Sets the rest angle to the server target before resolveSpin, so the next
                    // spin starts where the needle stopped.
                    restAngle = pendingTargetRest;
                    resolveSpin();
                }
            }
        }

        /**
         * Copies the server outcome aside and plans the needle path. restNorm brings restAngle
         * into 0..360 even if it is negative, and spinTo adds two full turns plus the gap to the
         * target, so the final angle equals the target modulo 360. For example, rest 85.5 and
         * target 300 give spinTo = 85.5 + 720 + 214.5 = 1020.
         */
        private void beginSpin(UpgradePayloads.UpgradeResultS2C res) {
            pendingWin = res.win();
            pendingResult = res.prize();
            pendingPayout = res.payout();
            double target = res.targetAngle();
            double restNorm = ((restAngle % 360) + 360) % 360;
            spinFrom = restAngle;
            spinTo = spinFrom + 720 + (target - restNorm);
            pendingTargetRest = target;
            spinning = true;
            waitingResult = false;
            spinTicks = 0;
            resultMsg = "";
            resultItem = class_1799.field_8037;
            CasinoSounds.upgradeStart();
        }

        @Override
        public boolean method_25402(double mxD, double myD, int button) {
            int mx = (int) mxD, my = (int) myD;
            layout();

            // Mode tabs are tested even while busy; setMode itself ignores the change during a
            // spin or a wait.
            if (hover(mx, my, col1X, modeY, modeBtnW, MODE_H)) {
                setMode(UpgradeLogic.MODE_MATERIAL);
                CasinoSounds.click();
                return true;
            }
            if (hover(mx, my, col1X + modeBtnW + 8, modeY, modeBtnW, MODE_H)) {
                setMode(UpgradeLogic.MODE_ENCHANT);
                CasinoSounds.click();
                return true;
            }
            if (hover(mx, my, col1X + 2 * (modeBtnW + 8), modeY, modeBtnW, MODE_H)) {
                setMode(UpgradeLogic.MODE_COINS);
                CasinoSounds.click();
                return true;
            }

            // Bet, slot and step changes are allowed only while idle, so the request in flight
            // keeps the values it was sent with.
            if (!spinning && !waitingResult) {
                if (mode == UpgradeLogic.MODE_COINS) {
                    if (hover(mx, my, col1X, invY + 6, 24, 24)) {
                        betIndex = Math.max(0, betIndex - 1);
                        CasinoSounds.bet();
                        return true;
                    }
                    if (hover(mx, my, col1X + 236, invY + 6, 24, 24)) {
                        betIndex = Math.min(COIN_BETS.length - 1, betIndex + 1);
                        CasinoSounds.bet();
                        return true;
                    }
                } else {
                    class_2371<class_1799> inv = player != null ? player.method_31548().field_7547 : null;
                    for (int r = 0; r < INV_ROWS; r++) {
                        for (int c = 0; c < INV_COLS; c++) {
                            int idx = r * INV_COLS + c;
                            int sx = invX + c * INV_CELL;
                            int sy = invY + r * INV_CELL;
                            if (hover(mx, my, sx, sy, INV_CELL, INV_CELL)) {
                                // A click on an empty cell is consumed without changing the
                                // selection.
                                if (inv != null && idx < inv.size() && !inv.get(idx).method_7960()) {
                                    selectedSlot = idx;
                                    // A one-item copy, so chance and preview are computed for a
                                    // single item and the live slot is left as it is.
                                    selected = inv.get(idx).method_7972();
                                    selected.method_7939(1);
                                    recalc();
                                    CasinoSounds.click();
                                }
                                return true;
                            }
                        }
                    }
                }
                for (int i = 0; i < btnCount(); i++) {
                    int bx = col1X + i * (multBtnW + 4);
                    if (hover(mx, my, bx, multY, multBtnW, MULT_H)) {
                        // A disabled step button swallows the click without changing multIndex.
                        if (mode == UpgradeLogic.MODE_COINS || stepPossible(i)) {
                            multIndex = i;
                            recalc();
                            CasinoSounds.bet();
                        }
                        return true;
                    }
                }
            }

            // Tested outside the idle block; tryStartSpin rejects a busy state by itself.
            if (hover(mx, my, spinX, spinY, spinW, SPIN_H)) {
                tryStartSpin();
                return true;
            }
            if (hover(mx, my, backX, backY, BACK_W, BACK_H)) {
                // Leaving is refused only while spinning; leaving while waitingResult goes through
                // method_25432, which sends the completion message.
                if (spinning)
                    return true;
                CasinoSounds.click();
                closeAndReturn();
                return true;
            }
            if (hover(mx, my, closeX, closeY, CLOSE_W, CLOSE_H)) {
                if (spinning)
                    return true;
                CasinoSounds.click();
                closeAndReturn();
                return true;
            }
            return super.method_25402(mxD, myD, button);
        }

        @Override
        public boolean method_25404(int keyCode, int scanCode, int modifiers) {
            // 256 is the GLFW code for Escape. It is consumed even mid-spin, so Escape cannot
            // close the screen through the default handling.
            if (keyCode == 256) {
                if (!spinning)
                    closeAndReturn();
                return true;
            }
            return super.method_25404(keyCode, scanCode, modifiers);
        }

        /**
         * Hands the display back to the parent casino screen, which also serves as the source of
         * the coin balance.
         */
        private void closeAndReturn() {
            client.method_1507(parent);
        }

        /**
         * Mirrors the checks in tryStartSpin without messages, and is used only to style the spin
         * button.
         */
        private boolean canBet() {
            if (mode == UpgradeLogic.MODE_COINS) {
                return parent != null && parent.countCoins() >= COIN_BETS[betIndex];
            }
            return selectedSlot >= 0 && !selected.method_7960() && hasSelected() && stepPossible(multIndex);
        }

        /**
         * Checks that the picked slot still holds something in the live inventory; it does not
         * check that it is the same item as the copy.
         */
        private boolean hasSelected() {
            if (player == null || selectedSlot < 0)
                return false;
            class_2371<class_1799> inv = player.method_31548().field_7547;
            return selectedSlot < inv.size() && !inv.get(selectedSlot).method_7960();
        }

        /**
         * Validates locally, showing a reason in red on failure. It then discards any stale queued
         * result before sending, so the tick poll cannot take an old reply for this spin. The
         * outcome comes from the server; the client only animates it.
         */
        private void tryStartSpin() {
            if (spinning || waitingResult || player == null)
                return;
            if (mode == UpgradeLogic.MODE_COINS) {
                int bet = COIN_BETS[betIndex];
                if (parent == null || parent.countCoins() < bet) {
                    fail(t("brarorex.not_enough"));
                    return;
                }
            } else {
                if (selectedSlot < 0 || selected.method_7960() || !hasSelected()) {
                    fail(t("brarorex.upgrade_no_item"));
                    return;
                }
                if (!stepPossible(multIndex)) {
                    fail(t(mode == UpgradeLogic.MODE_ENCHANT ? "brarorex.upgrade_cant_enchant" : "brarorex.upgrade_cant_material"));
                    return;
                }
            }
            waitingResult = true;
            resultMsg = "";
            ClientCasinoState.takeUpgradeResult();
            CasinoClientNet.send(new UpgradePayloads.UpgradeSpinC2S(mode, multIndex, betIndex, selectedSlot));
        }

        /**
         * Shows msg in red in the status line; nothing is sent.
         */
        private void fail(String msg) {
            resultMsg = msg;
            resultColor = 0xFFFF5555;
            CasinoSounds.click();
        }

        /**
         * Turns the pending outcome into the status line and icon. A coin win draws a chip stack
         * capped at 64 while the text shows the full payout; a loss shows the stake. The item loss
         * message reads the selected name, so clearing the selection has to come after. recalc
         * then resets chance and preview for the empty selection before SpinDoneC2S goes out.
         */
        private void resolveSpin() {
            boolean win = pendingWin;
            lastWin = win;
            if (mode == UpgradeLogic.MODE_COINS) {
                if (win) {
                    resultItem = new class_1799(BraroRexMod.CASINO_CHIP, Math.min(pendingPayout, 64));
                    resultMsg = t("brarorex.upgrade_success") + " +" + pendingPayout;
                    resultColor = 0xFF55FF55;
                    CasinoSounds.win();
                } else {
                    resultItem = class_1799.field_8037;
                    resultMsg = t("brarorex.upgrade_fail") + " -" + COIN_BETS[betIndex];
                    resultColor = 0xFFFF5555;
                    CasinoSounds.fail();
                }
            } else {
                if (win) {
                    resultItem = pendingResult;
                    resultMsg = t("brarorex.upgrade_success") + ": " + pendingResult.method_7964().getString();
                    resultColor = 0xFF55FF55;
                    CasinoSounds.win();
                } else {
                    resultItem = class_1799.field_8037;
                    resultMsg = t("brarorex.upgrade_fail") + ": " + selected.method_7964().getString();
                    resultColor = 0xFFFF5555;
                    CasinoSounds.fail();
                }
            }
            selected = class_1799.field_8037;
            selectedSlot = -1;
            pendingResult = class_1799.field_8037;
            pendingPayout = 0;
            recalc();
            CasinoClientNet.send(new CasePayloads.SpinDoneC2S());
        }

        /**
         * Clamps multIndex first, because btnCount can shrink when a new item has a shorter
         * material chain. The registry access is null when no world is loaded, and
         * UpgradeLogic.chance receives it as is.
         */
        private void recalc() {
            multIndex = Math.max(0, Math.min(btnCount() - 1, multIndex));
            class_5455 reg = client.field_1687 == null ? null : client.field_1687.method_30349();
            successChance = UpgradeLogic.chance(mode, multIndex, selected, reg);
            updatePreview();
        }

        /**
         * Ignored while busy, so the mode shown matches the mode sent with the pending request.
         */
        private void setMode(int newMode) {
            if (mode == newMode || spinning || waitingResult) return;
            mode = newMode;
            recalc();
        }

        /**
         * Coin mode uses one button per multiplier. Material mode with an item uses the chain
         * length reported by MaterialUpgrader, at least 1. Enchant mode and an empty selection
         * fall back to STEP_BUTTONS.
         */
        private int btnCount() {
            if (mode == UpgradeLogic.MODE_COINS)
                return UpgradeLogic.multipliers().length;
            if (!selected.method_7960() && mode != UpgradeLogic.MODE_ENCHANT) {
                int chain = MaterialUpgrader.chainLength(selected, UpgradeLogic.STEP_BUTTONS);
                return Math.max(1, chain);
            }
            return UpgradeLogic.STEP_BUTTONS;
        }

        /**
         * False with no item. In enchant mode the index is ignored and every button has the same
         * answer. In material mode the step works only if upgrading by stepsFor(index) yields a
         * non-empty stack.
         */
        private boolean stepPossible(int index) {
            if (selected.method_7960())
                return false;
            if (mode == UpgradeLogic.MODE_ENCHANT)
                return UpgradeLogic.canEnchant(selected);
            return !MaterialUpgrader
                    .upgrade(selected, UpgradeLogic.stepsFor(index)).method_7960();
        }

        /**
         * Clears the preview in coin mode, with no item, or when no world is loaded; otherwise
         * asks UpgradeLogic with the current index and the screen's Random.
         */
        private void updatePreview() {
            if (selected.method_7960() || mode == UpgradeLogic.MODE_COINS || client.field_1687 == null) {
                preview = class_1799.field_8037;
                return;
            }
            preview = UpgradeLogic.preview(client.field_1687.method_30349(), mode, selected, multIndex, random);
        }

        private double multiplier(int index) {
            return UpgradeLogic.multiplier(index);
        }

        private double mult() {
            return UpgradeLogic.multiplier(multIndex);
        }

        /**
         * Inclusive on all four edges, so a w by h box accepts (w+1) by (h+1) mouse positions.
         */
        private boolean hover(int mx, int my, int x, int y, int w, int h) {
            return mx >= x && mx <= x + w && my >= y && my <= y + h;
        }

        /**
         * Brightens the background by 0x1E on hover and draws a faint top highlight. Text sits at
         * y + (h - 8) / 2 for 8-pixel-high text, for example 5 pixels down on an 18-high button.
         */
        private void drawButton(class_332 ctx, int x, int y, int w, int h, String label,
                int mx, int my, int bg, int fg) {
            boolean hover = mx >= x && mx <= x + w && my >= y && my <= y + h;
            int color = hover ? brighten(bg, 0x1E) : bg;
            ctx.method_25294(x, y, x + w, y + h, color);
            ctx.method_25294(x, y, x + w, y + 1, 0x33FFFFFF);
            drawCentered(ctx, label, x + w / 2, y + (h - 8) / 2, fg);
        }

        /**
         * Centres by subtracting half the measured text width, rounded down by integer division.
         */
        private void drawCentered(class_332 ctx, String text, int cx, int y, int color) {
            int wd = client.field_1772.method_1727(text);
            ctx.method_51439(client.field_1772, class_2561.method_43470(text), cx - wd / 2, y, color, false);
        }

        private void border(class_332 ctx, int x, int y, int w, int h, int c) {
            ctx.method_25294(x, y, x + w, y + 1, c);
            ctx.method_25294(x, y + h - 1, x + w, y + h, c);
            ctx.method_25294(x, y, x + 1, y + h, c);
            ctx.method_25294(x + w - 1, y, x + w, y + h, c);
        }

        /**
         * Adds a to each colour channel, capped at 255, and keeps alpha; for example, 0xFF2A2F3A
         * with 0x1E becomes 0xFF484D58.
         */
        private static int brighten(int c, int a) {
            int al = c >>> 24;
            int r = Math.min(255, ((c >> 16) & 0xFF) + a);
            int g = Math.min(255, ((c >> 8) & 0xFF) + a);
            int b = Math.min(255, (c & 0xFF) + a);
            return (al << 24) | (r << 16) | (g << 8) | b;
        }

        /**
         * Drops the decimal part only for whole numbers: 2.0 gives "2" and 1.5 stays "1.5".
         */
        private static String trim(double d) {
            if (d == Math.floor(d))
                return String.valueOf((int) d);
            return String.valueOf(d);
        }

        /**
         * Looks up the localized text for a key such as brarorex.upgrade_title.
         */
        private String t(String key) {
            return class_1074.method_4662(key);
        }
}
