/*
 * Client-side screen for one Crash round, run as a state machine that moves idle → waiting →
 * flying → result → idle. Clicking the button sends a start request, and each call of method_25393
 * polls ClientCasinoState for the server's start, result or error reply and moves the state on.
 * While flying, the displayed multiplier comes only from the local tick count. The round ends only
 * when a result or a lost-round error arrives, or when the tick limit is hit. Rendering and click
 * handling read the same fields and use the same button geometry. HISTORY is static, so past
 * rounds carry over between screen instances.
 */
package brarorex.client.gui;

import brarorex.client.net.CasinoClientNet;
import brarorex.client.net.ClientCasinoState;
import brarorex.client.sound.CasinoSounds;
import brarorex.common.games.CrashLogic;
import brarorex.network.payload.CasePayloads;
import brarorex.network.payload.CrashPayloads;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_746;

/**
 * Transparent Crash. The player chooses a bet, starts a round, and
 * can cash out at any time while the multiplier curve is still climbing (boost
 * protects the first instant against immediate mis-clicks). The graph paints an
 * ascending trail, while the current multiplier, potential payout, rules and a
 * short history stay readable in fixed positions.
 */
public class CrashScreen extends MiniGameScreen {

    /**
     * STATE_RESULT lasts until resultTicks passes 50, then the screen drops back to STATE_IDLE.
     */
    private static final int STATE_IDLE = 0, STATE_WAITING = 1, STATE_FLYING = 2, STATE_RESULT = 3;

    /** Crash history is shared across the short-lived Crash screen instances. */
    private static final class Past {
        /**
         * True if the player cashed out; mult is the multiplier the server reported for the round.
         */
        final boolean cashed;
        final double mult;
        Past(boolean cashed, double mult) { this.cashed = cashed; this.mult = mult; }
    }

    /**
     * Newest round sits at index 0. The list is trimmed to 7 entries after each result, and only
     * the first five are drawn.
     */
    private static final List<Past> HISTORY = new ArrayList<>();
    /**
     * Leaves room on the left for the "xN" axis labels, which are drawn at gx + 4.
     */
    private static final int GRAPH_PAD_LEFT = 34;

    private int state = STATE_IDLE;
    /**
     * Counts calls of method_25393 since the start reply. It drives the multiplier, the boost
     * window, the timeout and the graph's time axis.
     */
    private int flyingTicks = 0;
    private int resultTicks = 0;
    private int bet = 0;
    /**
     * Blocks a second cashout request. It is cleared again if the server answers with an error
     * during flight.
     */
    private boolean cashSent = false;
    /**
     * Makes sure SpinDoneC2S goes out once per round, whether at result tick 15 or from
     * method_25432.
     */
    private boolean doneSent = false;

    private boolean resultCashed = false;
    private double resultMult = 1.0;
    private int resultPayout = 0;

    /**
     * 70 stars, each holding normalized x and y positions in [0, 1), scaled to the sky box when
     * drawn.
     */
    private final double[][] stars = new double[70][2];

    public CrashScreen(class_746 player, CasinoScreen parent) {
        super("Crash", player, parent);
        // A fixed seed gives the same star layout every time the screen is built.
        Random rng = new Random(7);
        for (double[] s : stars) { s[0] = rng.nextDouble(); s[1] = rng.nextDouble(); }
    }

    @Override protected String titleKey() { return "brarorex.crash.title"; }
    @Override protected int[] bets() { return CrashLogic.BETS; }
    /**
     * Result counts as busy for ticks 0–15, so the block lifts one tick after SpinDoneC2S is sent
     * at tick 15.
     */
    @Override protected boolean busy() { return state == STATE_WAITING || state == STATE_FLYING || (state == STATE_RESULT && resultTicks < 16); }

    /**
     * In any non-idle state this returns to idle and drains pending start and result messages. It
     * then sends SpinDoneC2S unless the result phase already did.
     */
    public void method_25432() {
        if (state == STATE_WAITING || state == STATE_FLYING || state == STATE_RESULT) {
            state = STATE_IDLE;
            ClientCasinoState.takeCrashStart();
            ClientCasinoState.takeCrashResult();
            // launch resets doneSent, so in the waiting and flying states this always sends.
            if (!doneSent) CasinoClientNet.send(new CasePayloads.SpinDoneC2S());
        }
    }

