/*
 * Lets a player pay for and open a case. Releasing the Open button sends an open request to the
 * server and sets a waiting flag. The per-tick update then polls the shared client state for this
 * case's result, and when it arrives rolls a fresh 20-cell ribbon with the prize placed at the
 * index the server gave. The ribbon scrolls by an ever-growing pixel position: a speed-up and hold
 * phase, then a cubic ease-out that lands exactly on the winning cell. After that the prize name
 * is shown and a spin-done message goes back to the server. Rendering picks the visible cells from
 * that position modulo the ribbon length, so the ribbon wraps endlessly. Layout is recomputed
 * before rendering and before input, so geometry follows the current screen size.
 */
package brarorex.client.gui;

import brarorex.BraroRexMod;
import brarorex.client.net.CasinoClientNet;
import brarorex.client.net.ClientCasinoState;
import brarorex.client.sound.CasinoSounds;
import brarorex.common.casebattle.Case;
import brarorex.common.casebattle.CaseRegistry;
import brarorex.common.loot.WeaponPool;
import brarorex.network.payload.CasePayloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_746;

/**
 * Экран кейса: полоса-«лента» с лутом (как в слотах), центральный указатель,
 * список всей серии кейса и кнопка Open (GoPush).
 *
 * АНИМАЦИЯ: кручение по ПОЗИЦИИ. Лента катится непрерывно и плавно тормозит
 * ровно на выигрышной ячейке — позиция всегда только растёт.
 */
public class CaseScreen extends class_437 {

    /**
     * Preferred window size; layout shrinks each side to the screen size minus 8 pixels when the
     * screen is smaller.
     */
    private static final int BASE_W = 540;
    private static final int BASE_H = 350;

    private static final class_2960 GOPUSH =
            class_2960.method_60655("brarorex", "textures/gui/gopush.png");
    private static final class_2960 GOPUSH_PUSHED =
            class_2960.method_60655("brarorex", "textures/gui/gopush_pushed.png");
    /**
     * Static, so it is shared by every instance and keeps each identifier's lookup result, present
     * or absent, for as long as the class is loaded.
     */
    private static final Map<class_2960, Boolean> TEX_CACHE = new HashMap<>();

    private final class_746 player;
    private final Case case_;
    private final CasinoScreen parent;
    private final class_310 client = class_310.method_1551();
    private final Random random = new Random();

    // ===== лента/лут =====
    private List<class_1799> displayItems = new ArrayList<>();
    private class_1799 result = class_1799.field_8037;

    // ===== список серии =====
    private final List<WeaponPool.Rarity> previewRarities = new ArrayList<>();
    private final Map<WeaponPool.Rarity, List<class_1799>> previewSamples = new LinkedHashMap<>();

    // ===== анимация (позиция, без таймера) =====
    private static final int   ACCEL_TICKS = 12;      // разгон 0 → полная скорость
    private static final int   MIN_HOLD_TICKS = 45;   // минимум держим полную скорость
    private static final float MAX_SPEED = 46f;       // пикселей за тик
    /**
     * The forward distance to the target is always below one loop (20 cells × 52 = 1040 px). So at
     * most 540 px of each loop qualifies, and the spin waits at most about a dozen full-speed
     * ticks for a valid start.
     */
    private static final float MIN_DECEL_DIST = 500f; // мин. путь торможения (получается плавным)

    private boolean spinning = false;
    private boolean finishing = false;   // фаза плавного торможения к цели
    private int spinTicks = 0;           // тики с начала кручения (для разгона и звука)
    private int decelTicks = 0;          // тики с начала торможения
    private int decelDuration = 1;       // сколько тиков длится торможение
    private float currentPosition = 0f;  // пиксельное смещение ленты
    private float finishStart = 0f;      // позиция в момент старта торможения
    private float finishTarget = 0f;     // финальная (выровненная) позиция
    /**
     * Replaced by the server's clamped index in applyResult; the initial 10 only matters before
     * the first result arrives.
     */
    private int winnerIndex = 10;

    // звук — по номеру ячейки под указателем
    private int lastCellSound = -1;
    private int lastTickSoundAt = -10;  // защита от дребезга: тик не чаще чем раз в N тиков

    /**
     * Set only after the ease-out lands; it lets renderRibbon draw the gold highlight around the
     * cell under the pointer.
     */
    private boolean finished = false;
    private boolean goPressed = false;
    /**
     * True from the open request until a result is taken; while true, Open is disabled and every
     * tick polls for the result.
     */
    private boolean waitingResult = false;
    private String message = "";
    private int messageColor = 0xFFFFFF;

