/*
 * Frame shared by the casino mini-games: the window, title, balance, a close button, a row of bet
 * buttons, a result line and a back button around a play area that a subclass fills. layout
 * derives every coordinate from the screen size and runs on init and on every render, so a resize
 * takes effect at once. Clicks go to close, back and the bet row first, then to clickGame. busy()
 * blocks closing and bet changes, and resetWait/waitExpired give a subclass a tick-based timeout
 * for server replies. The lower half holds drawing helpers and a shared cache of item stacks.
 */
package brarorex.client.gui;

import brarorex.client.net.CasinoClientNet;
import brarorex.client.sound.CasinoSounds;
import brarorex.network.payload.CasePayloads;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import org.joml.Quaternionf;

/**
 * Shared shell for the mini-games: title + balance, close button, bet
 * line, result line and a back button. Subclasses plug in the playing
 * field ({@link #renderGame}) and their clicks ({@link #clickGame}).
 */
public abstract class MiniGameScreen extends class_437 {

    protected static final int BASE_W = 620;
    protected static final int BASE_H = 340;
    protected static final int BET_H = 18;
    protected static final int CLOSE_W = 16;
    protected static final int CLOSE_H = 16;
    protected static final int BACK_W = 90;
    protected static final int BACK_H = 20;

    protected final class_746 player;
    protected final CasinoScreen parent;

    protected final class_310 client = class_310.method_1551();

    protected int winLeft;
    protected int winTop;
    protected int winW;
    protected int winH;
    protected int closeX;
    protected int closeY;
    protected int betsX;
    protected int betsY;
    protected int betBtnW;
    protected int areaX;
    protected int areaY;
    protected int areaW;
    protected int areaH;
    protected int resultY;
    protected int backX;
    protected int backY;

    /**
     * Index into bets(); bet() clamps it, so a shorter list does not cause an index error.
     */
    protected int betIndex = 0;
    /**
     * Ticks spent waiting for a reply; waitExpired raises it and resetWait clears it.
     */
    protected int waitTicks = 0;

    protected float delta = 0f;

    protected MiniGameScreen(String title, class_746 player, CasinoScreen parent) {
        super(class_2561.method_43470(title));
        this.player = player;
        this.parent = parent;
    }

    /** Title translation key shown in the top-left corner. */
    protected abstract String titleKey();

    /** The mini-game's bet list. */
    protected abstract int[] bets();

    /** Draws the playing field inside {@code (areaX, areaY, areaW, areaH)}. */
    protected abstract void renderGame(class_332 ctx, int mouseX, int mouseY);

    /** Handles a click on the game field/controls. */
    protected abstract boolean clickGame(double mouseX, double mouseY, int button);

    /**
     * True while a game round runs; closing the screen and changing the
     * bet are then blocked.
     */
    protected boolean busy() {
        return false;
    }

    protected int bet() {
        int[] b = bets();
        // Clamps betIndex to the list bounds; for example, index 9 on a 6-entry list returns the
        // last bet.
        return b[Math.max(0, Math.min(b.length - 1, betIndex))];
    }

    protected void resetWait() {
        waitTicks = 0;
    }

    protected boolean waitExpired() {
        // Pre-incremented, so it first returns true on the 301st call after resetWait.
        return ++waitTicks > 300; // about 15 s at 20 ticks per second
    }

    protected void waitTimeout() {
        setResult(t("brarorex.error.timeout"), 0xFFFF5555);
        // The done notice is still sent on a timeout, so the server is told the client has stopped
        // waiting.
        CasinoClientNet.send(new CasePayloads.SpinDoneC2S());
    }

    protected void setResult(String text, int color) {
        this.resultText = text == null ? "" : text;
        this.resultColor = color;
    }

    protected String resultText = "";
    protected int resultColor = 0xFFFFFF;

    @Override
    public boolean method_25421() {
        // Returns false so that opening this screen does not pause the game.
        return false;
    }

    @Override
    protected void method_25426() {
        layout();
    }