    /**
     * Adds delta to the whole-tick count, so the curve can move between ticks rather than in
     * steps.
     */
    private double multiplier() {
        return CrashLogic.multiplierAt((double) flyingTicks + delta);
    }

    private void launch() {
        if (state != STATE_IDLE || player == null) return;
        // Only the locally known coin balance is checked here; the server still decides the round.
        if (coins() < bet()) { setResult(t("brarorex.not_enough"), 0xFFFF5555); CasinoSounds.click(); return; }
        // Drains messages left over from an earlier round, so the waiting state reads only replies
        // to this request.
        ClientCasinoState.takeCrashStart();
        ClientCasinoState.takeCrashResult();
        ClientCasinoState.takeError();
        // resetWait starts the timer that waitExpired checks in the waiting state.
        state = STATE_WAITING; resetWait(); flyingTicks = 0; cashSent = false; doneSent = false;
        setResult(t("brarorex.crash.waiting"), 0xFFAAAAAA);
        // Only the bet index is sent; the actual bet comes back in the start reply.
        CasinoClientNet.send(new CrashPayloads.CrashStartC2S(betIndex));
        CasinoSounds.caseStart();
    }

    private void cashout() {
        if (state != STATE_FLYING || cashSent) return;
        // boost window: no cashout during the first ticks of the flight
        if (flyingTicks < CrashLogic.MIN_CASH_TICKS) return;
        // Set before sending, so extra clicks before the result arrives send nothing more.
        cashSent = true;
        CasinoClientNet.send(new CrashPayloads.CrashCashoutC2S());
        CasinoSounds.click();
    }

    public void method_25393() {
        switch (state) {
            case STATE_WAITING -> {
                // The timeout is checked first, so an expired wait ignores any reply that arrives
                // on the same tick.
                if (waitExpired()) { state = STATE_IDLE; waitTimeout(); return; }
                String err = ClientCasinoState.takeError();
                // Both slots are taken on every tick. If an error and a start arrive together, the
                // error wins and the start is dropped.
                CrashPayloads.CrashStartS2C started = ClientCasinoState.takeCrashStart();
                if (err != null) { state = STATE_IDLE; setResult(t(err), 0xFFFF5555); return; }
                if (started != null) {
                    // The server's bet is used from here on for the potential-payout text.
                    bet = started.bet();
                    state = STATE_FLYING; flyingTicks = 0; setResult("", 0xFFFFFF);
                }
            }
            case STATE_FLYING -> {
                flyingTicks++;
                // Plays a tick sound every third tick, passing the current multiplier.
                if (flyingTicks % 3 == 0) CasinoSounds.crashTick(multiplier());

                // Hard cap on a flight. The graph treats 20 ticks as a second, so 2600 ticks is
                // 130 seconds.
                if (flyingTicks > 2600) {
                    setResult(t("brarorex.error.round_lost"), 0xFFFF5555);
                    ClientCasinoState.takeCrashResult();
                    state = STATE_IDLE;
                    CasinoClientNet.send(new CasePayloads.SpinDoneC2S());
                    return;
                }

                // An error during flight clears cashSent so the player can try to cash out again.
                // Only the round_lost key ends the round.
                String err = ClientCasinoState.takeError();
                if (err != null) {
                    cashSent = false;
                    setResult(t(err), 0xFFFF5555);
                    if ("brarorex.error.round_lost".equals(err)) {
                        ClientCasinoState.takeCrashResult();
                        state = STATE_IDLE;
                        CasinoClientNet.send(new CasePayloads.SpinDoneC2S());
                    }
                }
                CrashPayloads.CrashResultS2C res = ClientCasinoState.takeCrashResult();
                if (res != null) {
                    state = STATE_RESULT; resultTicks = 0; doneSent = false;
                    resultCashed = res.cashedOut();
                    resultMult = res.multiplier();
                    resultPayout = res.payout();
                    bet = res.bet();
                    // Inserted at the front, then trimmed from the back to 7 entries.
                    HISTORY.add(0, new Past(resultCashed, resultMult));
                    while (HISTORY.size() > 7) HISTORY.remove(HISTORY.size() - 1);

                    if (resultCashed) {
                        setResult(t("brarorex.crash.win", CrashLogic.format(resultMult), resultPayout), 0xFF55FF55);
                        CasinoSounds.cashout();
                        // A cashout at 5x or more adds the big-win sound on top of the cashout
                        // sound.
                        if (resultMult >= 5) CasinoSounds.bigWin();
                    } else {
                        setResult(t("brarorex.crash.bust", CrashLogic.format(resultMult)), 0xFFFF5555);
                        CasinoSounds.crashBoom();
                    }
                }
            }
            case STATE_RESULT -> {
                resultTicks++;
                if (resultTicks == 15 && !doneSent) { doneSent = true; CasinoClientNet.send(new CasePayloads.SpinDoneC2S()); }
                // After 50 result ticks the screen is ready for a new round and clears the result
                // text.
                if (resultTicks > 50) { state = STATE_IDLE; setResult("", 0xFFFFFF); }
            }
            default -> { }
        }
    }