    // ===== геометрия (всё в layout()) =====
    private int winLeft, winTop, winW, winH;
    private int titleY, costY, noteY;
    private int trackX, trackY, trackW;
    /**
     * One cell is 52 px (44 item plus 8 gap), so a 20-item ribbon loops every 1040 px.
     */
    private static final int ITEM = 44, GAP = 8, CELL = ITEM + GAP;

    private int openX, openY, backX, backY;
    private static final int OPEN_W = 120, OPEN_H = 26, BACK_W = 90, BACK_H = 26;

    private int msgY, previewLabelY, previewY;

    public CaseScreen(class_746 player, Case case_, CasinoScreen parent) {
        super(class_2561.method_43470("Case"));
        this.player = player;
        this.case_ = case_;
        this.parent = parent;
    }

    @Override public boolean method_25421() { return false; }

    @Override
    protected void method_25426() {
        // Layout runs first because the preview and ribbon positions depend on it. The ribbon is
        // rolled only when idle and empty, so running this again on the same instance keeps the
        // current or finished ribbon instead of rerolling it.
        layout();
        buildPreview();
        if (!spinning && !waitingResult && displayItems.isEmpty()) generateDisplayItems();
    }

    /** При закрытии экрана во время ожидания результата снимаем ожидание. */
    @Override
    public void method_25432() {
        // Closing while waiting discards any result already queued for this case and still reports
        // spin-done. Closing during the animation itself sends nothing here.
        if (waitingResult) {
            waitingResult = false;
            ClientCasinoState.takeCaseResult(case_.id);
            CasinoClientNet.send(new CasePayloads.SpinDoneC2S()); // не оставляем сервер ждать спин
        }
    }

    private void layout() {
        // Example: on a 400-px-wide screen winW = 392 and winLeft = 4, which leaves a 4-px margin
        // on each side.
        winW = Math.min(BASE_W, this.field_22789 - 8);
        winH = Math.min(BASE_H, this.field_22790 - 8);
        winLeft = (this.field_22789 - winW) / 2;
        winTop = (this.field_22790 - winH) / 2;

        titleY = winTop + 12;
        costY = titleY + 14;
        noteY = costY + 12;

        trackX = winLeft + 16;
        trackW = winW - 32;
        trackY = winTop + 78;

        // Open sits 6 px left of the window centre and Back 6 px right of it, both on the same row
        // near the bottom.
        openX = winLeft + winW / 2 - OPEN_W - 6;
        openY = winTop + winH - OPEN_H - 8;
        backX = winLeft + winW / 2 + 6;
        backY = openY;

        msgY = trackY + ITEM + 16;
        previewLabelY = msgY + 22;
        previewY = previewLabelY + 14;
    }

    /** Строит список всей серии: по рарности — несколько примеров предметов. */
    private void buildPreview() {
        previewRarities.clear();
        previewSamples.clear();
        for (WeaponPool.Rarity r : CaseRegistry.raritiesOf(case_)) {
            // Rarities without samples are skipped, so previewRarities and the keys of
            // previewSamples stay in step and in registry order.
            List<class_1799> samples = CaseRegistry.samplesOf(case_, r, 12);
            if (samples.isEmpty()) continue;
            previewRarities.add(r);
            previewSamples.put(r, samples);
        }
    }

    private void generateDisplayItems() {
        displayItems = new ArrayList<>();
        int n = 20;
        for (int i = 0; i < n; i++) {
            class_1799 s = case_.roll(random);
            // Empty rolls are swapped for a fixed placeholder stack so every cell has something to
            // draw.
            displayItems.add(s.method_7960() ? new class_1799(class_1802.field_8477) : s);
        }
    }

    private float loopLength() {
        // The floor of 1 keeps the loop length non-zero; a float modulo by zero would turn
        // positions into NaN.
        int n = Math.max(1, displayItems.size());
        return n * CELL;
    }

