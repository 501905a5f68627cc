/*
 * Draws the Case Battle window and turns its clicks into battle requests, with two modes picked
 * from ClientCasinoState.battle(): a lobby, shown when that state holds no battle of the player's
 * own, and a room view of the player's own battle. Each draw and each click first recomputes the
 * layout from the current screen size, so drawing and hit-testing share the same coordinates.
 * Actions go out only as BattleActionC2S messages through CasinoClientNet, and the screen changes
 * mode only when new synced state arrives. The reveal animation keys off the time the player's
 * battle was first seen in the spinning state, and each member's slot settles on a 350 ms stagger.
 */
package brarorex.client.gui;

import brarorex.BraroRexMod;
import brarorex.client.net.CasinoClientNet;
import brarorex.client.net.ClientCasinoState;
import brarorex.client.sound.CasinoSounds;
import brarorex.common.casebattle.Case;
import brarorex.common.casebattle.CaseRegistry;
import brarorex.common.loot.WeaponPool;
import brarorex.network.payload.BattlePayloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Case Battle window.
 *
 * Shows the lobby (create a battle, join an open one) or, once joined, the battle room.
 * When a battle starts spinning, each member's item slot cycles through the case's possible
 * items and settles on the rolled item one after another, in member order.
 */
public class BattleScreen extends class_437 {
    /**
     * BASE_W and BASE_H are the largest window size; layout() shrinks the window to the screen
     * minus an 8-pixel margin when the screen is smaller.
     */
    private static final int BASE_W = 540, BASE_H = 330;
    private final class_437 parent;
    private final class_310 client = class_310.method_1551();

    /**
     * These are recomputed by layout() on every draw and every click, so they always match the
     * current screen size.
     */
    private int winLeft, winTop, winW, winH;
    private int closeX, closeY; private static final int CLOSE_W = 16, CLOSE_H = 16;

    /**
     * caseIndex wraps around the case list in the click handler, and slots stays between 2 and
     * ClientCasinoState.battleMaxSlots(); both are local choices sent only when the create button
     * is clicked.
     */
    private int caseIndex = 0, slots = 2;
    private int createX, createY; private static final int CREATE_W = 150, CREATE_H = 24;
    private int caseLeftX, caseRightX, slotsLeftX, slotsRightX;
    private static final int SEL_W = 22, SEL_H = 18;
    private int caseRowY, slotsRowY;

    private static final int LIST_ROW_H = 22;
    private int listTop;
    private static final int JOIN_W = 70, JOIN_H = 18;
    /**
     * scroll is the index of the first open battle shown; renderLobby clamps it against the
     * current list size before using it as an offset.
     */
    private int scroll = 0;

    private int botX, botY, startX, startY, leaveX, leaveY; private static final int ROOM_BTN_W = 130, ROOM_BTN_H = 22;

    // Reveal animation state (spin then settle, in member order).
    private int lastState = -1;
    /**
     * spinStart stays 0 until tickAnimation sees a change into the spinning state, so reveal()
     * measures elapsed time from that moment.
     */
    private long spinStart = 0L;
    private String error = ""; // the server's last refusal

    /**
     * Asks for fresh battle state as soon as the screen opens, with an empty battle id, empty case
     * id and zero slots, because a refresh names no battle.
     */
    public BattleScreen(class_437 parent) {
        super(class_2561.method_43470("Case Battle"));
        this.parent = parent;
        CasinoClientNet.send(new BattlePayloads.BattleActionC2S(BattlePayloads.ACT_REFRESH, "", "", 0));
    }

    @Override public boolean method_25421() { return false; }
    @Override protected void method_25426() { layout(); }

    /**
     * Worked example: a 400x300 screen gives winW = min(540, 392) = 392 and winH = min(330, 292) =
     * 292, centred with winLeft = 4 and winTop = 4; the other anchors are fixed offsets from those
     * edges.
     */
    private void layout() {
        winW = Math.min(BASE_W, field_22789 - 8);
        winH = Math.min(BASE_H, field_22790 - 8);
        winLeft = (field_22789 - winW) / 2; winTop = (field_22790 - winH) / 2;
        closeX = winLeft + winW - CLOSE_W - 6; closeY = winTop + 6;

        // Create panel rows
        caseRowY = winTop + 46; slotsRowY = winTop + 70;
        caseLeftX = winLeft + 120; caseRightX = winLeft + 300;
        slotsLeftX = winLeft + 120; slotsRightX = winLeft + 300;
        createX = winLeft + 14; createY = winTop + winH - CREATE_H - 10;

        // With the full 330-pixel height, listTop sits 100 pixels below the top and the create
        // button 296 below it.
        listTop = winTop + 100;                 // open-battle list area (above the create panel)
        int bx = winLeft + winW / 2;
        // Room action buttons (used when my battle is joined)
        botX = bx - ROOM_BTN_W - 6; startX = bx + 6; botY = winTop + winH - 70; startY = botY;
        leaveX = bx - ROOM_BTN_W / 2; leaveY = winTop + winH - 42;
    }