    // ----------------------------------------------------------------------
    // Render
    // ----------------------------------------------------------------------

    @Override
    protected void renderGame(class_332 g, int mouseX, int mouseY) {
        // The graph is inset 12 px on each side, and 52 px below it is kept for the 10 px gap and
        // 30 px button.
        int gx = areaX + 12, gy = areaY + 4, gw = areaW - 24, gh = areaH - 52;
        drawSky(g, gx, gy, gw, gh);

        // Result shows the server's final multiplier, flying shows the live one, and every other
        // state shows 1.0.
        double m = (state == STATE_RESULT) ? resultMult
                : (state == STATE_FLYING) ? multiplier() : 1.0;

        int shake = 0;
        if (state == STATE_RESULT && !resultCashed && resultTicks < 10) {
            // A decaying shake for the first 10 ticks of a bust. At tick 1, sin(1.7) ≈ 0.99, times
            // 9 × 0.7 gives about 6.25, which rounds to 6 px.
            shake = (int) Math.round(Math.sin(resultTicks * 1.7) * (10 - resultTicks) * 0.7);
        }

        // Push, translate and pop so that only the graph shakes, not the big label or the button.
        g.method_51448().method_22903();
        g.method_51448().method_46416(shake, 0.0f, 0.0f);
        drawGraph(g, gx, gy, gw, gh, m);
        g.method_51448().method_22909();

        String label = state == STATE_RESULT ? CrashLogic.format(resultMult)
                : state == STATE_FLYING ? CrashLogic.format(m) : "1.00x";
        // A bust forces red, whatever the multiplier.
        int color = multiplierColor(m, state == STATE_RESULT && !resultCashed);
        drawBig(g, label, gx + gw / 2, gy + 12, color, 2.4f);

        String sub = "";
        // Flying shows the boost text inside the boost window, then the potential payout. Once a
        // cashout is sent it shows the sent text instead.
        if (state == STATE_FLYING && !cashSent) {
            if (flyingTicks < CrashLogic.MIN_CASH_TICKS) {
                sub = t("brarorex.crash.boost");
            } else {
                sub = t("brarorex.crash.potential", CrashLogic.payout(bet, m));
            }
        } else if (state == STATE_FLYING) {
            sub = t("brarorex.crash.sent");
        } else if (state == STATE_IDLE) {
            sub = t("brarorex.crash.rules");
        } else if (resultCashed) {
            sub = t("brarorex.crash.win_short", resultPayout);
        } else {
            sub = t("brarorex.crash.bust_short");
        }
        if (!sub.isEmpty()) drawCentered(g, sub, gx + gw / 2, gy + 50, 0xCCCCCC);

        // The history chips are right-aligned to the graph's right edge.
        drawHistory(g, gx + gw, gy + 8);

        // This geometry must match clickGame, which recomputes it to hit-test clicks.
        int btnW = 240, btnH = 30, btnX = gx + gw / 2 - btnW / 2, btnY = gy + gh + 10;
        int bg = 0xFF3A3A3A, textColor = 0xFF999999;
        String text;
        if (state == STATE_IDLE) {
            text = t("brarorex.crash.start") + " " + bet();
            bg = 0xFF2E7D32; textColor = 0xFFFFFFFF;
        } else if (state == STATE_WAITING) {
            text = t("brarorex.crash.waiting");
        } else if (state == STATE_FLYING) {
            if (cashSent) text = t("brarorex.crash.sent");
            else if (flyingTicks < CrashLogic.MIN_CASH_TICKS) text = t("brarorex.crash.boost");
            else {
                text = t("brarorex.crash.cashout", CrashLogic.payout(bet, multiplier()));
                bg = 0xFFB8860B; textColor = 0xFFFFFFFF;
            }
        } else {
            text = resultCashed ? t("brarorex.crash.win_short", resultPayout) : t("brarorex.crash.bust_short");
            bg = resultCashed ? 0xFF1F4D25 : 0xFF4D1F1F; textColor = 0xFFFFFFFF;
        }
        drawButton(g, btnX, btnY, btnW, btnH, text, mouseX, mouseY, bg, textColor);
    }

