/*
 * Draws the main casino menu: one window with five tabs for cases, battle, upgrade, games and
 * stats, a footer with coin-exchange and trade buttons and the chip balance, a notice bar, a
 * fading side feed, and two modal overlays for exchanging coins and picking a trade partner. Both
 * the draw path and the click path call layout() first, so every hit test uses the same rectangles
 * that were last drawn. Drawing reads server-synced data from ClientCasinoState. Clicks either
 * send payloads through CasinoClientNet or switch to a child screen that gets this screen as its
 * parent. The tick method drains errors and coin-exchange results from ClientCasinoState and
 * counts down the pending and notice timers.
 */
package brarorex.client.gui;

import brarorex.BraroRexMod;
import brarorex.client.net.CasinoClientNet;
import brarorex.client.net.ClientCasinoState;
import brarorex.client.sound.CasinoSounds;
import brarorex.common.casebattle.Case;
import brarorex.common.casebattle.CaseRegistry;
import brarorex.common.config.CasinoConfig;
import brarorex.common.currency.Currency;
import brarorex.common.loot.WeaponPool;
import brarorex.network.payload.BattlePayloads;
import brarorex.network.payload.EconomyPayloads;
import brarorex.network.payload.TradePayloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
import net.minecraft.class_640;
import net.minecraft.class_746;
import net.minecraft.class_7923;

/**
 * Holds all UI state in instance fields. While either overlay flag is set, that overlay takes
 * every click and the tabs and footer ignore input.
 */
public class CasinoScreen extends class_437 {

    /**
     * Preferred window size. layout() shrinks it to the screen size minus 8 pixels when the screen
     * is smaller; a 500-pixel-wide screen gives winW 492.
     */
    private static final int BASE_W = 560;
    private static final int BASE_H = 330;

    private final class_746 player;
    /**
     * Client handle fetched once when the screen object is built and used for the font, the
     * connection, resources and screen switching.
     */
    private final class_310 client = class_310.method_1551();

    /**
     * Tab indices double as indices into tabX, and TABS is their count and sizes that array. A new
     * tab needs a constant below TABS, a drawTab call and a click branch.
     */
    private static final int TAB_CASES = 0,
            TAB_BATTLE = 1,
            TAB_UPGRADE = 2,
            TAB_GAMES = 3,
            TAB_STATS = 4,
            TABS = 5;
    private int selectedTab = TAB_CASES;

    /**
     * Pixel offset of the case list. The scroll handler clamps it to between 0 and the total row
     * height minus the visible height.
     */
    private int scrollY = 0;

    /**
     * When set, the coin shop overlay is drawn on top and consumes all clicks until it is closed.
     */
    private boolean showCoinShop = false;

    private boolean showTradePicker = false;
    /**
     * Index of the first player row shown in the trade picker. renderTradePicker clamps it,
     * because the player count can change between frames.
     */
    private int tradeScroll = 0;

    /**
     * Switches the shop between turning currency items into chips and turning chips back into
     * currency. It changes the labels, the affordability test and the flag sent in the exchange
     * payload.
     */
    private boolean sellMode = false;

    // Ticks left to wait for the server's answer to a coin exchange
    private int coinPending = 0;

    /**
     * Message shown above the footer while noticeTicks is above zero. It is filled from server
     * errors or a failed coin exchange, and each of these sets it for 100 ticks.
     */
    private String notice = "";
    private int noticeColor = 0xFFFFFF;
    private int noticeTicks = 0;

    /**
     * Window rectangle, recomputed from the screen size by layout().
     */
    private int winLeft, winTop, winW, winH;

    private int closeX, closeY;
    private static final int CLOSE_W = 16, CLOSE_H = 16;

    private int tabY, tabH, tabW;
    /**
     * Left edge of each tab, filled left to right by layout() with a stride of tabW plus 6.
     */
    private final int[] tabX = new int[TABS];

    /**
     * Area the active tab draws into. It starts 8 pixels below the tab strip and stops 30 pixels
     * above the window bottom to leave room for the footer.
     */
    private int contentLeft, contentRight, contentTop, contentBottom;

    private int buyX, buyY;
    private static final int BUY_W = 120, BUY_H = 18;

    private int tradeX, tradeY;
    private static final int TRADE_W = 130, TRADE_H = 18;

    /**
     * Each case row takes ROW_H plus ROW_GAP, a 46-pixel stride, which both rowY() and the scroll
     * limit rely on.
     */
    private static final int ROW_H = 40;
    private static final int ROW_GAP = 6;

    private static final int ROW_OPEN_W = 78;
    private static final int ROW_OPEN_H = 22;

    /**
     * Static cache of whether a texture resource exists. It outlives any single screen, and a
     * stored answer is reused for the life of the class rather than looked up again.
     */
    private static final Map<class_2960, Boolean> TEX_CACHE = new HashMap<>();

    /**
     * Optional logo. The title text moves right only when this resource is found.
     */
    private static final class_2960 LOGO = class_2960.method_60655("brarorex", "textures/gui/logo.png");

    /**
     * One button position shared by the battle and upgrade tabs. Each tab draws its own label
     * there and has its own click branch.
     */
    private int upBtnX, upBtnY;
    private static final int UP_BTN_W = 200, UP_BTN_H = 28;

    private int resetX, resetY;
    private static final int RESET_W = 160, RESET_H = 22;

    /**
     * Coin shop panel, centred on the whole screen rather than on the window.
     */
    private int csX, csY, csW, csH;
    private static final int CS_BTN_W = 190, CS_BTN_H = 30;
    private static final int CS_COLS = 2;

    /**
     * Trade picker panel. At most TP_MAX rows of TP_ROW_H pixels are listed, starting 40 pixels
     * below its top.
     */
    private int tpX, tpY, tpW, tpH;
    private static final int TP_ROW_H = 18, TP_MAX = 8;

    /**
     * GAME_COUNT must equal the number of GAME_CARDS rows. The GAME_ constants index those rows,
     * gameEnabled() and openGame().
     */
    private static final int GAME_COUNT = 5;
    private static final int GAME_ROULETTE = 0, GAME_SLOTS = 1, GAME_CASCADE = 2, GAME_CRASH = 3, GAME_MINES = 4;
    private static final int GAME_COLS = 2, GAME_GAP = 6;

    /**
     * Stores the player whose inventory supplies the balances. The counting helpers return 0 if it
     * is null.
     */
    public CasinoScreen(class_746 player) {
        super(class_2561.method_43470("Case Battle"));
        this.player = player;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Sets up the screen: computes the layout, then asks the server for the player's stats (false
     * here, true from the reset button) and for a battle refresh, so that the stats and battle
     * tabs have data to show.
     */
    @Override
    protected void method_25426() {
        layout();
        CasinoClientNet.send(new EconomyPayloads.StatsRequestC2S(false));
        CasinoClientNet.send(new BattlePayloads.BattleActionC2S(BattlePayloads.ACT_REFRESH, "", "", 0));
    }