    // ====================================================================================================
    // Render
    // ====================================================================================================

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float partialTicks) {
        // Layout is redone here so a resized screen is handled even without a separate resize
        // call, and tickAnimation runs before any row is drawn so the reveal timing is current.
        layout();
        tickAnimation();
        ctx.method_25294(0, 0, field_22789, field_22790, 0xFF0B0D12);
        ctx.method_25294(winLeft, winTop, winLeft + winW, winTop + winH, 0xFF15181E);
        border(ctx, winLeft, winTop, winW, winH, 0xFF2A2F3A);

        ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.battle.title")).method_27692(class_124.field_1067),
                winLeft + 10, winTop + 9, 0xFFF5C542, false);
        drawButton(ctx, closeX, closeY, CLOSE_W, CLOSE_H, "x", mouseX, mouseY, 0xFF3A1E1E, 0xFFFF8A8A);

        // A non-null mine selects the room view and null selects the lobby; the click handler
        // makes the same test, so both always agree on the mode.
        BattlePayloads.BattleView mine = ClientCasinoState.battle() == null ? null : ClientCasinoState.battle().mine();
        if (mine != null) renderRoom(ctx, mine, mouseX, mouseY);
        else renderLobby(ctx, mouseX, mouseY);
        if (!error.isEmpty()) ctx.method_51439(client.field_1772, class_2561.method_43470(error), winLeft + 120, winTop + 9, 0xFFFF5555, false);
    }

    /** Detect a battle starting to spin and capture the start time for the reveal. */
    private void tickAnimation() {
        // Having no battle counts as state -1, the same value lastState starts with, so leaving a
        // battle and opening a new one is still seen as a change.
        BattlePayloads.BattleView mine = ClientCasinoState.battle() == null ? null : ClientCasinoState.battle().mine();
        int state = mine == null ? -1 : mine.state();
        // Only a change of state restarts the clock; a battle that stays spinning over many calls
        // keeps its first start time, and opening the screen mid-spin starts the animation from
        // that moment.
        if (state != lastState) {
            if (state == BattlePayloads.STATE_SPINNING) spinStart = System.currentTimeMillis();
            lastState = state;
        }
    }

    /** Reveal progress for the Nth member: 0 = still spinning, 1 = settled. */
    private float reveal(int index) {
        // Worked example: for member 2 the delay is 700 ms, so at 1500 ms elapsed the progress is
        // (1500 - 700) / 1600 = 0.5; before 700 ms the value is negative and clamps to 0, and from
        // 2300 ms on it clamps to 1.
        long elapsed = System.currentTimeMillis() - spinStart;
        // Each member starts settling 350 ms after the one before, so with four members the last
        // slot settles 3 * 350 + 1600 = 2650 ms after the spin began.
        long at = index * 350L;
        long dur = 1600L;
        return Math.max(0.0F, Math.min(1.0F, (float)(elapsed - at) / dur));
    }

    /**
     * Lists one row per member in server order, because the reveal stagger uses that position,
     * then draws the controls or status line for the battle's state; CaseRegistry.get may return
     * null, in which case spinning slots stay blank.
     */
    private void renderRoom(class_332 ctx, BattlePayloads.BattleView b, int mouseX, int mouseY) {
        Case c = CaseRegistry.get(b.caseId());
        ctx.method_51439(client.field_1772, class_2561.method_43470(t(b.caseName()) + "   #" + b.id()).method_27692(class_124.field_1067),
                winLeft + 12, winTop + 30, 0xFFFFFF, false);
        ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.cost") + ": " + b.cost() + " " + t("item.brarorex.casino_chip")),
                winLeft + 12, winTop + 44, 0xFFD700, false);
        ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.battle.players", b.members().size(), b.slots())),
                winLeft + winW - 150, winTop + 30, 0xBBBBBB, false);

        int y = winTop + 64, rowH = 32;
        for (int i = 0; i < b.members().size(); i++) {
            BattlePayloads.MemberView m = b.members().get(i);
            // A member counts as winner only once the battle is finished and their uuid string
            // equals winnerUuid, and isMe compares against the local player's uuid as text.
            boolean isWinner = b.state() == BattlePayloads.STATE_FINISHED && m.uuid() != null && m.uuid().equals(b.winnerUuid());
            boolean isMe = client.field_1724 != null && m.uuid() != null && m.uuid().equals(client.field_1724.method_5667().toString());
            ctx.method_25294(winLeft + 12, y, winLeft + winW - 12, y + rowH - 2, isWinner ? 0xFF3B2F10 : (isMe ? 0xFF1E2A3A : 0xFF1B1E25));
            float rev = reveal(i);
            // The thin accent bar takes the result's rarity colour only once that slot has settled
            // or the battle is finished; until then it uses the colour WeaponPool gives an empty
            // stack, so the outcome is not shown early.
            ctx.method_25294(winLeft + 12, y, winLeft + 14, y + rowH - 2, isWinner ? 0xFFF5C542 : WeaponPool.colorOf(b.state() == BattlePayloads.STATE_FINISHED || rev >= 1f ? m.result() : class_1799.field_8037));

            // Name
            String nm = m.name() + (m.bot() ? "" : (isMe ? " (вы)" : ""));
            ctx.method_51439(client.field_1772, class_2561.method_43470(nm), winLeft + 20, y + 11, isWinner ? 0xFFF5C542 : 0xFFFFFF, false);

            // Item display: spin until this member's slot finishes, then show the result.
            class_1799 shown;
            // Slots take three cases: blank while waiting, the real result once settled or
            // finished, and otherwise a cycling preview.
            if (b.state() == BattlePayloads.STATE_WAITING) {
                shown = class_1799.field_8037;
            } else if (rev >= 1f || b.state() == BattlePayloads.STATE_FINISHED) {
                shown = m.result();
            } else {
                // A still-spinning slot cycles rapidly through the case's possible items.
                if (c != null && !c.possibleItems.isEmpty()) {
                    // The preview index moves every 55 ms; with six possible items it goes through
                    // them all every 330 ms, and it is tied to the clock, not to the member, so
                    // all spinning slots show the same item.
                    int idx = (int)((System.currentTimeMillis() / 55L) % c.possibleItems.size());
                    shown = c.possibleItems.get(idx);
                } else shown = class_1799.field_8037;
            }
            int ix = winLeft + winW - 190;
            ctx.method_25294(ix, y + 4, ix + 22, y + 26, 0xFF20242C);
            if (!shown.method_7960()) ctx.method_51427(shown, ix + 3, y + 7);

            // Score (once settled)
            if (!m.result().method_7960() && (rev >= 1f || b.state() == BattlePayloads.STATE_FINISHED)) {
                // The score appears only when the slot has settled and the result is not empty, so
                // a member without a result shows no value.
                String val = m.score() + " " + t("brarorex.coins_short");
                ctx.method_51439(client.field_1772, class_2561.method_43470(val), winLeft + winW - 150, y + 11, WeaponPool.colorOf(m.result()), false);
            }
            y += rowH;
        }

        // Button colours only signal availability: add-bot turns blue while there is a free slot
        // and start turns green at two or more members, but the click handler sends both requests
        // whatever the colour.
        if (b.state() == BattlePayloads.STATE_WAITING) {
            // The add-bot button is drawn only when ClientCasinoState.battleBots() is true, and
            // the click handler applies the same check so a hidden button can never be clicked.
            if (ClientCasinoState.battleBots())
                drawButton(ctx, botX, botY, ROOM_BTN_W, ROOM_BTN_H, t("brarorex.battle.add_bot"), mouseX, mouseY,
                    b.members().size() < b.slots() ? 0xFF2A6ED4 : 0xFF3A3A3A, b.members().size() < b.slots() ? 0xFFFFFF : 0xFF909090);
            drawButton(ctx, startX, startY, ROOM_BTN_W, ROOM_BTN_H, t("brarorex.battle.start"), mouseX, mouseY,
                b.members().size() >= 2 ? 0xFF16A34A : 0xFF3A3A3A, b.members().size() >= 2 ? 0xFFFFFF : 0xFF909090);
            drawButton(ctx, leaveX, leaveY, ROOM_BTN_W, ROOM_BTN_H, t("brarorex.battle.leave"), mouseX, mouseY, 0xFF7F1D1D, 0xFFFFFF);
        } else if (b.state() == BattlePayloads.STATE_FINISHED) {
            // A missing winner name falls back to "?" so the translated line can still be
            // formatted.
            String win = t("brarorex.battle.winner", b.winnerName() == null ? "?" : b.winnerName());
            ctx.method_51439(client.field_1772, class_2561.method_43470(win).method_27692(class_124.field_1067),
                winLeft + winW / 2 - client.field_1772.method_1727(win) / 2, winTop + winH - 40, 0xFFD700, false);
        } else {
            String spin = t("brarorex.battle.spinning");
            ctx.method_51439(client.field_1772, class_2561.method_43470(spin).method_27692(class_124.field_1065),
                winLeft + winW / 2 - client.field_1772.method_1727(spin) / 2, winTop + winH - 40, 0xFFD700, false);
        }
    }

    private void renderLobby(class_332 ctx, int mouseX, int mouseY) {
        // The registry is initialised here before CASES is read; the click handler reads CASES
        // without doing so, and relies on this having run first.
        CaseRegistry.ensureInit();
        List<Case> cases = CaseRegistry.CASES;

        ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.battle.create")).method_27695(class_124.field_1067, class_124.field_1065),
                winLeft + 12, winTop + 30, 0xFFD700, false);
        ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.battle.case")), winLeft + 14, caseRowY + 5, 0xAAAAAA, false);
        ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.battle.slots")), winLeft + 14, slotsRowY + 5, 0xAAAAAA, false);

        drawButton(ctx, caseLeftX, caseRowY, SEL_W, SEL_H, "<", mouseX, mouseY, 0xFF2A2F3A, 0xFFFFFF);
        // caseIndex is clamped to the last case here in case the list is shorter than the index
        // last chosen.
        String caseName = cases.isEmpty() ? "—" : t(cases.get(Math.min(caseIndex, cases.size() - 1)).titleKey);
        ctx.method_51439(client.field_1772, class_2561.method_43470(caseName), caseLeftX + SEL_W + 8, caseRowY + 5, 0xFFFFFF, false);
        drawButton(ctx, caseRightX, caseRowY, SEL_W, SEL_H, ">", mouseX, mouseY, 0xFF2A2F3A, 0xFFFFFF);

        drawButton(ctx, slotsLeftX, slotsRowY, SEL_W, SEL_H, "-", mouseX, mouseY, 0xFF2A2F3A, 0xFFFFFF);
        ctx.method_51439(client.field_1772, class_2561.method_43470(String.valueOf(slots)), slotsLeftX + SEL_W + 10, slotsRowY + 5, 0xFFFFFF, false);
        drawButton(ctx, slotsRightX, slotsRowY, SEL_W, SEL_H, "+", mouseX, mouseY, 0xFF2A2F3A, 0xFFFFFF);

        int cost = cases.isEmpty() ? 0 : cases.get(Math.min(caseIndex, cases.size() - 1)).costCoins();
        // A zero cost, which also covers an empty case list, always leaves the create button grey;
        // this only colours the button, and the click sends the request whether or not it is
        // green.
        boolean canCreate = cost > 0 && countCoins() >= cost;
        drawButton(ctx, createX, createY, CREATE_W, CREATE_H, t("brarorex.battle.create_btn"), mouseX, mouseY,
            canCreate ? 0xFF16A34A : 0xFF3A3A3A, canCreate ? 0xFFFFFF : 0xFF909090);

        // Open battles list
        BattlePayloads.BattleSyncS2C sync = ClientCasinoState.battle();
        List<BattlePayloads.BattleView> open = sync == null ? new ArrayList<>() : sync.open();
        ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.battle.open")).method_27692(class_124.field_1067),
                winLeft + 12, listTop - 14, 0xFFFFFF, false);
        int bottom = createY - 8;   // rows may never overlap the create panel
        // Worked example: at full height the list area is 188 pixels, giving 188 / 22 = 8 visible
        // rows; with 11 open battles, maxScroll is 3.
        int maxRows = Math.max(1, (bottom - listTop) / LIST_ROW_H);
        int maxScroll = Math.max(0, open.size() - maxRows);
        // Clamping here, during drawing, keeps i + scroll inside the list below even after the
        // list shrinks or the wheel scrolls too far.
        scroll = Math.max(0, Math.min(maxScroll, scroll));
        if (open.isEmpty())
            ctx.method_51439(client.field_1772, class_2561.method_43470(t("brarorex.battle.no_open")).method_27692(class_124.field_1080),
                winLeft + 14, listTop + 4, 0x888888, false);
        for (int i = 0; i < Math.min(maxRows, open.size()); i++) {
            // Row i shows battle i + scroll; the click handler uses the same offset and row
            // geometry, so both must change together.
            BattlePayloads.BattleView b = open.get(i + scroll);
            int ry = listTop + i * LIST_ROW_H;
            ctx.method_25294(winLeft + 12, ry, winLeft + winW - 12, ry + LIST_ROW_H - 2, 0xFF1B1E25);
            ctx.method_51439(client.field_1772, class_2561.method_43470("#" + b.id() + "  " + t(b.caseName())), winLeft + 18, ry + 6, 0xFFFFFF, false);
            ctx.method_51439(client.field_1772, class_2561.method_43470(b.members().size() + "/" + b.slots() + "  " + b.cost()),
                winLeft + winW - 200, ry + 6, 0xFFD700, false);
            drawButton(ctx, winLeft + winW - JOIN_W - 18, ry + 2, JOIN_W, JOIN_H, t("brarorex.battle.join"), mouseX, mouseY, 0xFF2A6ED4, 0xFFFFFF);
        }
    }

    /**
     * Adds the stack counts of every entry in field_7547 that matches the chip item; with no
     * player it returns 0, which disables creating.
     */
    private int countCoins() {
        if (client.field_1724 == null) return 0;
        int c = 0;
        for (class_1799 s : client.field_1724.method_31548().field_7547)
            if (s.method_31574(BraroRexMod.CASINO_CHIP)) c += s.method_7947();
        return c;
    }

    // ====================================================================================================
    // Input
    // ====================================================================================================

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int mx = (int) mouseX, my = (int) mouseY;
        layout();
        // Any earlier error text is cleared on each click, so a message stays on screen only until
        // the next one.
        error = "";
        // The close box is tested first, so it works in both modes; edges count as hits because
        // the bounds are inclusive.
        if (mx >= closeX && mx <= closeX + CLOSE_W && my >= closeY && my <= closeY + CLOSE_H) { CasinoSounds.click(); client.method_1507(parent); return true; }

        BattlePayloads.BattleView mine = ClientCasinoState.battle() == null ? null : ClientCasinoState.battle().mine();
        // While a battle of the player's own exists, every click is consumed at the end of this
        // block even if it hits nothing, so lobby controls drawn at the same coordinates can never
        // fire from the room.
        if (mine != null) {
            if (mine.state() == BattlePayloads.STATE_WAITING) {
                if (ClientCasinoState.battleBots() && mx >= botX && mx <= botX + ROOM_BTN_W && my >= botY && my <= botY + ROOM_BTN_H) {
                    CasinoClientNet.send(new BattlePayloads.BattleActionC2S(BattlePayloads.ACT_ADD_BOT, mine.id(), "", 0)); CasinoSounds.click(); return true;
                }
                if (mx >= startX && mx <= startX + ROOM_BTN_W && my >= startY && my <= startY + ROOM_BTN_H) {
                    CasinoClientNet.send(new BattlePayloads.BattleActionC2S(BattlePayloads.ACT_START, mine.id(), "", 0)); CasinoSounds.click(); return true;
                }
                if (mx >= leaveX && mx <= leaveX + ROOM_BTN_W && my >= leaveY && my <= leaveY + ROOM_BTN_H) {
                    CasinoClientNet.send(new BattlePayloads.BattleActionC2S(BattlePayloads.ACT_LEAVE, mine.id(), "", 0)); CasinoSounds.click(); return true;
                }
            }
            return true;
        }

        List<Case> cases = CaseRegistry.CASES;
        if (!cases.isEmpty()) {
            // Worked example: with three cases, going left from index 0 gives (0 - 1 + 3) % 3 = 2,
            // and going right from 2 gives 0.
            if (mx >= caseLeftX && mx <= caseLeftX + SEL_W && my >= caseRowY && my <= caseRowY + SEL_H) { caseIndex = (caseIndex - 1 + cases.size()) % cases.size(); CasinoSounds.bet(); return true; }
            if (mx >= caseRightX && mx <= caseRightX + SEL_W && my >= caseRowY && my <= caseRowY + SEL_H) { caseIndex = (caseIndex + 1) % cases.size(); CasinoSounds.bet(); return true; }
        }
        // The slot count cannot go below two, and the upper limit is read again on every click
        // from the synced maximum.
        if (mx >= slotsLeftX && mx <= slotsLeftX + SEL_W && my >= slotsRowY && my <= slotsRowY + SEL_H) { slots = Math.max(2, slots - 1); CasinoSounds.bet(); return true; }
        if (mx >= slotsRightX && mx <= slotsRightX + SEL_W && my >= slotsRowY && my <= slotsRowY + SEL_H) { slots = Math.min(ClientCasinoState.battleMaxSlots(), slots + 1); CasinoSounds.bet(); return true; }
        // A click inside the create button is always consumed, even with no cases to send.
        if (mx >= createX && mx <= createX + CREATE_W && my >= createY && my <= createY + CREATE_H) {
            if (!cases.isEmpty()) {
                Case c = cases.get(Math.min(caseIndex, cases.size() - 1));
                CasinoClientNet.send(new BattlePayloads.BattleActionC2S(BattlePayloads.ACT_CREATE, "", c.id, slots));
                CasinoSounds.coinBuy();
            }
            return true;
        }

        // Open list rows (Join buttons)
        BattlePayloads.BattleSyncS2C sync = ClientCasinoState.battle();
        List<BattlePayloads.BattleView> open = sync == null ? new ArrayList<>() : sync.open();
        // This row count must match renderLobby so hit boxes line up with drawn Join buttons; the
        // loop stops at open.size() - scroll rows.
        int bottom = createY - 8, maxRows = Math.max(1, (bottom - listTop) / LIST_ROW_H);
        for (int i = 0; i < Math.min(maxRows, open.size() - scroll); i++) {
            int ry = listTop + i * LIST_ROW_H;
            if (mx >= winLeft + winW - JOIN_W - 18 && mx <= winLeft + winW - 18 && my >= ry + 2 && my <= ry + 2 + JOIN_H) {
                CasinoClientNet.send(new BattlePayloads.BattleActionC2S(BattlePayloads.ACT_JOIN, open.get(i + scroll).id(), "", 0));
                CasinoSounds.coinBuy(); return true;
            }
        }
        // Clicks that hit nothing in the lobby go on to the base class handler.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double scrollAmount) {
        // Each wheel event moves the list by one row whatever its magnitude; only the lower limit
        // is applied here, and the upper one waits for the next lobby draw.
        scroll = Math.max(0, scroll - (int) Math.signum(scrollAmount)); return true;
    }

    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key code 256 goes back to the parent screen, the same as the close box; other keys go to
        // the base class.
        if (keyCode == 256) { client.method_1507(parent); return true; } return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Polls the shared error slot on each call; a pending key is translated into the banner text
     * shown next to the title and a click sound is played.
     */
    @Override public void method_25393() { String err = ClientCasinoState.takeError(); if (err != null) { error = t(err); CasinoSounds.click(); } }

    // ====================================================================================================
    // Helpers
    // ====================================================================================================

    private void drawButton(class_332 ctx, int x, int y, int w, int h, String label, int mx, int my, int bg, int textColor) {
        // The hover test uses the same inclusive bounds as the click handler, so a highlighted
        // button is always clickable.
        boolean hovered = mx >= x && mx <= x + w && my >= y && my <= y + h;
        int col = hovered ? brighten(bg, 30) : bg;
        ctx.method_25294(x, y, x + w, y + h, col);
        // A translucent one-pixel line along the top edge gives every button the same highlight.
        ctx.method_25294(x, y, x + w, y + 1, 0x33FFFFFF);
        int tw = client.field_1772.method_1727(label);
        // The label is centred by measured width, and vertically as if text were 8 pixels tall: a
        // 24-pixel button puts it at y + 8.
        ctx.method_51439(client.field_1772, class_2561.method_43470(label), x + (w - tw) / 2, y + (h - 8) / 2, textColor, false);
    }

    private void border(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 1, color); ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y, x + 1, y + h, color); ctx.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Adds the amount to each colour channel, capped at 255, and keeps alpha as it was; for
     * example 0xFF2A2F3A plus 30 becomes 0xFF484D58.
     */
    private static int brighten(int color, int amount) {
        int a = color >>> 24, r = Math.min(255, ((color >> 16) & 0xFF) + amount),
            g = Math.min(255, ((color >> 8) & 0xFF) + amount), b = Math.min(255, (color & 0xFF) + amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
    /**
     * Both overloads pass keys straight to class_1074.method_4662; the second also forwards format
     * arguments, as used for the player count and winner name.
     */
    private String t(String key) { return class_1074.method_4662(key); }
    private String t(String key, Object... args) { return class_1074.method_4662(key, args); }
}