    private void drawSky(class_332 g, int x, int y, int w, int h) {
        int[] bands = {0xFF080C18, 0xFF0B1020, 0xFF10142A, 0xFF161636, 0xFF1C1740};
        // Integer division can leave a remainder, so the last band runs to y + h. For example, h =
        // 103 gives 20 px bands and a last band of 23 px.
        int bandH = Math.max(1, h / bands.length);
        for (int i = 0; i < bands.length; i++) {
            int y1 = y + i * bandH;
            int y2 = i == bands.length - 1 ? y + h : y1 + bandH;
            g.method_25294(x, y1, x + w, y2, bands[i]);
        }
        border(g, x, y, w, h, 0xFF232A36);

        for (int i = 0; i < stars.length; i++) {
            int sx = x + 4 + (int) (stars[i][0] * (w - 8));
            int sy = y + 4 + (int) (stars[i][1] * (h - 8));
            // Alpha swings between 40 and 240 over time. Adding the index puts neighbouring stars
            // out of phase.
            int twinkle = (int) (140 + 100 * Math.sin(System.currentTimeMillis() / 700.0 + i));
            g.method_25294(sx, sy, sx + 1, sy + 1, (twinkle << 24) | 0xFFFFFF);
        }
    }

    /**
     * Picks the smallest listed value with 8% headroom above m. For m = 1.8, 1.944 fits in 2; for
     * m = 2.8, 3.024 exceeds 3, so 5 is chosen. Values above about 925.9 fall back to 1000.
     */
    private double axisMax(double m) {
        double[] nice = {2, 3, 5, 10, 20, 50, 100, 250, 500, 1000};
        for (double v : nice) if (m * 1.08 <= v) return v;
        return 1000;
    }

