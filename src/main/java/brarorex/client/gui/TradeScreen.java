/*
 * Shows a trade with one partner based solely on the latest server sync, which is read from
 * ClientCasinoState on every frame and every click. Clicks and Escape become TradeActionC2S
 * messages; the screen itself never moves items. What is drawn depends on the sync state: an empty
 * notice, an incoming invitation with accept and decline, a finished notice, or otherwise two
 * offer panels with ready and cancel buttons above the player's inventory grid. layout()
 * recomputes all geometry from the screen size before each render and each click, so drawing and
 * hit testing agree after a resize.
 */
package brarorex.client.gui;

import brarorex.client.net.CasinoClientNet;
import brarorex.client.net.ClientCasinoState;
import brarorex.client.sound.CasinoSounds;
import brarorex.network.payload.TradePayloads;

import java.util.List;

import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Player-to-player trade window.
 *
 * Flow: invitation screen (accept / decline) -> offer view where you click your own inventory
 * stacks to add them and your offer rows to remove them -> both press READY.
 */
public class TradeScreen extends class_437 {
    /**
     * Preferred window size; layout shrinks it so at least 4 px remain on each side.
     */
    private static final int BASE_W = 470;
    private static final int BASE_H = 300;

    private final class_310 client = class_310.method_1551();
    private final class_437 returnTo;
    private final boolean openWindow;
    private boolean accepted;

    // geometry (recomputed by layout())
    private int winLeft, winTop, winW, winH;
    private int closeX, closeY;   private static final int CLOSE_W = 16, CLOSE_H = 16;
    private int myPanelX, myPanelY, panelW, panelH;
    private int theirPanelX;
    private static final int OFFER_ROW_H = 20;
    private int readyX, readyY;
    private int cancelX, cancelY;
    private static final int BTN_W = 140, BTN_H = 24;
    private int invX, invY;
    private static final int CELL = 18;
    /**
     * 36 cells, 9 per row. Slot index i is drawn at column i % 9, row i / 9, and that same index
     * is sent when the slot is added.
     */
    private static final int INV_COLS = 9, INV_ROWS = 4; // player: 3 main + 1 hotbar

    public TradeScreen(boolean openWindow) {
        super(class_2561.method_43470("Trade"));
        this.openWindow = openWindow;
        this.accepted = openWindow;
        // Keeps whatever screen the client held when this one was built; returnScreen hands it
        // back.
        this.returnTo = client.field_1755;
    }

    public class_437 returnScreen() { return returnTo; }
    @Override public boolean method_25421() { return false; }

    @Override
    protected void method_25426() {
        layout();
    }

    private void layout() {
        // Example on a 400 x 250 screen: winW = min(470, 392) = 392, winH = min(300, 242) = 242,
        // so winLeft = winTop = 4.
        winW = Math.min(BASE_W, this.field_22789 - 8);
        winH = Math.min(BASE_H, this.field_22790 - 8);
        winLeft = (this.field_22789 - winW) / 2;
        winTop = (this.field_22790 - winH) / 2;

        closeX = winLeft + winW - CLOSE_W - 6;
        closeY = winTop + 6;

        // Two equal panels with 12 px outer margins and a 12 px gap between them: (392 - 36) / 2 =
        // 178 px each in the example.
        panelW = (winW - 36) / 2;
        panelH = 70;
        myPanelX = winLeft + 12;
        theirPanelX = winLeft + winW - 12 - panelW;
        myPanelY = winTop + 44;

        int gridW = INV_COLS * CELL;
        invX = winLeft + (winW - gridW) / 2;
        // The inventory grid is 162 px wide and centred, and it ends 12 px above the window bottom
        // under its 72 px of rows.
        invY = winTop + winH - (INV_ROWS * CELL + 12);

        readyX = winLeft + 12;
        // Ready and cancel share one row at winTop + 122, which is 8 px below the panels that end
        // at winTop + 114.
        readyY = winTop + panelH + 52;
        cancelX = winLeft + winW - 12 - BTN_W;
        cancelY = readyY;
    }