    protected void layout() {
        // The window is at most 620×340 and keeps a 4 px margin on smaller screens.
        winW = Math.min(BASE_W, field_22789 - 8);
        winH = Math.min(BASE_H, field_22790 - 8);
        winLeft = (field_22789 - winW) / 2;
        winTop = (field_22790 - winH) / 2;
        closeX = winLeft + winW - CLOSE_W - 6;
        closeY = winTop + 6;

        int n = Math.max(1, bets().length);
        // Bet button width is clamped to 24..56; for example, winW 620 with 6 bets gives 540/6 − 4
        // = 86, which is capped to 56.
        betBtnW = Math.max(24, Math.min(56, (winW - 80) / n - 4));
        betsX = winLeft + 62;
        betsY = winTop + 28;

        areaX = winLeft + 8;
        areaY = winTop + 50;
        areaW = winW - 16;
        // The play area is winH − 104 tall (236 at full size), leaving room below for the result
        // line and back button.
        areaH = winTop + winH - 54 - areaY;

        resultY = winTop + winH - 42;
        backX = winLeft + winW / 2 - BACK_W / 2;
        backY = winTop + winH - BACK_H - 6;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.delta = delta;
        layout();

        context.method_25294(0, 0, field_22789, field_22790, 0xFF0B0D12);
        context.method_25294(winLeft, winTop, winLeft + winW, winTop + winH, 0xFF15181E);
        border(context, winLeft, winTop, winW, winH, 0xFF2A2F3A);

        // Title
        context.method_51439(client.field_1772,
                class_2561.method_43470(t(titleKey())).method_27692(class_124.field_1067),
                winLeft + 10, winTop + 9, 0xFFF5C542, false);

        // Balance on the right
        String coins = t("brarorex.balance") + ": " + coins();
        context.method_51439(client.field_1772, class_2561.method_43470(coins),
                winLeft + winW - 30 - client.field_1772.method_1727(coins), winTop + 9, 0xFFF5C542, false);

        // Close button
        drawButton(context, closeX, closeY, CLOSE_W, CLOSE_H, "x", mouseX, mouseY, 0xFF3A1E1E, 0xFFFF8A8A);

        // Bet line
        context.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.bet")),
                winLeft + 10, betsY + 5, 0xAAAAAA, false);
        int[] list = bets();
        for (int i = 0; i < list.length; i++) {
            int bx = betsX + i * (betBtnW + 4);
            boolean selected = i == betIndex;
            // Bets the player cannot afford are greyed out but stay clickable.
            boolean afford = coins() >= list[i];
            drawButton(context, bx, betsY, betBtnW, BET_H, String.valueOf(list[i]),
                    mouseX, mouseY, selected ? 0xFF2E7D32 : 0xFF2A2F3A, afford ? 0xFFFFFF : 0xFF777777);
        }

        // Playing field
        renderGame(context, mouseX, mouseY);

        // Result line
        if (!resultText.isEmpty()) {
            drawCentered(context, resultText, winLeft + winW / 2, resultY, resultColor);
        }

        // Back button
        drawButton(context, backX, backY, BACK_W, BACK_H, t("brarorex.back"), mouseX, mouseY, 0xFF2A2F3A, 0xFFFFFF);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int mx = (int) mouseX;
        int my = (int) mouseY;

        // Close and back are checked before anything else and use inclusive bounds, like hover().
        if (mx >= closeX && mx <= closeX + CLOSE_W && my >= closeY && my <= closeY + CLOSE_H) {
            closeOrReturn();
            return true;
        }
        if (mx >= backX && mx <= backX + BACK_W && my >= backY && my <= backY + BACK_H) {
            closeOrReturn();
            return true;
        }

        int[] list = bets();
        for (int i = 0; i < list.length; i++) {
            int bx = betsX + i * (betBtnW + 4);
            if (mx >= bx && mx <= bx + betBtnW && my >= betsY && my <= betsY + BET_H) {
                // Bet changes are ignored while busy, but the click is still consumed so it never
                // reaches the play area.
                if (!busy() && betIndex != i) {
                    betIndex = i;
                    CasinoSounds.bet();
                }
                return true;
            }
        }