    private void drawGraph(class_332 g, int gx, int gy, int gw, int gh, double m) {
        int left = gx + GRAPH_PAD_LEFT, right = gx + gw - 12;
        int top = gy + 68, bottom = gy + gh - 16;
        int plotW = right - left, plotH = bottom - top;
        // At least 2, so ln(maxM) in valueY is never zero.
        double maxM = Math.max(2.0, axisMax(Math.max(m, 1.0)));

        double[] lines = {1, 2, 3, 5, 10, 20, 50, 100, 250, 500, 1000};
        for (double v : lines) {
            // Draws gridlines only up to the current axis top; the list is in ascending order, so
            // the loop can break early.
            if (v > maxM + 0.001) break;
            int gy2 = valueY(v, maxM, top, bottom);
            g.method_25294(left, gy2, right, gy2 + 1, 0x22FFFFFF);
            g.method_51439(client.field_1772, class_2561.method_43470("x" + (int) v), gx + 4, gy2 - 4, 0x667788, false);
        }

        // The time axis covers at least 8 s, otherwise 10% more than the elapsed time, so the head
        // stays left of the right edge.
        double seconds = Math.max(8.0, flyingTicks / 20.0 * 1.1);
        if (state == STATE_RESULT) seconds = Math.max(seconds, Math.max(8.0, flyingTicks / 20.0));
        // Step is max(2, round(seconds / 5)). At 8 s that gives marks at 0, 2, 4, 6, 8; at 33 s it
        // gives 0, 7, …, 28.
        for (double s = 0; s <= seconds + 0.001; s += Math.max(2, Math.round(seconds / 5.0))) {
            int gx2 = left + (int) (s / seconds * plotW);
            g.method_25294(gx2, top, gx2 + 1, bottom, 0x14FFFFFF);
            g.method_51439(client.field_1772, class_2561.method_43470((int) s + "s"), gx2 + 2, bottom + 4, 0x556677, false);
        }

        if (state == STATE_IDLE) {
            drawCentered(g, t("brarorex.crash.idle"), left + plotW / 2, top + plotH / 2, 0x8899AA);
            return;
        }

        // Samples the curve at 90 points across the time axis using GROWTH_PER_SECOND^t. Sampling
        // stops at the first value above m, so the head sits on the last sample not above the
        // shown multiplier.
        final int steps = 90;
        int[] curveX = new int[steps + 1], curveY = new int[steps + 1];
        int count = 0, lastX = left, lastY = bottom;
        curveX[count] = lastX; curveY[count] = lastY; count++;

        for (int i = 1; i <= steps; i++) {
            double frac = (double) i / steps;
            double t = seconds * frac;
            double mv = Math.pow(CrashLogic.GROWTH_PER_SECOND, t);
            if (mv > m) break;
            int px = left + (int) (frac * plotW);
            int py = valueY(mv, maxM, top, bottom);
            // A faint fill from the segment down to the bottom, then the line itself as a
            // rectangle covering both endpoints ±1 px.
            g.method_25294(lastX, Math.min(lastY, py), px + 1, bottom, 0x1A22DD88);
            int y1 = Math.min(lastY, py) - 1, y2 = Math.max(lastY, py) + 1;
            g.method_25294(lastX, y1, px + 1, y2, 0xFF43E08A);
            lastX = px; lastY = py;
            curveX[count] = px; curveY[count] = py; count++;
        }

        // If no sample was drawn, the head stays at the bottom-left corner.
        int headX = lastX, headY = lastY;
        // A bust draws the explosion at the head; every other case draws the exhaust trail, flame
        // and rocket.
        if (state == STATE_RESULT && !resultCashed) {
            drawExplosion(g, headX, headY, resultTicks);
        } else if (state != STATE_RESULT || resultCashed) {
            long now = System.currentTimeMillis();
            for (int i = 1; i <= 12; i++) {
                // Takes every second sample back from the head. Alpha runs 152, 139, …, and i = 12
                // gives 9, which stops the loop, so at most 11 dots are drawn.
                int idx = count - 1 - i * 2;
                if (idx <= 0) break;
                int alpha = 165 - i * 13;
                if (alpha <= 10) break;
                int tx = curveX[idx], ty = curveY[idx];
                int size = i < 4 ? 2 : 1;
                g.method_25294(tx - size, ty + 1, tx + size + 1, ty + 2 + size, (alpha << 24) | 0xFFAA33);
            }
            for (int i = 0; i < 5; i++) {
                // Five flame blobs step down and left from the head, each jittered sideways by a
                // time-based sine.
                int fx = headX - 5 - i * 2 + (int) Math.round(Math.sin(now / 55.0 + i) * 1.6);
                int fy = headY + 5 + i * 2;
                int col = i < 2 ? 0xFFFFF3A0 : i < 4 ? 0xFFFFB020 : 0x66FF6A00;
                g.method_25294(fx - 2, fy, fx + 2, fy + 3, col);
            }
            // The rocket is tilted −18 in flight and drawn level on the result screen.
            drawItemRotated(g, "minecraft:firework_rocket", headX, headY, 1.7f,
                    state == STATE_RESULT ? 0.0f : -18.0f);
        }
    }

    /**
     * Log scale: t = ln v / ln maxM, clamped to [0, 1]. For v = 3 and maxM = 10, t ≈ 0.477, so the
     * point sits 47.7% up the plot. Values below 1 are pinned to the bottom.
     */
    private int valueY(double v, double maxM, int top, int bottom) {
        double t = Math.log(Math.max(1.0, v)) / Math.log(maxM);
        t = Math.max(0.0, Math.min(1.0, t));
        return bottom - (int) (t * (bottom - top));
    }