    /**
     * Latest trade sync; it may be null before any has arrived.
     */
    private TradePayloads.TradeSyncS2C sync() { return ClientCasinoState.trade(); }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        layout();
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF0B0D12);
        ctx.method_25294(winLeft, winTop, winLeft + winW, winTop + winH, 0xFF15181E);
        border(ctx, winLeft, winTop, winW, winH, 0xFF2A2F3A);

        TradePayloads.TradeSyncS2C s = sync();
        // Falls back to "?" when there is no sync or the partner name is empty.
        String partner = s != null && !s.partner().isEmpty() ? s.partner() : "?";
        ctx.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.trade.title", partner)).method_27692(class_124.field_1067),
                winLeft + 10, winTop + 9, 0xFFF5C542, false);
        drawButton(ctx, closeX, closeY, CLOSE_W, CLOSE_H, "x", mouseX, mouseY, 0xFF3A1E1E, 0xFFFF8A8A);

        // Render order by state: no trade, then incoming invitation, then finished. Any other
        // state falls through to the offer view.
        if (s == null || s.state() == TradePayloads.STATE_NONE) {
            drawCentered(ctx, t("brarorex.trade.none"), winTop + winH / 2, 0xAAAAAA);
            return;
        }

        if (s.state() == TradePayloads.STATE_INCOMING) {
            drawCentered(ctx, t("brarorex.trade.incoming", partner), winTop + winH / 2 - 24, 0xFFFFFF);
            int bw = 120, bh = 24;
            // Both buttons are 120 px wide and sit 8 px either side of the screen centre. The
            // click handler repeats these numbers, so both must change together.
            drawButton(ctx, this.field_22789 / 2 - bw - 8, winTop + winH / 2, bw, bh,
                    t("brarorex.trade.accept"), mouseX, mouseY, 0xFF16A34A, 0xFFFFFF);
            drawButton(ctx, this.field_22789 / 2 + 8, winTop + winH / 2, bw, bh,
                    t("brarorex.trade.decline"), mouseX, mouseY, 0xFF7F1D1D, 0xFFFFFF);
            return;
        }

        if (s.state() == TradePayloads.STATE_DONE) {
            drawCentered(ctx, t("brarorex.trade.finished"), winTop + winH / 2, 0xFF55FF55);
            return;
        }

        // OFFERING
        drawOfferPanel(ctx, myPanelX, myPanelY, panelW, panelH,
                t("brarorex.trade.you_offer") + (s.myReady() ? "  " + t("brarorex.trade.ready_ok") : ""),
                s.mine(), s.myReady(), mouseX, mouseY, true);
        drawOfferPanel(ctx, theirPanelX, myPanelY, panelW, panelH,
                t("brarorex.trade.he_offers") + (s.theirReady() ? "  " + t("brarorex.trade.ready_ok") : ""),
                s.theirs(), s.theirReady(), mouseX, mouseY, false);

        ctx.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.trade.hint")).method_27692(class_124.field_1063),
                winLeft + 12, readyY + BTN_H + 8, 0x888888, false);

        // Ready looks enabled only while at least one side offers something. The click handler
        // also accepts it whenever the player is already ready, so unready always works.
        boolean canReady = !s.mine().isEmpty() || !s.theirs().isEmpty();
        drawButton(ctx, readyX, readyY, BTN_W, BTN_H,
                s.myReady() ? t("brarorex.trade.unready") : t("brarorex.trade.ready"),
                mouseX, mouseY, s.myReady() ? 0xFFB45309 : (canReady ? 0xFF16A34A : 0xFF3A3A3A),
                canReady ? 0xFFFFFF : 0xFF909090);
        ctx.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.trade.their_ready") + ": " + (s.theirReady() ? t("brarorex.trade.yes") : t("brarorex.trade.no"))),
                cancelX - 150, cancelY + 8, s.theirReady() ? 0xFF55FF55 : 0xAAAAAA, false);
        drawButton(ctx, cancelX, cancelY, BTN_W, BTN_H, t("brarorex.trade.cancel"), mouseX, mouseY, 0xFF7F1D1D, 0xFFFFFF);

        drawInventory(ctx, mouseX, mouseY);
    }

    /**
     * Rows start 22 px below the panel top and are 20 px apart. A row is drawn only while rowY +
     * 16 stays above the panel bottom. With a 70 px panel that allows rows at +22 and +42 only, so
     * at most two stacks show. Only the player's own panel gets the red hover tint.
     */
    private void drawOfferPanel(class_332 ctx, int x, int y, int w, int h, String title,
                                List<class_1799> items, boolean ready, int mx, int my, boolean clickable) {
        ctx.method_25294(x, y, x + w, y + h, 0xFF1B1E25);
        border(ctx, x, y, w, h, ready ? 0xFF16A34A : 0xFF2A2F3A);
        ctx.method_51439(client.field_1772, class_2561.method_43470(title), x + 6, y + 5,
                ready ? 0xFF55FF55 : 0xFFFFFF, false);
        ctx.method_25294(x + 6, y + 17, x + w - 6, y + 18, 0xFF2A2F3A);
        if (items.isEmpty()) {
            ctx.method_51439(client.field_1772, class_2561.method_43470("—"), x + 6, y + 24, 0x666666, false);
        }
        int rowY = y + 22;
        for (int i = 0; i < items.size() && rowY + 16 < y + h; i++, rowY += OFFER_ROW_H) {
            class_1799 st = items.get(i);
            ctx.method_51427(st, x + 6, rowY);
            ctx.method_51439(client.field_1772, class_2561.method_43470(st.method_7964().getString()),
                    x + 28, rowY + 4, 0xDDDDDD, false);
            ctx.method_51439(client.field_1772, class_2561.method_43470("x" + st.method_7947()),
                    x + w - 28, rowY + 4, 0xAAAAAA, false);
            if (clickable) {
                boolean hovered = mx >= x + 4 && mx <= x + w - 4 && my >= rowY - 2 && my <= rowY + 16;
                if (hovered) ctx.method_25294(x + 4, rowY - 2, x + w - 4, rowY + 16, 0x33FF5555);
            }
        }
    }

    /**
     * Without a player only the dark backdrop is drawn. Otherwise all 36 cells are drawn, with
     * stacks in the occupied slots and a light tint on the hovered cell.
     */
    private void drawInventory(class_332 ctx, int mx, int my) {
        ctx.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.trade.inventory")).method_27692(class_124.field_1080),
                invX, invY - 12, 0xAAAAAA, false);
        int gridW = INV_COLS * CELL + 2;
        int gridH = INV_ROWS * CELL + 2;
        ctx.method_25294(invX - 2, invY - 2, invX + gridW, invY + gridH, 0xFF111318);
        if (client.field_1724 == null) return;
        class_2371<class_1799> inv = client.field_1724.method_31548().field_7547;
        for (int i = 0; i < INV_COLS * INV_ROWS; i++) {
            int col = i % INV_COLS;
            int row = i / INV_COLS;
            int cx = invX + col * CELL;
            int cy = invY + row * CELL;
            ctx.method_25294(cx, cy, cx + CELL - 1, cy + CELL - 1, 0xFF20242C);
            // Slots beyond the list size, and empty stacks, stay blank.
            if (i < inv.size() && !inv.get(i).method_7960()) {
                ctx.method_51427(inv.get(i), cx + 1, cy + 1);
            }
            boolean hovered = mx >= cx && mx < cx + CELL && my >= cy && my < cy + CELL;
            if (hovered) ctx.method_25294(cx, cy, cx + CELL - 1, cy + CELL - 1, 0x44FFFFFF);
        }
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // No vanilla blur/dim — the window paints its own background.
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int mx = (int) mouseX;
        int my = (int) mouseY;
        // Geometry is refreshed before hit testing, so click boxes match the current screen size.
        layout();
        TradePayloads.TradeSyncS2C s = sync();
        // With no sync the click goes to the base handler. Every other path returns true,
        // consuming the click.
        if (s == null) return super.method_25402(mouseX, mouseY, button);

        // Close button: cancels an open trade, otherwise declines.
        if (mx >= closeX && mx <= closeX + CLOSE_W && my >= closeY && my <= closeY + CLOSE_H) {
            CasinoSounds.click();
            // An open trade is cancelled. In any other state, including done or none, a decline is
            // sent instead.
            if (s.state() == TradePayloads.STATE_OPEN) CasinoClientNet.send(new TradePayloads.TradeActionC2S(TradePayloads.ACT_CANCEL, "", 0));
            else CasinoClientNet.send(new TradePayloads.TradeActionC2S(TradePayloads.ACT_DECLINE, "", 0));
            return true;
        }

        if (s.state() == TradePayloads.STATE_INCOMING) {
            int bw = 120, bh = 24;
            // These hit boxes repeat the render geometry: accept spans centre - 128 to centre - 8,
            // decline spans centre + 8 to centre + 128, both on the 24 px row at the window
            // middle. Any other click in this state is swallowed.
            if (my >= winTop + winH / 2 && my <= winTop + winH / 2 + bh) {
                if (mx >= this.field_22789 / 2 - bw - 8 && mx <= this.field_22789 / 2 - 8) {
                    accepted = true;
                    CasinoClientNet.send(new TradePayloads.TradeActionC2S(TradePayloads.ACT_ACCEPT, "", 0));
                    CasinoSounds.coinBuy();
                    return true;
                }
                if (mx >= this.field_22789 / 2 + 8 && mx <= this.field_22789 / 2 + 8 + bw) {
                    CasinoClientNet.send(new TradePayloads.TradeActionC2S(TradePayloads.ACT_DECLINE, "", 0));
                    CasinoSounds.click();
                    return true;
                }
            }
            return true;
        }

        if (s.state() != TradePayloads.STATE_OPEN) return true; // DONE / other: close button only

        // remove own offered item by clicking its row
        int rowY = myPanelY + 22;
        // Walks the same visible rows as drawOfferPanel, so only displayed stacks can be removed.
        // The row index i is sent as the offer position.
        for (int i = 0; i < s.mine().size() && rowY + 16 < myPanelY + panelH; i++, rowY += OFFER_ROW_H) {
            if (mx >= myPanelX + 4 && mx <= myPanelX + panelW - 4 && my >= rowY - 2 && my <= rowY + 16) {
                CasinoClientNet.send(new TradePayloads.TradeActionC2S(TradePayloads.ACT_REMOVE_ITEM, "", i));
                CasinoSounds.click();
                return true;
            }
        }
        // add an inventory stack
        if (client.field_1724 != null) {
            class_2371<class_1799> inv = client.field_1724.method_31548().field_7547;
            for (int idx = 0; idx < INV_COLS * INV_ROWS; idx++) {
                int col = idx % INV_COLS;
                int row = idx / INV_COLS;
                int cx = invX + col * CELL;
                int cy = invY + row * CELL;
                // Example: a click in column 3, row 1 maps to slot 12. An empty or out-of-range
                // slot sends nothing but still consumes the click.
                if (mx >= cx && mx < cx + CELL && my >= cy && my < cy + CELL) {
                    if (idx < inv.size() && !inv.get(idx).method_7960()) {
                        CasinoClientNet.send(new TradePayloads.TradeActionC2S(TradePayloads.ACT_ADD_ITEM, "", idx));
                        CasinoSounds.click();
                    }
                    return true;
                }
            }
        }
        // Sends 1 when not ready and 0 when ready. The guard lets an already ready player withdraw
        // even when both offers are empty.
        if (mx >= readyX && mx <= readyX + BTN_W && my >= readyY && my <= readyY + BTN_H
                && (s.myReady() || !s.mine().isEmpty() || !s.theirs().isEmpty())) {
            CasinoClientNet.send(new TradePayloads.TradeActionC2S(TradePayloads.ACT_SET_READY, "", s.myReady() ? 0 : 1)); // toggle ready
            CasinoSounds.click();
            return true;
        }
        if (mx >= cancelX && mx <= cancelX + BTN_W && my >= cancelY && my <= cancelY + BTN_H) {
            CasinoClientNet.send(new TradePayloads.TradeActionC2S(TradePayloads.ACT_CANCEL, "", 0));
            CasinoSounds.click();
            return true;
        }
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape cancels an open trade or declines an invitation, and does nothing in other
        // states. It returns true without calling super, so the base handler never receives it.
        if (keyCode == 256) { // ESC
            TradePayloads.TradeSyncS2C s = sync();
            if (s != null && s.state() == TradePayloads.STATE_OPEN) CasinoClientNet.send(new TradePayloads.TradeActionC2S(TradePayloads.ACT_CANCEL, "", 0));
            else if (s != null && s.state() == TradePayloads.STATE_INCOMING) CasinoClientNet.send(new TradePayloads.TradeActionC2S(TradePayloads.ACT_DECLINE, "", 0));
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    // ---- drawing helpers ----

    private void drawCentered(class_332 ctx, String text, int y, int color) {
        // Centres the text on the full screen width; the window is centred too, so it also lands
        // mid-window.
        int w = client.field_1772.method_1727(text);
        ctx.method_51439(client.field_1772, class_2561.method_43470(text), (this.field_22789 - w) / 2, y, color, false);
    }

    private void drawButton(class_332 ctx, int x, int y, int w, int h, String label,
                            int mx, int my, int bg, int textColor) {
        // The hover test includes the right and bottom edges, and a hovered button is drawn 30
        // brighter per channel. A 1 px light strip marks the top. The label assumes 8 px text
        // height, so it sits (24 - 8) / 2 = 8 px down on a 24 px button.
        boolean hovered = mx >= x && mx <= x + w && my >= y && my <= y + h;
        ctx.method_25294(x, y, x + w, y + h, hovered ? brighten(bg, 30) : bg);
        ctx.method_25294(x, y, x + w, y + 1, 0x33FFFFFF);
        int tw = client.field_1772.method_1727(label);
        ctx.method_51439(client.field_1772, class_2561.method_43470(label), x + (w - tw) / 2, y + (h - 8) / 2, textColor, false);
    }

    /**
     * Four 1 px strips along the inside edges of the rectangle, so the outline never extends past
     * x + w or y + h.
     */
    private void border(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y, x + 1, y + h, color);
        ctx.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Adds amount to each colour channel, capped at 255, and keeps alpha. For example, 0xFF16A34A
     * plus 30 gives 0xFF34C168.
     */
    private static int brighten(int color, int amount) {
        int a = (color >>> 24);
        int r = Math.min(255, ((color >> 16) & 0xFF) + amount);
        int g = Math.min(255, ((color >> 8) & 0xFF) + amount);
        int b = Math.min(255, (color & 0xFF) + amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Looks up the translation key and formats it with the given arguments.
     */
    private String t(String key, Object... args) { return class_1074.method_4662(key, args); }
}