        if (clickGame(mouseX, mouseY, button)) return true;
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key code 256 is GLFW's Escape; it goes through closeOrReturn, so a busy screen stays
        // open and the key is still consumed.
        if (keyCode == 256) {
            closeOrReturn();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    protected void closeOrReturn() {
        if (busy()) return;
        // Returns to the casino screen rather than closing to the game.
        client.method_1507(parent);
    }

    protected int coins() {
        // Without a parent screen the balance reads 0, so every bet then counts as unaffordable.
        return parent == null ? 0 : parent.countCoins();
    }

    // ======================================================================
    // Render helpers
    // ======================================================================

    private static final Map<String, class_1799> ITEMS = new HashMap<>();

    protected static class_1799 item(String id) {
        return ITEMS.computeIfAbsent(id, key -> {
            try {
                class_2960 ident = class_2960.method_12829(key);
                // An id that cannot be parsed, an unknown item or any exception becomes the empty
                // stack, which the draw helpers skip.
                if (ident == null) {
                    return class_1799.field_8037;
                }
                class_1792 it = class_7923.field_41178.method_10223(ident);
                return it == null ? class_1799.field_8037 : new class_1799(it);
            } catch (Throwable e) {
                return class_1799.field_8037;
            }
        });
    }

    /** Renders an item scaled from its top-left corner without mutating cached stacks. */
    protected void drawItemScaled(class_332 ctx, String itemId, int x, int y, float scale) {
        class_1799 stack = item(itemId);
        if (stack.method_7960()) {
            return;
        }
        ctx.method_51448().method_22903();
        // Translate, then scale, so the 16 px item covers 16·scale pixels from (x, y); the
        // push/pop pair keeps this transform from reaching later draws.
        ctx.method_51448().method_46416(x, y, 0f);
        ctx.method_51448().method_22905(scale, scale, 1f);
        ctx.method_51427(stack, 0, 0);
        ctx.method_51448().method_22909();
    }

    protected void drawItemCentered(class_332 ctx, String itemId, int cx, int cy, float scale) {
        // Items are 16 px, so half their size is 8·scale; for example, scale 2 at cx 100 gives ix
        // 84 and a 32 px item.
        int ix = Math.round(cx - 8f * scale);
        int iy = Math.round(cy - 8f * scale);
        drawItemScaled(ctx, itemId, ix, iy, scale);
    }

    protected void drawItemRotated(class_332 ctx, String itemId, int cx, int cy, float scale, float degrees) {
        class_1799 stack = item(itemId);
        if (stack.method_7960()) {
            return;
        }
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(cx, cy, 0f);
        // Rotates about (cx, cy), then draws at (−8, −8) so the item's centre sits on the pivot.
        ctx.method_51448().method_22907(new Quaternionf().rotateZ((float) Math.toRadians(degrees)));
        ctx.method_51448().method_22905(scale, scale, 1f);
        ctx.method_51427(stack, -8, -8);
        ctx.method_51448().method_22909();
    }

    /** Word-wrapped text; returns the Y of the next line. */
    protected int drawWrapped(class_332 ctx, String text, int x, int y, int maxWidth, int color) {
        if (text == null || text.isEmpty()) return y;
        StringBuilder line = new StringBuilder();
        // Splits on single spaces; a word wider than maxWidth starts its own line and is drawn
        // unbroken.
        for (String word : text.split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
            // A line is flushed only when the next word would overflow it, and lines are 11 px
            // apart.
            if (client.field_1772.method_1727(next) > maxWidth && !line.isEmpty()) {
                ctx.method_51439(client.field_1772, class_2561.method_43470(line.toString()), x, y, color, false);
                y += 11;
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(next);
            }
        }
        if (!line.isEmpty()) {
            ctx.method_51439(client.field_1772, class_2561.method_43470(line.toString()), x, y, color, false);
            y += 11;
        }
        return y;
    }

    /** Quadratic ease-out: t ∈ [0,1]. */
    protected static double easeOut(double t) {
        double c = Math.max(0.0, Math.min(1.0, t));
        // For example, t = 0.5 gives 0.75; inputs outside 0..1 are clamped first.
        return 1.0 - (1.0 - c) * (1.0 - c);
    }

    /** Quadratic ease-in (gravity-like). */
    protected static double easeIn(double t) {
        double c = Math.max(0.0, Math.min(1.0, t));
        // For example, t = 0.5 gives 0.25.
        return c * c;
    }

    protected boolean hover(int mouseX, int mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
    }

    protected void drawButton(class_332 ctx, int x, int y, int w, int h, String label,
                              int mouseX, int mouseY, int bg, int textColor) {
        boolean hovered = hover(mouseX, mouseY, x, y, w, h);
        // When hovered, the background is lifted by 30 per channel, and a translucent white line
        // marks the top edge.
        ctx.method_25294(x, y, x + w, y + h, hovered ? brighten(bg, 30) : bg);
        ctx.method_25294(x, y, x + w, y + 1, 0x33FFFFFF);
        // (h − 8) / 2 centres an 8 px text line; for example, h = 20 starts the text 6 px down.
        drawCentered(ctx, label, x + w / 2, y + (h - 8) / 2, textColor);
    }

    protected void drawCentered(class_332 ctx, String label, int cx, int y, int color) {
        int tw = client.field_1772.method_1727(label);
        ctx.method_51439(client.field_1772, class_2561.method_43470(label), cx - tw / 2, y, color, false);
    }

    /** Hairline border drawn in four strips. */
    protected void border(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y, x + 1, y + h, color);
        ctx.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    protected static int brighten(int color, int amount) {
        // The unsigned shift keeps alpha at 0..255 even when the top bit is set.
        int a = (color >>> 24);
        int r = Math.min(0xFF, ((color >> 16) & 0xFF) + amount);
        int g = Math.min(0xFF, ((color >> 8) & 0xFF) + amount);
        int b = Math.min(0xFF, (color & 0xFF) + amount);
        // Each channel is clamped at 255 and alpha is kept; for example, 0xFF2A2F3A with 30 added
        // gives 0xFF484D58.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    protected static String fmt(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    protected String t(String key, Object... args) {
        // With no arguments the key is translated as is; otherwise the arguments are formatted
        // into the translation.
        return args == null || args.length == 0 ? class_1074.method_4662(key) : class_1074.method_4662(key, args);
    }
}