    private void drawExplosion(class_332 g, int cx, int cy, int t) {
        // Grows for 18 ticks, with the radius going from 6 to 78 and the alpha from 230 to 14,
        // then holds at that size.
        int progress = Math.min(18, t);
        int radius = 6 + progress * 4;
        int alpha = Math.max(0, 230 - progress * 12);
        int color = (alpha << 24) | 0xFFB020;
        int[][] dirs = {{1,0},{-1,0},{0,1},{0,-1},{1,1},{-1,1},{1,-1},{-1,-1},{2,1},{-2,1},{1,2},{-1,2}};
        for (int[] d : dirs) {
            int px = cx + (int) (d[0] * radius * 0.8), py = cy + (int) (d[1] * radius * 0.8);
            g.method_25294(px - 3, py - 3, px + 3, py + 3, color);
        }
        int r2 = radius + 8;
        for (int i = 0; i < 24; i++) {
            double a = i / 24.0 * Math.PI * 2;
            int px = cx + (int) (Math.cos(a) * r2), py = cy + (int) (Math.sin(a) * r2);
            g.method_25294(px - 1, py - 1, px + 1, py + 1, (Math.max(0, 160 - progress * 9) << 24) | 0xFF5522);
        }
    }

    /**
     * Thresholds are checked from high to low, so the first match wins: below 2 green, from 2
     * yellow, from 5 orange, from 10 red.
     */
    private int multiplierColor(double m, boolean busted) {
        if (busted) return 0xFFFF5555;
        if (m >= 10) return 0xFFFF6B6B;
        if (m >= 5) return 0xFFFFA53D;
        if (m >= 2) return 0xFFF5C542;
        return 0xFF55FF88;
    }

    /**
     * Up to five chips, placed right to left, so the newest round is rightmost.
     */
    private void drawHistory(class_332 g, int right, int y) {
        g.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.crash.history")).method_27692(class_124.field_1080),
                right - 150, y, 0x8899AA, false);
        int x = right - 4;
        for (int i = 0; i < Math.min(5, HISTORY.size()); i++) {
            Past past = HISTORY.get(i);
            String text = CrashLogic.format(past.mult);
            int w = client.field_1772.method_1727(text) + 8;
            // Moves x left by the chip width plus a 4 px gap before drawing, so each chip ends 4
            // px before the previous one.
            x -= w + 4;
            g.method_25294(x, y + 12, x + w, y + 26, past.cashed ? 0xFF1F4D25 : 0xFF4D1F1F);
            drawCentered(g, text, x + w / 2, y + 15, past.cashed ? 0xFF8CFF9C : 0xFFFF8A8A);
        }
    }

    private void drawBig(class_332 g, String text, int cx, int y, int color, float scale) {
        g.method_51448().method_22903();
        // Translating to the centre before scaling keeps the text centred: its unscaled width is
        // offset by −w/2, then the scale is applied.
        g.method_51448().method_46416(cx, y, 0.0f);
        g.method_51448().method_22905(scale, scale, 1.0f);
        int w = client.field_1772.method_1727(text);
        g.method_51439(client.field_1772, class_2561.method_43470(text), -w / 2, 0, color, true);
        g.method_51448().method_22909();
    }

    @Override
    protected boolean clickGame(double mouseX, double mouseY, int button) {
        int gx = areaX + 12, gw = areaW - 24, gh = areaH - 52;
        // Same geometry as renderGame: areaY + 4 + gh + 10 equals gy + gh + 10.
        int btnW = 240, btnH = 30, btnX = gx + gw / 2 - btnW / 2, btnY = areaY + 4 + gh + 10;
        if (!hover((int) mouseX, (int) mouseY, btnX, btnY, btnW, btnH)) return false;
        if (state == STATE_IDLE) launch();
        else if (state == STATE_FLYING) cashout();
        // Any click on the button is consumed, even when the current state ignores it.
        return true;
    }
}