    /**
     * Derives every rectangle from the current screen size in field_22789 (width) and field_22790
     * (height). For an 854 by 480 screen this gives winW 560, winH 330, winLeft 147 and winTop 75.
     */
    private void layout() {
        winW = Math.min(BASE_W, field_22789 - 8);
        winH = Math.min(BASE_H, field_22790 - 8);
        winLeft = (field_22789 - winW) / 2;
        winTop = (field_22790 - winH) / 2;

        closeX = winLeft + winW - CLOSE_W - 6;
        closeY = winTop + 6;

        tabY = winTop + 26;
        tabH = 22;
        // Tab width is capped at 108. With winW 560, (560 - 40) / 5 = 104, and the last tab ends
        // at winLeft + 8 + 4 * 110 + 104 = winLeft + 552, inside the window.
        tabW = Math.min(108, (winW - 40) / TABS);
        tabX[0] = winLeft + 8;
        for (int i = 1; i < TABS; i++) {
            tabX[i] = tabX[i - 1] + tabW + 6;
        }

        contentLeft = winLeft + 8;
        contentRight = winLeft + winW - 8;
        contentTop = tabY + tabH + 8;
        // With winH 330, content spans winTop + 56 to winTop + 300, a height of 244, which the
        // game card and scroll maths use.
        contentBottom = winTop + winH - 30;

        buyX = winLeft + 8;
        buyY = winTop + winH - 22;
        tradeX = buyX + BUY_W + 8;
        tradeY = buyY;

        // Centres the 200-pixel button horizontally in the content area, 46 pixels below its top.
        upBtnX = contentLeft + (contentRight - contentLeft) / 2 - UP_BTN_W / 2;
        upBtnY = contentTop + 46;
        resetX = contentLeft + (contentRight - contentLeft) / 2 - RESET_W / 2;
        // Anchors the reset button 4 pixels above the content bottom so it stays clear of the
        // top-players list.
        resetY = contentBottom - RESET_H - 4;

        // Caps the shop width at 430, keeping at least 8 pixels of margin per side on narrow
        // screens. The height is fixed at 198.
        csW = Math.min(430, field_22789 - 16);
        csH = 198;
        csX = (field_22789 - csW) / 2;
        csY = (field_22790 - csH) / 2;

        // Picker size is capped at 260 by 202, keeping 20 pixels of margin per side, and centred
        // on the screen.
        tpW = Math.min(260, field_22789 - 40);
        tpH = Math.min(202, field_22790 - 40);
        tpX = (field_22789 - tpW) / 2;
        tpY = (field_22790 - tpH) / 2;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        layout();

        context.method_25294(0, 0, field_22789, field_22790, 0xFF0B0D12);
        context.method_25294(winLeft, winTop, winLeft + winW, winTop + winH, 0xFF15181E);
        border(context, winLeft, winTop, winW, winH, 0xFF2A2F3A);

        // Shifts the title 22 pixels right only when the logo texture is present, leaving room for
        // the 18-pixel icon.
        int titleShift = 0;
        if (texExists(LOGO)) {
            drawTex(context, LOGO, winLeft + 8, winTop + 4, 18, 18, 16, 16);
            titleShift = 22;
        }
        context.method_51439(client.field_1772,
                class_2561.method_43470("CASINO BATTLE").method_27692(class_124.field_1067),
                winLeft + 8 + titleShift, winTop + 9, 0xFFF5C542, false);
        drawButton(context, closeX, closeY, CLOSE_W, CLOSE_H, "x", mouseX, mouseY, 0xFF3A1E1E, 0xFFFF8A8A);

        drawTab(context, tabX[TAB_CASES], tabY, tabW, tabH, t("brarorex.tab.cases"), TAB_CASES, mouseX, mouseY);
        drawTab(context, tabX[TAB_BATTLE], tabY, tabW, tabH, t("brarorex.tab.battle"), TAB_BATTLE, mouseX, mouseY);
        drawTab(context, tabX[TAB_UPGRADE], tabY, tabW, tabH, t("brarorex.tab.upgrade"), TAB_UPGRADE, mouseX, mouseY);
        drawTab(context, tabX[TAB_GAMES], tabY, tabW, tabH, t("brarorex.tab.games"), TAB_GAMES, mouseX, mouseY);
        drawTab(context, tabX[TAB_STATS], tabY, tabW, tabH, t("brarorex.tab.stats"), TAB_STATS, mouseX, mouseY);
        context.method_25294(contentLeft, contentTop - 4, contentRight, contentTop - 3, 0xFF2A2F3A);

        // Any value other than the four named tabs falls through to the stats tab.
        switch (selectedTab) {
            case TAB_CASES -> renderCases(context, mouseX, mouseY);
            case TAB_UPGRADE -> renderUpgradeTab(context, mouseX, mouseY);
            case TAB_BATTLE -> renderBattleTab(context, mouseX, mouseY);
            case TAB_GAMES -> renderGamesTab(context, mouseX, mouseY);
            default -> renderStats(context, mouseX, mouseY);
        }

        context.method_51452();

        context.method_25294(winLeft, winTop + winH - 26, winLeft + winW, winTop + winH, 0xFF111318);
        context.method_25294(winLeft, winTop + winH - 26, winLeft + winW, winTop + winH - 25, 0xFF2A2F3A);
        drawButton(context, buyX, buyY, BUY_W, BUY_H, t("brarorex.coin_exchange"), mouseX, mouseY, 0xFF2E7D32, 0xFFFFFFFF);
        drawButton(context, tradeX, tradeY, TRADE_W, TRADE_H, t("brarorex.trade_button"), mouseX, mouseY, 0xFF1D4ED8, 0xFFFFFFFF);
        // The balance is recounted from the inventory on every frame, so it follows chip changes
        // without any message.
        context.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.balance") + ": " + countCoins())
                        .method_27692(class_124.field_1067),
                tradeX + TRADE_W + 10, buyY + 5, 0xFFFFD700, false);

        // Centres a dark box 6 pixels wider than the text on each side. The box sits between 46
        // and 32 pixels above the window bottom, just over the footer.
        if (noticeTicks > 0 && !notice.isEmpty()) {
            int w = client.field_1772.method_1727(notice);
            context.method_25294(winLeft + winW / 2 - w / 2 - 6, winTop + winH - 46,
                    winLeft + winW / 2 + w / 2 + 6, winTop + winH - 32, 0xCC000000);
            context.method_51439(client.field_1772, class_2561.method_43470(notice),
                    winLeft + winW / 2 - w / 2, winTop + winH - 43, noticeColor, false);
        }

        renderFeed(context);