    // ===== РЕНДЕР =====

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        layout();
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF0B0D12);

        context.method_25294(winLeft, winTop, winLeft + winW, winTop + winH, 0xFF15181E);
        border(context, winLeft, winTop, winW, winH, 0xFF2A2F3A);

        int iconW = 0;
        // When the case icon texture exists, the title, cost and note lines shift right by 38 px
        // to make room for it.
        if (texExists(case_.iconTexture)) {
            CasinoScreen.drawTex(context, case_.iconTexture, winLeft + 10, titleY - 8, 32, 32, 16, 16);
            iconW = 38;
        }
        String caseName = case_.titleKey != null ? t(case_.titleKey) : case_.id;
        context.method_51439(client.field_1772,
                class_2561.method_43470(caseName).method_27692(class_124.field_1067), winLeft + 10 + iconW, titleY, 0xFFFFFF, false);

        context.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.cost") + ": " + case_.costCoins() + " " + t("item.brarorex.casino_chip")),
                winLeft + 10 + iconW, costY, 0xFFD700, false);
        context.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.case_note")).method_27692(class_124.field_1063),
                winLeft + 10 + iconW, noteY, 0x777777, false);

        String bal = t("brarorex.balance") + ": " + parent.countCoins();
        context.method_51439(client.field_1772, class_2561.method_43470(bal),
                winLeft + winW - client.field_1772.method_1727(bal) - 30, titleY, 0xFFFFD700, false);
        drawButton(context, winLeft + winW - 20, winTop + 10, 14, 14, "x", mouseX, mouseY, 0xFF3A1E1E, 0xFFFF8A8A);

        renderRibbon(context);
        renderPreview(context);

        // Same condition the release handler checks before sending an open request, so the button
        // look matches what a click will do.
        boolean canOpen = !spinning && !waitingResult && parent.countCoins() >= case_.costCoins();
        boolean goHovered = hover(mouseX, mouseY, openX, openY, OPEN_W, OPEN_H);
        // The pushed texture is used when opening is impossible, or while pressed with the cursor
        // still on it. If that texture is missing it falls back to the normal one, and if neither
        // exists a plain coloured button is drawn.
        class_2960 goTex = (canOpen && (!goPressed || !goHovered)) ? GOPUSH : GOPUSH_PUSHED;
        if (!texExists(goTex)) goTex = GOPUSH;
        if (texExists(goTex)) {
            int dy = (goPressed && goHovered && canOpen) ? 1 : 0;
            CasinoScreen.drawTex(context, goTex, openX, openY + dy, OPEN_W, OPEN_H, 32, 16);
        } else {
            drawButton(context, openX, openY, OPEN_W, OPEN_H, t("brarorex.open_case"),
                    mouseX, mouseY, canOpen ? 0xFF7C3AED : 0xFF3A3A3A, canOpen ? 0xFFFFFF : 0xFF909090);
        }
        drawButton(context, backX, backY, BACK_W, BACK_H, t("brarorex.back"),
                mouseX, mouseY, 0xFF444444, 0xFFFFFF);
    }

    /** Полоса-лента + указатель + сообщение (зона анимации). */
    private void renderRibbon(class_332 context) {
        int bgTop = trackY - 8;
        int bgH = ITEM + 16;
        int bgLeft = trackX - 4;
        int bgRight = trackX + trackW + 4;
        context.method_25294(bgLeft, bgTop, bgRight, bgTop + bgH, 0xFF111318);
        border(context, bgLeft, bgTop, bgRight - bgLeft, bgH, 0xFF2A2F3A);

        int cx = winLeft + winW / 2;

        float loop = loopLength();
        // смещение ленты, нормализованное в [0, loop)
        float off = currentPosition % loop;
        if (off < 0) off += loop;

        // Restricts drawing to the ribbon box so partial cells at both edges are cut off; the
        // matching call after the loop ends it.
        context.method_44379(bgLeft, bgTop, bgRight, bgTop + bgH);
        int n = displayItems.size();
        if (n > 0) {
            // With off = 420, first = 8 and its left edge is trackX + 416 − 420 = trackX − 4, just
            // clipped. Later cells are drawn until one starts past the track's right end.
            int first = (int) Math.floor(off / CELL);
            int cells = (trackW + CELL) / CELL + 2;
            for (int j = 0; j <= cells; j++) {
                int idx = first + j;
                float ix = trackX + idx * CELL - off;
                if (ix > trackX + trackW) break;
                // idx keeps growing past n, and this double modulo wraps it into [0, n) so the
                // ribbon repeats.
                int ci = ((idx % n) + n) % n;
                class_1799 stack = displayItems.get(ci);
                int cxi = Math.round(ix);
                int rc = WeaponPool.colorOf(stack);
                // A cell counts as centred when its centre is within half a cell of the pointer x;
                // only one cell can meet this at a time.
                boolean centered = Math.abs((ix + ITEM / 2f) - cx) < (CELL / 2f);
                if (centered && finished) context.method_25294(cxi - 4, trackY - 4, cxi + ITEM + 4, trackY + ITEM + 4, 0xFFF5C542);
                context.method_25294(cxi - 1, trackY - 1, cxi + ITEM + 1, trackY + ITEM + 1, rc);
                context.method_25294(cxi, trackY, cxi + ITEM, trackY + ITEM, 0xFF1B1E25);
                context.method_25294(cxi, trackY, cxi + ITEM, trackY + 3, rc);
                context.method_51427(stack, cxi + (ITEM - 16) / 2, trackY + (ITEM - 16) / 2 + 2);
            }
        }
        context.method_44380();

        // центральный указатель
        context.method_25294(cx - 1, bgTop - 6, cx + 1, bgTop + bgH + 6, 0xFFF5C542);
        context.method_25294(cx - 5, bgTop - 6, cx + 5, bgTop - 3, 0xFFF5C542);
        context.method_25294(cx - 5, bgTop + bgH + 3, cx + 5, bgTop + bgH + 6, 0xFFF5C542);

        // A non-empty message wins over the waiting hint; the open request clears the message so
        // the hint can show.
        if (!spinning && !message.isEmpty()) {
            int mw = client.field_1772.method_1727(message);
            context.method_51439(client.field_1772,
                    class_2561.method_43470(message).method_27692(class_124.field_1067), cx - mw / 2, msgY, messageColor, false);
        } else if (spinning) {
            String hint = t("brarorex.case_spinning");
            int mw = client.field_1772.method_1727(hint);
            context.method_51439(client.field_1772,
                    class_2561.method_43470(hint).method_27692(class_124.field_1080), cx - mw / 2, msgY, 0x888888, false);
        } else if (waitingResult) {
            // Ждём ответ сервера.
            String hint = t("brarorex.case_waiting");
            int mw = client.field_1772.method_1727(hint);
            context.method_51439(client.field_1772,
                    class_2561.method_43470(hint).method_27692(class_124.field_1080), cx - mw / 2, msgY, 0x888888, false);
        }
    }

    /** Список всей серии: рарность + несколько примеров предметов. */
    private void renderPreview(class_332 context) {
        context.method_51439(client.field_1772,
                class_2561.method_43470(t("brarorex.loot_preview")).method_27692(class_124.field_1080),
                winLeft + 12, previewLabelY, 0xAAAAAA, false);

        int box = 20, step = 22;
        int rowH = 22;
        int y = previewY;
        // Only as many 22-px rows as fit above the Open button are drawn, with a minimum of one;
        // extra rarities are dropped.
        int maxRows = Math.max(1, (openY - previewY - 6) / rowH);
        int shown = 0;

        for (WeaponPool.Rarity r : previewRarities) {
            if (shown >= maxRows) break;
            List<class_1799> samples = previewSamples.get(r);
            if (samples == null || samples.isEmpty()) continue;
            int rc = WeaponPool.colorOf(r);
            context.method_25294(winLeft + 12, y + 4, winLeft + 12 + 8, y + 4 + 8, rc);
            context.method_51439(client.field_1772,
                    class_2561.method_43470(t(WeaponPool.nameKey(r))).method_27692(class_124.field_1067),
                    winLeft + 24, y + 4, rc, false);

            int sx = winLeft + 118;
            for (class_1799 s : samples) {
                // Samples stop before a box would cross the window's right padding, so at most as
                // many fit as the width allows.
                if (sx + box > winLeft + winW - 12) break;
                context.method_25294(sx, y, sx + box, y + box, 0xFF1B1E25);
                context.method_25294(sx, y, sx + box, y + 2, rc);
                context.method_51427(s, sx + (box - 16) / 2, y + (box - 16) / 2);
                sx += step;
            }
            y += rowH;
            shown++;
        }
    }

    // ===== АНИМАЦИЯ (позиция) =====

    @Override
    public void method_25393() {
        // Checked before the spinning guard so a result can arrive and start the spin on the same
        // tick.
        if (waitingResult) {
            CasePayloads.CaseResultS2C res = ClientCasinoState.takeCaseResult(case_.id);
            if (res != null) {
                waitingResult = false;
                applyResult(res);
            }
        }
        if (!spinning) return;

        spinTicks++;

        if (!finishing) {
            // ФАЗА 1 — кручение БЕЗ остановки: плавный разгон, дальше константа.
            float speed = spinTicks <= ACCEL_TICKS ? MAX_SPEED * (spinTicks / (float) ACCEL_TICKS) : MAX_SPEED;
            currentPosition += speed;
            playTickSound();

            // Когда набрали минимальное время — запускаем ПЛАВНОЕ торможение к цели.
            if (spinTicks >= ACCEL_TICKS + MIN_HOLD_TICKS) {
                float loop = loopLength();
                float base = alignedBase();
                float cur = currentPosition;
                // rem is the forward distance from the wrapped offset to the aligned base, in [0,
                // loop). Example with loop 1040 and base 300: offset 200 gives rem 100, which is
                // too short. Offset 320 gives −20 + 1040 = 1020, which is enough.
                float rem = base - (cur % loop);
                if (rem < 0) rem += loop;
                // слишком близко — крутим дальше, пока путь до цели не станет достаточным для плавного тормоза
                if (rem >= MIN_DECEL_DIST) {
                    finishStart = cur;
                    finishTarget = cur + rem;
                    // у ease-out 1−(1−t)³ начальная скорость равна 3·dist/D, поэтому
                    // D = 3·dist / MAX_SPEED стыкует торможение с текущей скоростью без рывка
                    decelDuration = Math.max(24, Math.round(3f * rem / MAX_SPEED));
                    decelTicks = 0;
                    finishing = true;
                }
            }
            return;
        }

        // ФАЗА 2 — плавная остановка на ячейке winnerIndex (ease-out: быстро → всё медленнее).
        decelTicks++;
        float t = Math.min(1f, decelTicks / (float) decelDuration);
        // Cubic ease-out: t = 0.5 already covers 87.5% of the distance, and the last ticks crawl
        // toward the target.
        float eased = 1f - (1f - t) * (1f - t) * (1f - t);
        currentPosition = finishStart + (finishTarget - finishStart) * eased;
        playTickSound();

        if (t >= 1f) {
            // Snapping to the exact target removes float drift, so the winner cell sits precisely
            // under the pointer.
            currentPosition = finishTarget;
            spinning = false;
            finishing = false;
            finishSpin();
        }
    }

    /** Базовая позиция, при которой центр winnerIndex-ячейки стоит под указателем. */
    private float alignedBase() {
        float loop = loopLength();
        int cx = winLeft + winW / 2;
        // A cell at index i is drawn at trackX + i·CELL − off, and its centre is ITEM/2 further
        // right. Solving centre = cx gives this offset. With a 540-wide window it is i·52 − 232,
        // so index 10 gives 288.
        float base = (trackX + winnerIndex * CELL + ITEM / 2f) - cx;
        // Reduced modulo the loop because the target is reached as cur + rem; that keeps the
        // position growing while matching this base after wrapping.
        base %= loop;
        if (base < 0) base += loop;
        return base;
    }

    /** Тик при проезде каждой ячейки, но не чаще чем раз в 2 тика. */
    private void playTickSound() {
        // Counts whole cells passed since the spin began; a new count means a cell edge crossed
        // the track origin.
        int cell = (int) (currentPosition / CELL);
        // spinTicks keeps counting during the slowdown, so this 2-tick spacing holds through both
        // phases.
        if (cell != lastCellSound && (spinTicks - lastTickSoundAt) >= 2) {
            lastCellSound = cell;
            lastTickSoundAt = spinTicks;
            CasinoSounds.caseTick();
        }
    }

    // ===== ВВОД =====

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int x = (int) mouseX, y = (int) mouseY;
        layout();

        // Pressing only arms the button; the request is sent on release, and only if the cursor is
        // still on the button.
        if (hover(x, y, openX, openY, OPEN_W, OPEN_H)) { goPressed = true; CasinoSounds.click(); return true; }
        if (hover(x, y, backX, backY, BACK_W, BACK_H) ||
            hover(x, y, winLeft + winW - 20, winTop + 10, 14, 14)) {
            // Back and close clicks are swallowed during the animation but allowed while waiting;
            // the close handler then cancels the wait.
            if (spinning) return true;
            CasinoSounds.click();
            client.method_1507(parent);
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Releases that did not start on the Open button go to the default handling.
        if (!goPressed) return super.method_25406(mouseX, mouseY, button);
        layout();
        boolean inside = hover((int) mouseX, (int) mouseY, openX, openY, OPEN_W, OPEN_H);
        goPressed = false;
        // Coins are checked again at release, since the balance may have changed since the press.
        if (inside && !spinning && !waitingResult && parent.countCoins() >= case_.costCoins()) {
            waitingResult = true;
            message = "";
            // Сбрасываем прошлый НЕЗАБРАННЫЙ результат этого кейса, чтобы не получить старый приз вместо нового.
            ClientCasinoState.takeCaseResult(case_.id);
            CasinoClientNet.send(new CasePayloads.CaseOpenC2S(case_.id));
        } else if (inside && !spinning && !waitingResult) {
            message = t("brarorex.not_enough");
            messageColor = 0xFFFF5555;
            CasinoSounds.click();
        }
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key code 256 is always consumed; it returns to the parent only when no spin is running.
        if (keyCode == 256) { if (!spinning) client.method_1507(parent); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    // ===== ВНУТРЯНКИ =====

    private void startSpin() {
        // Resets all animation state and starts the position again from 0, so the slowdown target
        // is computed from a fresh run.
        spinning = true; finishing = false; finished = false;
        spinTicks = 0; decelTicks = 0; decelDuration = 1;
        currentPosition = 0f; finishStart = 0f; finishTarget = 0f;
        lastCellSound = -1; lastTickSoundAt = -10;
        message = "";
    }

    /** Генерирует новую ленту, подставляет выигрышный ItemStack на пришедший слот и запускает анимацию. */
    private void applyResult(CasePayloads.CaseResultS2C res) {
        generateDisplayItems();
        // The prize is copied here, and the winning cell gets its own copy, so the message and the
        // ribbon do not share one stack.
        result = res.prize().method_7972();
        // Without cells there is nowhere to place the prize, so no spin starts; the waiting flag
        // is already cleared by then.
        if (displayItems.isEmpty()) return;
        // Clamps the server index into the ribbon: with 20 cells, 25 becomes 19 and −3 becomes 0.
        winnerIndex = Math.max(0, Math.min(displayItems.size() - 1, res.winnerIndex()));
        displayItems.set(winnerIndex, result.method_7972());
        CasinoSounds.caseStart();
        startSpin();
    }

    private void finishSpin() {
        spinning = false;
        finishing = false;
        finished = true;
        // An empty prize leaves the message blank; the colour still comes from the prize's rarity.
        message = result.method_7960() ? "" : result.method_7964().getString();
        messageColor = WeaponPool.colorOf(result);
        CasinoSounds.win();
        // Tells the server the animation is over, the same message the close handler sends when
        // the wait is abandoned.
        CasinoClientNet.send(new CasePayloads.SpinDoneC2S());
        BraroRexMod.log("Кейс " + case_.id + " открыт, выпал " + result.method_7964().getString());
    }

    private boolean hover(int mouseX, int mouseY, int x, int y, int w, int h) {
        // Bounds are inclusive on both ends, so the hit area is one pixel wider and taller than w
        // by h.
        return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
    }

    private void drawButton(class_332 ctx, int x, int y, int w, int h, String label,
                            int mouseX, int mouseY, int bg, int textColor) {
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        ctx.method_25294(x, y, x + w, y + h, hovered ? brighten(bg, 30) : bg);
        // A translucent one-pixel line along the top edge, drawn over the fill whether hovered or
        // not.
        ctx.method_25294(x, y, x + w, y + 1, 0x33FFFFFF);
        int tw = client.field_1772.method_1727(label);
        // (h − 8) / 2 centres the label vertically for an 8-px-tall text line; a 26-px button puts
        // it 9 px down.
        ctx.method_51439(client.field_1772, class_2561.method_43470(label),
                x + (w - tw) / 2, y + (h - 8) / 2, textColor, false);
    }

    /**
     * Draws a one-pixel frame inside the given rectangle, so it never grows past x + w or y + h.
     */
    private void border(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y, x + 1, y + h, color);
        ctx.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    private boolean texExists(class_2960 id) {
        if (id == null) return false;
        Boolean cached = TEX_CACHE.get(id);
        if (cached == null) {
            // The result of the resource lookup is stored even when false, so a missing texture is
            // not searched for again on later frames.
            cached = client.method_1478().method_14486(id).isPresent();
            TEX_CACHE.put(id, cached);
        }
        return cached;
    }

    private static int brighten(int color, int amount) {
        // The unsigned shift keeps alpha unchanged, and each colour channel is capped at 255.
        // Example: 0xFF3A1E1E brightened by 30 becomes 0xFF583C3C.
        int a = (color >>> 24);
        int r = Math.min(255, ((color >> 16) & 0xFF) + amount);
        int g = Math.min(255, ((color >> 8) & 0xFF) + amount);
        int b = Math.min(255, (color & 0xFF) + amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private String t(String key) {
        return class_1074.method_4662(key);
    }
}