        // Each overlay is drawn inside a matching push and pop of the matrix stack, moved 300
        // units along the depth axis, so it layers over the content already drawn and the offset
        // does not leak into later drawing.
        if (showCoinShop) {
            context.method_51448().method_22903();
            context.method_51448().method_46416(0.0F, 0.0F, 300.0F);
            renderCoinShop(context, mouseX, mouseY);
            context.method_51448().method_22909();
        }
        if (showTradePicker) {
            context.method_51448().method_22903();
            context.method_51448().method_46416(0.0F, 0.0F, 300.0F);
            renderTradePicker(context, mouseX, mouseY);
            context.method_51448().method_22909();
        }
    }

    /**
     * Drops expired entries first, then lists up to six feed entries in a column just right of the
     * window. Nothing is drawn unless a 180-pixel column fits before the screen edge.
     */
    private void renderFeed(class_332 context) {
        ClientCasinoState.pruneFeed();
        List<ClientCasinoState.Feed> feed = ClientCasinoState.FEED;
        if (feed.isEmpty()) {
            return;
        }
        int y = winTop + 8;
        int x = winLeft + winW + 8;
        if (x + 180 > field_22789) {
            return;
        }
        for (int i = 0; i < Math.min(6, feed.size()); i++) {
            ClientCasinoState.Feed f = feed.get(i);
            // Fade example: an entry 4000 ms old has age 0.5, giving alpha 127. From 8000 ms on,
            // the floor of 0.15 holds alpha at 38, so old entries stay faintly visible.
            float age = (System.currentTimeMillis() - f.at) / 8000f;
            int alpha = (int) (255 * Math.max(0.15f, 1f - age));
            // The background uses half the text alpha in the top byte over black. The text keeps
            // only the low 24 colour bits of the entry and takes this frame's alpha.
            context.method_25294(x, y, x + 178, y + 14, (alpha / 2) << 24);
            context.method_51439(client.field_1772, class_2561.method_43470(f.text),
                    x + 4, y + 3, (alpha << 24) | (f.color & 0xFFFFFF), false);
            y += 16;
        }
    }

    /**
     * Makes sure the registry is filled before reading it. When it is empty, a red message is
     * shown instead of the list.
     */
    private void renderCases(class_332 context, int mouseX, int mouseY) {
        CaseRegistry.ensureInit();
        var cases = CaseRegistry.CASES;
        if (cases.isEmpty()) {
            context.method_51439(client.field_1772,
                    class_2561.method_43470(t("brarorex.no_cases")).method_27692(class_124.field_1061),
                    contentLeft + 4, contentTop + 4, 0xFFFF5555, false);
            return;
        }

        int rowW = contentRight - contentLeft;

        for (int i = 0; i < cases.size(); i++) {
            int ry = rowY(i);
            // Skips rows lying entirely above or below the content area. Rows that are only partly
            // visible are still drawn.
            if (ry + ROW_H < contentTop || ry > contentBottom) {
                continue;
            }
            drawCaseRow(context, contentLeft, ry, rowW, ROW_H, cases.get(i), mouseX, mouseY);
        }
    }

    /**
     * Top of row i after scrolling. With scrollY 20, row 2 sits at contentTop - 20 + 92 =
     * contentTop + 72.
     */
    private int rowY(int i) {
        return contentTop - scrollY + i * (ROW_H + ROW_GAP);
    }

    private void drawCaseRow(class_332 ctx, int x, int y, int w, int h, Case c, int mx, int my) {
        boolean hovered = mx >= x && mx <= x + w && my >= y && my <= y + h;
        ctx.method_25294(x, y, x + w, y + h, hovered ? 0xFF22262F : 0xFF1B1E25);

        // Colour of the left stripe. When the case has no icon item it comes from tierColor by
        // case id; otherwise it is the weapon pool colour of the icon.
        int rc = c.icon.method_7960() ? tierColor(c.id) : WeaponPool.colorOf(c.icon);
        ctx.method_25294(x, y, x + 3, y + h, rc);

        ctx.method_25294(x + 8, y + 4, x + 40, y + 36, 0xFF20242C);

        // A custom icon texture wins. Otherwise the icon item is drawn with a coloured strip above
        // it, and a case with neither shows only the dark square.
        if (texExists(c.iconTexture)) {
            drawTex(ctx, c.iconTexture, x + 8, y + 4, 32, 32, 16, 16);
        } else {
            if (!c.icon.method_7960()) {
                ctx.method_25294(x + 8, y + 4, x + 40, y + 8, rc);
                ctx.method_51427(c.icon, x + 16, y + 12);
            }
        }

        // Falls back to the raw case id when the case has no title key.
        String name = c.titleKey != null ? t(c.titleKey) : c.id;
        ctx.method_51439(client.field_1772,
                class_2561.method_43470(name).method_27692(class_124.field_1067),
                x + 48, y + 8, 0xFFFFFF, false);
        ctx.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.cost") + ": " + c.costCoins() + " " + t("item.brarorex.casino_chip")),
                x + 48, y + 23, 0xFFFFD700, false);

        // The open button is right-aligned with a 6-pixel margin and centred vertically: (40 - 22)
        // / 2 = 9 pixels below the row top.
        int bx = openBtnX(x, w), by = openBtnY(y, h);
        // Affordability only chooses the button colours here. The click handler opens the case
        // screen without checking it.
        boolean can = hasEnoughCoins(c);
        drawButton(ctx, bx, by, ROW_OPEN_W, ROW_OPEN_H, t("brarorex.open_case"), mx, my,
                can ? 0xFF7C3AED : 0xFF3A3A3A, can ? 0xFFFFFF : 0xFF909090);
    }

    private int openBtnX(int rowX, int rowW) {
        return rowX + rowW - ROW_OPEN_W - 6;
    }

    private int openBtnY(int rowY, int rowH) {
        return rowY + (rowH - ROW_OPEN_H) / 2;
    }

    /**
     * Shows whether the player is in a battle, with its id, member count and slot count, or else
     * how many battles are open. It treats a missing sync, before the server has answered, as zero
     * open battles.
     */
    private void renderBattleTab(class_332 context, int mouseX, int mouseY) {
        int x = contentLeft + 10, y = contentTop + 6;
        context.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.battle.title")).method_27692(class_124.field_1067), x, y, 0xFFFFFF, false);
        context.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.battle.desc1")).method_27692(class_124.field_1080), x, y + 16, 0xAAAAAA, false);
        context.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.battle.desc2")).method_27692(class_124.field_1080), x, y + 28, 0xAAAAAA, false);

        BattlePayloads.BattleSyncS2C sync = ClientCasinoState.battle();
        if (sync != null && sync.mine() != null) {
            context.method_51439(client.field_1772,
                    class_2561.method_43470(t("brarorex.battle.you_are_in", sync.mine().id(),
                            sync.mine().members().size(), sync.mine().slots())).method_27692(class_124.field_1065),
                    x, y + 48, 0xFFD700, false);
        } else {
            int open = sync == null ? 0 : sync.open().size();
            context.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.battle.open_count", open)),
                    x, y + 48, 0xBBBBBB, false);
        }

        drawButton(context, upBtnX, upBtnY, UP_BTN_W, UP_BTN_H, t("brarorex.battle.open_window"), mouseX, mouseY, 0xFFB45309, 0xFFFFFF);
    }

    private void renderUpgradeTab(class_332 context, int mouseX, int mouseY) {
        int x = contentLeft + 8, y = contentTop + 6;
        context.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.upgrade_title")).method_27695(class_124.field_1067, class_124.field_1080),
                x, y, 0xFFFFFF, false);
        context.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.upgrade_desc1")).method_27692(class_124.field_1080),
                x, y + 16, 0xAAAAAA, false);
        context.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.upgrade_desc2")).method_27692(class_124.field_1080),
                x, y + 28, 0xAAAAAA, false);
        drawButton(context, upBtnX, upBtnY, UP_BTN_W, UP_BTN_H, t("brarorex.upgrade_open"), mouseX, mouseY, 0xFF7C3AED, 0xFFFFFF);
    }

    /**
     * One row per game: title key, description key and the registry id of the item drawn as its
     * icon. Row order follows the GAME_ constants.
     */
    private static final String[][] GAME_CARDS = {
        {"brarorex.games.roulette", "brarorex.games.roulette.desc", "minecraft:target"},
        {"brarorex.games.slots",    "brarorex.games.slots.desc",    "minecraft:diamond"},
        {"brarorex.games.cascade",  "brarorex.games.cascade.desc",  "minecraft:emerald_block"},
        {"brarorex.games.crash",    "brarorex.games.crash.desc",    "minecraft:firework_rocket"},
        {"brarorex.games.mines",    "brarorex.games.mines.desc",    "minecraft:tnt"},
    };

    /**
     * Two columns split the content width after one 6-pixel gap.
     */
    private int gameCardW() { return (contentRight - contentLeft - GAME_GAP) / GAME_COLS; }
    /**
     * Five games in two columns need (5 + 1) / 2 = 3 rows. With a content height of 244 each card
     * is (244 - 12) / 3 = 77 pixels tall.
     */
    private int gameCardH() {
        int rows = (GAME_COUNT + GAME_COLS - 1) / GAME_COLS;
        return (contentBottom - contentTop - GAME_GAP * (rows - 1)) / rows;
    }
    /**
     * Cards fill row by row, so card 4 lands alone in the left slot of the third row.
     */
    private int gameCardX(int i) { return contentLeft + (i % GAME_COLS) * (gameCardW() + GAME_GAP); }
    private int gameCardY(int i) { return contentTop + (i / GAME_COLS) * (gameCardH() + GAME_GAP); }

    /**
     * Reads each game's on or off state as synced from the server. An unknown index counts as
     * disabled.
     */
    private boolean gameEnabled(int i) {
        return switch (i) {
            case GAME_ROULETTE -> ClientCasinoState.rouletteEnabled();
            case GAME_SLOTS -> ClientCasinoState.slotsEnabled();
            case GAME_CASCADE -> ClientCasinoState.cascadeEnabled();
            case GAME_CRASH -> ClientCasinoState.crashEnabled();
            case GAME_MINES -> ClientCasinoState.minesEnabled();
            default -> false;
        };
    }

    /**
     * Returns the index of the first card containing the point, edges included, or -1 when the
     * point is on no card.
     */
    private int gameAt(int mx, int my) {
        for (int i = 0; i < GAME_COUNT; i++) {
            int x = gameCardX(i), y = gameCardY(i);
            if (mx >= x && mx <= x + gameCardW() && my >= y && my <= y + gameCardH()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the game's screen with this screen as its parent. An unknown index returns this
     * screen, so switching to it changes nothing.
     */
    private class_437 openGame(int i) {
        return switch (i) {
            case GAME_ROULETTE -> new RouletteScreen(player, this);
            case GAME_SLOTS -> new SlotsScreen(player, this);
            case GAME_CASCADE -> new CascadeScreen(player, this);
            case GAME_CRASH -> new CrashScreen(player, this);
            case GAME_MINES -> new MinesScreen(player, this);
            default -> this;
        };
    }

    /**
     * Disabled cards get a muted fill, a reddish border, grey text and a grey play button, and
     * hovering does not highlight them.
     */
    private void renderGamesTab(class_332 context, int mouseX, int mouseY) {
        int cardW = gameCardW(), cardH = gameCardH();
        for (int i = 0; i < GAME_COUNT; i++) {
            int x = gameCardX(i), y = gameCardY(i);
            boolean on = gameEnabled(i);
            boolean hovered = mouseX >= x && mouseX <= x + cardW && mouseY >= y && mouseY <= y + cardH;
            context.method_25294(x, y, x + cardW, y + cardH, hovered && on ? 0xFF20252E : 0xFF1B1F26);
            border(context, x, y, cardW, cardH, on ? (hovered ? 0xFFB8860B : 0xFF2A2F3A) : 0xFF3A2020);

            drawItem(context, GAME_CARDS[i][2], x + 9, y + 9, 1.5f);

            int tx = x + 40, textW = cardW - 56;
            context.method_51439(client.field_1772,
                    class_2561.method_43470(trimTo(t(GAME_CARDS[i][0]), textW)).method_27692(class_124.field_1067),
                    tx, y + 7, on ? 0xFFF5C542 : 0xFF8A8A8A, false);
            // The off label goes 2 pixels under the wrapped description but never lower than 30
            // pixels above the card bottom, so it stays clear of the play button.
            int descEnd = drawWrapped(context, t(GAME_CARDS[i][1]), tx, y + 21, textW, on ? 0xAAAAAA : 0x777777);
            if (!on) {
                context.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.games.off")), tx,
                        Math.min(descEnd + 2, y + cardH - 30), 0xFFFF5555, false);
            }

            int bw = 72, bh = 20;
            // The play button only marks the spot. A click anywhere on an enabled card opens the
            // game.
            int bx = x + cardW - bw - 8, by = y + cardH - bh - 8;
            drawButton(context, bx, by, bw, bh, t("brarorex.games.play"), mouseX, mouseY,
                    on ? 0xFF2E7D32 : 0xFF3A3A3A, on ? 0xFFFFFFFF : 0xFF999999);
        }
    }

    /**
     * Draws the item at (0, 0) after moving and then scaling, so the scale enlarges the icon
     * without moving its top-left corner. An id that resolves to an empty stack draws nothing.
     */
    private void drawItem(class_332 ctx, String itemId, int x, int y, float scale) {
        class_1799 stack = casinoItem(itemId);
        if (stack.method_7960()) {
            return;
        }
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(x, y, 0.0F);
        ctx.method_51448().method_22905(scale, scale, 1.0F);
        ctx.method_51427(stack, 0, 0);
        ctx.method_51448().method_22909();
    }

    /**
     * Caches one stack per item id. Ids that fail to resolve are stored as the empty stack, so the
     * failed lookup is not repeated on every frame.
     */
    private static final Map<String, class_1799> GAME_ICONS = new HashMap<>();

    /**
     * Parses the id and looks the item up in the item registry. A null parse, a null lookup result
     * or any thrown error all give the empty stack.
     */
    private static class_1799 casinoItem(String id) {
        return GAME_ICONS.computeIfAbsent(id, key -> {
            try {
                class_2960 ident = class_2960.method_12829(key);
                if (ident == null) {
                    return class_1799.field_8037;
                }
                class_1792 item = class_7923.field_41178.method_10223(ident);
                return item == null ? class_1799.field_8037
                        : new class_1799(item);
            } catch (Throwable e) {
                return class_1799.field_8037;
            }
        });
    }

    /**
     * Greedy word wrap on single spaces with 11-pixel lines, returning the y just below the last
     * line. If "A B" fits but "A B C" does not, it draws "A B", then "C", and returns y + 22. A
     * single word wider than maxWidth still gets its own unbroken line. Null or empty text returns
     * y unchanged.
     */
    private int drawWrapped(class_332 ctx, String text, int x, int y, int maxWidth, int color) {
        if (text == null || text.isEmpty()) {
            return y;
        }
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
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

    /**
     * Text that fits is returned as is. Otherwise characters are added while the prefix stays
     * within maxWidth - 8, which keeps room for the appended ellipsis.
     */
    private String trimTo(String text, int maxWidth) {
        if (client.field_1772.method_1727(text) <= maxWidth) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (client.field_1772.method_1727(sb.toString() + c) > maxWidth - 8) {
                break;
            }
            sb.append(c);
        }
        return sb + "\u2026";
    }

    /**
     * The left column lists the player's own figures and the right half lists the server's top
     * entries. Until a stats reply has arrived, only a loading line is shown.
     */
    private void renderStats(class_332 context, int mouseX, int mouseY) {
        EconomyPayloads.StatsS2C stats = ClientCasinoState.stats();
        int x = contentLeft + 10, y = contentTop + 6;

        context.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.stats_title")).method_27692(class_124.field_1067),
                x, y, 0xFFFFFF, false);
        if (stats == null) {
            context.method_51439(client.field_1772,
                    class_2561.method_43470(t("brarorex.stats_loading")).method_27692(class_124.field_1080),
                    x, y + 24, 0xAAAAAA, false);
            return;
        }

        EconomyPayloads.StatsEntry me = stats.me();
        int line = y + 22, gap = 13;
        drawStat(context, x, line, t("brarorex.stats_cases"), String.valueOf(me.casesOpened()));
        line += gap;
        drawStat(context, x, line, t("brarorex.stats_spent"), String.valueOf(me.coinsSpent()));
        line += gap;
        drawStat(context, x, line, t("brarorex.stats_won"), String.valueOf(me.coinsWon()));
        line += gap;
        // A net of zero also gets a plus sign and green colour, because the test is net >= 0.
        int net = me.net();
        drawStat(context, x, line, t("brarorex.stats_net"), (net >= 0 ? "+" : "") + net,
                net >= 0 ? 0xFF55FF55 : 0xFFFF5555);
        line += gap;
        drawStat(context, x, line, t("brarorex.stats_items"), String.valueOf(me.itemsWon()));
        line += gap;
        drawStat(context, x, line, t("brarorex.stats_upg_ok"), String.valueOf(me.upgradesWon()));
        line += gap;
        drawStat(context, x, line, t("brarorex.stats_upg_fail"), String.valueOf(me.upgradesLost()));
        line += gap;
        drawStat(context, x, line, t("brarorex.stats_battles"), me.battlesWon() + " / " + me.battlesLost());
        line += gap;
        drawStat(context, x, line, t("brarorex.stats_games"), me.gamesWon() + " / " + me.gamesSpins());
        line += gap;
        drawStat(context, x, line, t("brarorex.stats_biggest_coins"), String.valueOf(me.biggestWinCoins()));
        line += gap;
        // Shows a dash when the biggest item is null or empty.
        drawStat(context, x, line, t("brarorex.stats_biggest"),
                me.biggestItem() == null || me.biggestItem().isEmpty() ? "\u2014" : me.biggestItem());
        line += gap;

        int tx = contentLeft + (contentRight - contentLeft) / 2 + 10;
        context.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.stats_top"))
                .method_27695(class_124.field_1067, class_124.field_1065), tx, y, 0xFFD700, false);
        int ty = y + 20, i = 1;
        // The top list stops before it goes below contentBottom - 30, so entries never overlap the
        // reset button.
        for (EconomyPayloads.StatsEntry e : stats.top()) {
            if (ty > contentBottom - 30) {
                break;
            }
            int c = e.net() >= 0 ? 0xFF55FF55 : 0xFFFF5555;
            context.method_51439(client.field_1772, class_2561.method_43470(i + ". " + e.name()), tx, ty, 0xFFFFFF, false);
            context.method_51439(client.field_1772, class_2561.method_43470((e.net() >= 0 ? "+" : "") + e.net()),
                    tx + 110, ty, c, false);
            ty += 12;
            i++;
        }

        drawButton(context, resetX, resetY, RESET_W, RESET_H, t("brarorex.stats_reset"), mouseX, mouseY, 0xFF444444, 0xFFFFFF);
    }

    /**
     * Uses the default gold colour for the value. Values line up in a column 210 pixels right of
     * the labels.
     */
    private void drawStat(class_332 ctx, int x, int y, String label, String value) {
        drawStat(ctx, x, y, label, value, 0xFFF5C542);
    }

    private void drawStat(class_332 ctx, int x, int y, String label, String value, int valueColor) {
        ctx.method_51439(client.field_1772, class_2561.method_43470(label), x, y, 0xAAAAAA, false);
        ctx.method_51439(client.field_1772, class_2561.method_43470(value).method_27692(class_124.field_1067),
                x + 210, y, valueColor, false);
    }

    /**
     * Centres two 190-pixel columns with a 12-pixel gap. The total width is 392, so with csW 430
     * the first column starts at csX + 19 and the second at csX + 221.
     */
    private int csBtnX(int index) {
        int col = index % CS_COLS;
        int totalW = CS_COLS * CS_BTN_W + (CS_COLS - 1) * 12;
        int startX = csX + (csW - totalW) / 2;
        return startX + col * (CS_BTN_W + 12);
    }

    /**
     * Rows start 74 pixels below the panel top with a 42-pixel stride. Indices 2 and 3 land on the
     * second row at csY + 116.
     */
    private int csBtnY(int index) {
        int row = index / CS_COLS;
        return csY + 74 + row * (CS_BTN_H + 12);
    }

    /**
     * Chips given for one currency item, by the same index the shop loop uses for Currency.OFFERS.
     * Indices 0 to 2 map to their own config values, and every other index, including 3, gets the
     * netherite value.
     */
    public int offerCoins(int index) {
        return switch (index) {
            case 0 -> CasinoConfig.coinsEmerald;
            case 1 -> CasinoConfig.coinsGold;
            case 2 -> CasinoConfig.coinsDiamond;
            default -> CasinoConfig.coinsNetherite;
        };
    }

    /**
     * Chips needed to buy back one currency item. It uses the same index mapping and the same
     * netherite fallback as offerCoins.
     */
    public int sellCoins(int index) {
        return switch (index) {
            case 0 -> CasinoConfig.sellEmerald;
            case 1 -> CasinoConfig.sellGold;
            case 2 -> CasinoConfig.sellDiamond;
            default -> CasinoConfig.sellNetherite;
        };
    }

    /**
     * Right-aligns the buy and sell toggle pair: 188 is two 90-pixel buttons plus the 8-pixel gap
     * between them, with a 12-pixel margin.
     */
    private int csToggleX() {
        return csX + csW - 188 - 12;
    }

    private int csToggleY() {
        return csY + 44;
    }

    /**
     * Dims the whole screen and then draws the panel. The active toggle is green, and each offer's
     * label, price and colour follow sellMode.
     */
    private void renderCoinShop(class_332 context, int mouseX, int mouseY) {
        context.method_51452();

        context.method_25294(0, 0, field_22789, field_22790, 0xCC000000);
        context.method_25294(csX, csY, csX + csW, csY + csH, 0xFF1A1D24);
        border(context, csX, csY, csW, csH, 0xFF3A4150);

        context.method_51439(client.field_1772,
                class_2561.method_43470(t(sellMode ? "brarorex.coin_sell_title" : "brarorex.coin_buy")).method_27692(class_124.field_1067),
                csX + 12, csY + 12, 0xFFF5C542, false);
        context.method_51439(client.field_1772,
                class_2561.method_43470(t(sellMode ? "brarorex.coin_sell_description" : "brarorex.coin_description"))
                        .method_27692(class_124.field_1080),
                csX + 12, csY + 28, 0xAAAAAA, false);

        int tgW = 90, tgH = 18, tgX = csToggleX(), tgY = csToggleY();
        drawButton(context, tgX, tgY, tgW, tgH, t("brarorex.coin_buy_short"), mouseX, mouseY,
                sellMode ? 0xFF2A2F3A : 0xFF16A34A, 0xFFFFFF);
        drawButton(context, tgX + tgW + 8, tgY, tgW, tgH, t("brarorex.coin_sell_short"), mouseX, mouseY,
                sellMode ? 0xFF16A34A : 0xFF2A2F3A, 0xFFFFFF);

        for (int i = 0; i < Currency.OFFERS.length; i++) {
            Currency cur = Currency.OFFERS[i];
            int bx = csBtnX(i), by = csBtnY(i);
            String shortName = t("brarorex.currency.short." + cur.name().toLowerCase());
            String coins = t("brarorex.coins_short");
            // Selling needs at least the sell price in chips, and buying needs at least one of the
            // currency item. The click handler repeats the same test.
            boolean can = sellMode ? countCoins() >= sellCoins(i) : count(cur) >= 1;
            String label = sellMode
                    ? (sellCoins(i) + " " + coins + " = 1 " + shortName)
                    : ("1 " + shortName + " = " + offerCoins(i) + " " + coins);
            // While a request is pending, every affordable button reads "..." as a sign that the
            // reply is awaited.
            if (coinPending > 0 && can) {
                label = "...";
            }
            drawButton(context, bx, by, CS_BTN_W, CS_BTN_H, label, mouseX, mouseY,
                    can ? (sellMode ? 0xFFEA580C : 0xFF7C3AED) : 0xFF3A3A3A, can ? 0xFFFFFF : 0xFF909090);
        }

        int bw = 100, bh = 20;
        drawButton(context, csX + csW / 2 - bw / 2, csY + csH - bh - 10, bw, bh, t("brarorex.close"), mouseX, mouseY, 0xFF444444, 0xFFFFFF);
    }

    /**
     * Lists the players other than the local one as buttons. The list starts at tradeScroll, and a
     * message appears when nobody else is connected.
     */
    private void renderTradePicker(class_332 context, int mouseX, int mouseY) {
        context.method_51452();

        context.method_25294(0, 0, field_22789, field_22790, 0xCC000000);
        context.method_25294(tpX, tpY, tpX + tpW, tpY + tpH, 0xFF1A1D24);
        border(context, tpX, tpY, tpW, tpH, 0xFF3A4150);

        context.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.trade.pick")).method_27692(class_124.field_1067),
                tpX + 12, tpY + 10, 0xFFF5C542, false);
        context.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.trade.pick_hint")).method_27692(class_124.field_1080),
                tpX + 12, tpY + 24, 0xAAAAAA, false);

        var players = onlinePlayers();
        int shown = Math.min(TP_MAX, players.size());
        int maxScroll = Math.max(0, players.size() - TP_MAX);
        // Clamps the scroll each frame. With 11 other players the largest start index is 11 - 8 =
        // 3.
        tradeScroll = Math.max(0, Math.min(maxScroll, tradeScroll));
        for (int i = 0; i < shown; i++) {
            var e = players.get(i + tradeScroll);
            String name = e.method_2966().getName();
            int ry = tpY + 40 + i * TP_ROW_H;
            drawButton(context, tpX + 10, ry, tpW - 20, TP_ROW_H - 2, name,
                    mouseX, mouseY, 0xFF2A2F3A, 0xFFFFFF);
        }
        if (players.isEmpty()) {
            context.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.trade.no_players")),
                    tpX + 12, tpY + 44, 0xAAAAAA, false);
        }

        int bw = 100, bh = 18;
        drawButton(context, tpX + tpW / 2 - bw / 2, tpY + tpH - bh - 8, bw, bh, t("brarorex.close"), mouseX, mouseY, 0xFF444444, 0xFFFFFF);
    }

    /**
     * Takes the entries from the connection's player list, skips the local player by comparing
     * ids, and sorts by name ignoring case. It returns an empty list when there is no connection
     * or no player. Drawing and clicking both rebuild it, so they index the same order.
     */
    private List<class_640> onlinePlayers() {
        List<class_640> out = new ArrayList<>();
        if (client.method_1562() == null || player == null) {
            return out;
        }
        for (class_640 e : client.method_1562().method_2880()) {
            if (e.method_2966().getId().equals(player.method_5667())) {
                continue;
            }
            out.add(e);
        }
        out.sort((a, b) -> a.method_2966().getName().compareToIgnoreCase(b.method_2966().getName()));
        return out;
    }

    /**
     * The active tab is purple with white text. The label is centred using its measured width and
     * an 8-pixel text height.
     */
    private void drawTab(class_332 ctx, int x, int y, int w, int h, String label, int tab, int mx, int my) {
        boolean active = selectedTab == tab;
        boolean hovered = mx >= x && mx <= x + w && my >= y && my <= y + h;
        ctx.method_25294(x, y, x + w, y + h, active ? 0xFF7C3AED : (hovered ? 0xFF2C313B : 0xFF20242C));
        int tw = client.field_1772.method_1727(label);
        ctx.method_51439(client.field_1772, class_2561.method_43470(label), x + (w - tw) / 2, y + (h - 8) / 2,
                active ? 0xFFFFFF : 0xBBBBBB, false);
    }

    /**
     * Hovering lightens the fill by 30 per channel and a faint 1-pixel line marks the top. The
     * hover test includes the right and bottom edges, as the click handlers do.
     */
    private void drawButton(class_332 ctx, int x, int y, int w, int h, String label, int mx, int my, int bg, int textColor) {
        boolean hovered = mx >= x && mx <= x + w && my >= y && my <= y + h;
        ctx.method_25294(x, y, x + w, y + h, hovered ? brighten(bg, 30) : bg);
        ctx.method_25294(x, y, x + w, y + 1, 0x33FFFFFF);
        int tw = client.field_1772.method_1727(label);
        ctx.method_51439(client.field_1772, class_2561.method_43470(label), x + (w - tw) / 2, y + (h - 8) / 2, textColor, false);
    }

    /**
     * Draws four 1-pixel strips inside the rectangle, so the border never grows its size.
     */
    private void border(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y, x + 1, y + h, color);
        ctx.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Adds the amount to each colour channel, capped at 255, and keeps alpha unchanged by using an
     * unsigned shift. For example 0xFF2E7D32 plus 30 becomes 0xFF4C9B50.
     */
    private static int brighten(int color, int amount) {
        int a = (color >>> 24);
        int r = Math.min(255, ((color >> 16) & 0xFF) + amount);
        int g = Math.min(255, ((color >> 8) & 0xFF) + amount);
        int b = Math.min(255, (color & 0xFF) + amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Fixed stripe colours for known case ids. Any other id gets blue.
     */
    private int tierColor(String id) {
        return switch (id) {
            case "kozen" -> 0xFF6B7280;
            case "lakra" -> 0xFF7C3AED;
            case "ksante" -> 0xFFF59E0B;
            case "brcensis" -> 0xFFEF4444;
            case "dawnwalker" -> 0xFFD946EF;
            default -> 0xFF3B82F6;
        };
    }

    /**
     * Null means no texture. Otherwise the resource lookup runs once per id and its answer is
     * stored in TEX_CACHE.
     */
    private boolean texExists(class_2960 id) {
        if (id == null) {
            return false;
        }
        Boolean cached = TEX_CACHE.get(id);
        if (cached == null) {
            cached = client.method_1478().method_14486(id).isPresent();
            TEX_CACHE.put(id, cached);
        }
        return cached;
    }

    /**
     * Scales a texW by texH texture to w by h inside a matching push and pop. For example the 16
     * by 16 logo drawn at 18 by 18 uses a scale of 1.125.
     */
    static void drawTex(class_332 ctx, class_2960 tex, int x, int y, int w, int h, int texW, int texH) {
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(x, y, 0.0F);
        ctx.method_51448().method_22905((float) w / texW, (float) h / texH, 1.0F);
        ctx.method_25290(tex, 0, 0, 0f, 0f, texW, texH, texW, texH);
        ctx.method_51448().method_22909();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int mx = (int) mouseX, my = (int) mouseY;
        layout();
        CaseRegistry.ensureInit();

        // Clicking a player row sends a trade request naming that player and closes the picker.
        // The row index is offset by tradeScroll, which the last frame clamped.
        if (showTradePicker) {
            var players = onlinePlayers();
            int shown = Math.min(TP_MAX, players.size());
            for (int i = 0; i < shown; i++) {
                int ry = tpY + 40 + i * TP_ROW_H;
                if (mx >= tpX + 10 && mx <= tpX + tpW - 10 && my >= ry && my <= ry + TP_ROW_H - 2) {
                    String name = players.get(i + tradeScroll).method_2966().getName();
                    CasinoClientNet.send(new TradePayloads.TradeActionC2S(TradePayloads.ACT_REQUEST, name, 0));
                    showTradePicker = false;
                    CasinoSounds.click();
                    return true;
                }
            }
            int bw = 100, bh = 18;
            if (mx >= tpX + tpW / 2 - bw / 2 && mx <= tpX + tpW / 2 + bw / 2
                    && my >= tpY + tpH - bh - 8 && my <= tpY + tpH - 8) {
                showTradePicker = false;
                CasinoSounds.click();
            }
            // Any other click is swallowed while the picker is open, so nothing under it reacts.
            return true;
        }

        if (showCoinShop) {
            // The left toggle turns on buy mode and the right toggle sell mode. The hit boxes
            // match the positions in renderCoinShop.
            int tgW = 90, tgH = 18, tgX = csToggleX(), tgY = csToggleY();
            if (mx >= tgX && mx <= tgX + tgW && my >= tgY && my <= tgY + tgH) {
                sellMode = false;
                CasinoSounds.click();
                return true;
            }
            if (mx >= tgX + tgW + 8 && mx <= tgX + tgW * 2 + 8 && my >= tgY && my <= tgY + tgH) {
                sellMode = true;
                CasinoSounds.click();
                return true;
            }
            for (int i = 0; i < Currency.OFFERS.length; i++) {
                int bx = csBtnX(i), by = csBtnY(i);
                if (mx >= bx && mx <= bx + CS_BTN_W && my >= by && my <= by + CS_BTN_H) {
                    // Sends at most one exchange at a time. An unaffordable offer, or a click
                    // while a reply is pending, only plays a click sound.
                    boolean can = sellMode ? countCoins() >= sellCoins(i) : count(Currency.OFFERS[i]) >= 1;
                    if (can && coinPending == 0) {
                        // Shift exchanges a full stack
                        int amount = class_437.method_25442() ? 64 : 1;
                        // Blocks further exchanges for 40 ticks. The tick method clears this early
                        // when a result arrives; otherwise it counts down so the buttons free up
                        // even without a reply.
                        coinPending = 40;
                        CasinoClientNet.send(new EconomyPayloads.CoinExchangeC2S(i, sellMode, amount));
                    } else {
                        CasinoSounds.click();
                    }
                    return true;
                }
            }
            int bw = 100, bh = 20;
            if (mx >= csX + csW / 2 - bw / 2 && mx <= csX + csW / 2 + bw / 2
                    && my >= csY + csH - bh - 10 && my <= csY + csH - 10) {
                showCoinShop = false;
                CasinoSounds.click();
            }
            // Other clicks inside or outside the shop are swallowed until the close button is hit.
            return true;
        }

        if (mx >= closeX && mx <= closeX + CLOSE_W && my >= closeY && my <= closeY + CLOSE_H) {
            CasinoSounds.click();
            // Setting no screen closes the menu.
            client.method_1507(null);
            return true;
        }
        if (my >= tabY && my <= tabY + tabH) {
            for (int i = 0; i < TABS; i++) {
                if (mx >= tabX[i] && mx <= tabX[i] + tabW) {
                    // The upgrade tab opens its own screen straight away instead of becoming the
                    // selected tab.
                    if (i == TAB_UPGRADE) {
                        CasinoSounds.menuOpen();
                        client.method_1507(new UpgradeScreen(player, this));
                        return true;
                    }
                    // Fresh stats or battle data is requested only when the selection actually
                    // changes to that tab, so clicking the current tab again sends nothing.
                    if (selectedTab != i) {
                        selectedTab = i;
                        if (i == TAB_STATS) {
                            CasinoClientNet.send(new EconomyPayloads.StatsRequestC2S(false));
                        }
                        if (i == TAB_BATTLE) {
                            CasinoClientNet.send(new BattlePayloads.BattleActionC2S(BattlePayloads.ACT_REFRESH, "", "", 0));
                        }
                    }
                    CasinoSounds.click();
                    return true;
                }
            }
        }
        // Opening either footer overlay closes the other one. The trade picker also goes back to
        // the top of its list.
        if (mx >= buyX && mx <= buyX + BUY_W && my >= buyY && my <= buyY + BUY_H) {
            showCoinShop = true;
            showTradePicker = false;
            CasinoSounds.click();
            return true;
        }
        if (mx >= tradeX && mx <= tradeX + TRADE_W && my >= tradeY && my <= tradeY + TRADE_H) {
            showTradePicker = true;
            showCoinShop = false;
            tradeScroll = 0;
            CasinoSounds.click();
            return true;
        }

        // Repeats the row geometry of renderCases, including skipping hidden rows, so a click
        // lands on the button that was drawn. It opens the case screen with the clicked case.
        if (selectedTab == TAB_CASES) {
            var cases = CaseRegistry.CASES;
            int rowW = contentRight - contentLeft;
            for (int i = 0; i < cases.size(); i++) {
                int ry = rowY(i);
                if (ry + ROW_H < contentTop || ry > contentBottom) continue;
                int bx = openBtnX(contentLeft, rowW);
                int by = openBtnY(ry, ROW_H);
                if (mx >= bx && mx <= bx + ROW_OPEN_W && my >= by && my <= by + ROW_OPEN_H) {
                    CasinoSounds.menuOpen();
                    client.method_1507(new CaseScreen(player, cases.get(i), this));
                    return true;
                }
            }
        } else if (selectedTab == TAB_UPGRADE) {
            if (mx >= upBtnX && mx <= upBtnX + UP_BTN_W && my >= upBtnY && my <= upBtnY + UP_BTN_H) {
                CasinoSounds.menuOpen();
                client.method_1507(new UpgradeScreen(player, this));
                return true;
            }
        } else if (selectedTab == TAB_BATTLE) {
            if (mx >= upBtnX && mx <= upBtnX + UP_BTN_W && my >= upBtnY && my <= upBtnY + UP_BTN_H) {
                CasinoSounds.menuOpen();
                client.method_1507(new BattleScreen(this));
                return true;
            }
        } else if (selectedTab == TAB_GAMES) {
            // Only an enabled card opens its game; clicks on disabled cards fall through to the
            // base handler.
            int game = gameAt(mx, my);
            if (game >= 0 && gameEnabled(game)) {
                CasinoSounds.menuOpen();
                client.method_1507(openGame(game));
                return true;
            }
        } else if (selectedTab == TAB_STATS) {
            if (mx >= resetX && mx <= resetX + RESET_W && my >= resetY && my <= resetY + RESET_H) {
                // The same stats request as in setup, but with the flag set to true.
                CasinoClientNet.send(new EconomyPayloads.StatsRequestC2S(true));
                CasinoSounds.click();
                return true;
            }
        }

        // Clicks nothing here handled go to the base screen.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double scrollAmount) {
        if (showTradePicker) {
            tradeScroll = Math.max(0, tradeScroll - (int) Math.signum(scrollAmount));
            return true;
        }
        if (selectedTab == TAB_CASES) {
            int viewH = contentBottom - contentTop;
            int totalH = CaseRegistry.CASES.size() * (ROW_H + ROW_GAP);
            int maxScroll = Math.max(0, totalH - viewH);
            scrollY = (int) Math.max(0, Math.min(maxScroll, scrollY - scrollAmount * 18));
        }
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            if (showCoinShop) {
                showCoinShop = false;
            } else if (showTradePicker) {
                showTradePicker = false;
            } else {
                client.method_1507(null);
            }
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25393() {
        String err = ClientCasinoState.takeError();
        if (err != null) {
            notice = t(err);
            noticeColor = 0xFFFF5555;
            noticeTicks = 100;
            CasinoSounds.click();
        }

        int coin = ClientCasinoState.takeCoinResult();
        if (coin == 1) {
            coinPending = 0;
            CasinoSounds.coinBuy();
        } else if (coin == 0) {
            coinPending = 0;
            notice = t("brarorex.not_enough");
            noticeColor = 0xFFFF5555;
            noticeTicks = 100;
            CasinoSounds.click();
        } else if (coinPending > 0) {
            coinPending--;
        }
        pruneNotice();
    }

    /**
     * Counts the notice timer down to zero and no further. The render path hides the notice once
     * it reaches zero.
     */
    private void pruneNotice() {
        if (noticeTicks > 0) {
            noticeTicks--;
        }
    }

    /**
     * Adds up the stack sizes of every slot in the player's inventory list that holds the casino
     * chip item. It returns 0 without a player.
     */
    public int countCoins() {
        if (player == null) {
            return 0;
        }
        int c = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(BraroRexMod.CASINO_CHIP)) {
                c += stack.method_7947();
            }
        }
        return c;
    }

    /**
     * Balance followed by the translated chip name, for callers outside this class.
     */
    public String balanceString() {
        return countCoins() + " " + class_1074.method_4662("item.brarorex.casino_chip");
    }

    /**
     * Same inventory sum as countCoins, but it matches the item of the currency's template stack,
     * so any stack of that item counts.
     */
    public int count(Currency currency) {
        if (player == null) {
            return 0;
        }
        int c = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(currency.stack.method_7909())) {
                c += stack.method_7947();
            }
        }
        return c;
    }

    /**
     * Compares the chip total against the case's cost, so a balance equal to the cost counts as
     * enough.
     */
    public boolean hasEnoughCoins(Case c) {
        return countCoins() >= c.costCoins();
    }

    /**
     * Resolves a translation key to text in the current language, with or without format
     * arguments.
     */
    private String t(String key) {
        return class_1074.method_4662(key);
    }

    private String t(String key, Object... args) {
        return class_1074.method_4662(key, args);
    }

    /**
     * Static translation helper for callers that hold no screen instance.
     */
    public static String getTextStatic(String key) {
        return class_1074.method_4662(key);
    }

    /**
     * Counts chips for whichever player the client currently holds rather than the stored player,
     * and returns "0" when there is none.
     */
    public static String getBalanceStatic() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) {
            return "0";
        }
        int c = 0;
        for (class_1799 stack : mc.field_1724.method_31548().field_7547) {
            if (stack.method_31574(BraroRexMod.CASINO_CHIP)) {
                c += stack.method_7947();
            }
        }
        return String.valueOf(c);
    }
}
