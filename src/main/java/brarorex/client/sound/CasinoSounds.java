package brarorex.client.sound;

import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_6880;

/** Client-side sound feedback for menus/reels (vanilla sounds, no custom sound files). */
public final class CasinoSounds {
	private CasinoSounds() {
	}

	public static void click() {
		play(class_3417.field_15015, 1.0F, 0.5F);
	}

	public static void coinBuy() {
		play(class_3417.field_14627, 1.4F, 1.0F);
	}

	public static void menuOpen() {
		play(class_3417.field_15015, 0.7F, 0.6F);
	}

	public static void caseStart() {
		play(class_3417.field_14622, 1.5F, 1.0F);
	}

	/** One frame of roulette tick. */
	public static void caseTick() {
		play(class_3417.field_15015, 1.9F, 0.22F);
	}

	public static void win() {
		play(class_3417.field_14709, 1.0F, 1.0F);
	}

	public static void lose() {
		play(class_3417.field_15008, 0.8F, 1.0F);
	}

	public static void fail() {
		play(class_3417.field_15075, 0.9F, 1.0F);
	}

	public static void upgradeStart() {
		play(class_3417.field_14962, 0.7F, 0.9F);
	}

	public static void upgradeTick() {
		play(class_3417.field_15015, 1.85F, 0.2F);
	}

	public static void bet() {
		play(class_3417.field_14627, 0.8F, 0.5F);
	}

	// --- Slot machine ---
	/** A reel clicking to a stop. */
	public static void reelStop() {
		play(class_3417.field_14793, 1.25F, 0.55F);
	}

	/** Short tick while reels spin. */
	public static void reelTick() {
		play(class_3417.field_15204, 1.45F, 0.3F);
	}

	/** Cascade: a winning tumble blows up. */
	public static void cascadeBoom() {
		play(class_3417.field_26979, 1.15F, 0.85F);
	}

	/** Cascade: symbols fall and the board refills. */
	public static void cascadeLand() {
		play(class_3417.field_14658, 0.65F, 0.55F);
	}

	/** Cascade: a tumble paid out. */
	public static void cascadeWin() {
		play(class_3417.field_14725, 1.35F, 0.75F);
	}

	// --- Mine game ---
	/** A safe tile revealed; pitch climbs with the streak. */
	public static void mineSafe(int streak) {
		// Streak 0 gives pitch 1.0 and each step adds 0.05, so streak 10 gives 1.5. The cap of 2.0
		// is reached at streak 20. A negative streak drops the pitch below 1.0, because only the
		// upper end is clamped.
		float pitch = 1.0F + Math.min(1.0F, streak * 0.05F);
		play(class_3417.field_26980, pitch, 0.55F);
	}

	/** Hit a mine: explosion + fail. */
	public static void mineBoom() {
		// Both sounds start on the same call and play over each other. The same applies to bigWin
		// and crashBoom.
		play(class_3417.field_15152, 1.2F, 0.75F);
		play(class_3417.field_15075, 0.7F, 0.8F);
	}

	/** Cashed out mid-game. */
	public static void cashout() {
		play(class_3417.field_14709, 1.45F, 0.9F);
	}

	/** Big win fanfare. */
	public static void bigWin() {
		play(class_3417.field_15195, 1.0F, 0.9F);
		play(class_3417.field_14793, 1.6F, 0.5F);
	}

	// --- Crash ---
	/** Short tick while it climbs, pitched by the multiplier. */
	public static void crashTick(double multiplier) {
		// Multipliers below 1 count as 1, giving pitch 0.85. At 2x the pitch is about 0.85 + ln 2
		// × 0.55 ≈ 1.23. The 1.15 cap is hit near 8.1x, so the pitch never exceeds 2.0.
		float pitch = 0.85F + (float) Math.min(1.15, Math.log(Math.max(1.0, multiplier)) * 0.55);
		play(class_3417.field_14622, pitch, 0.22F);
	}

	/** It popped. */
	public static void crashBoom() {
		play(class_3417.field_15152, 0.65F, 0.85F);
		play(class_3417.field_14865, 1.6F, 0.35F);
	}

	/**
	 * Pitch comes before volume here. If the client or its sound manager is not available yet, the
	 * call does nothing.
	 */
	private static void play(class_3414 event, float pitch, float volume) {
		class_310 mc = class_310.method_1551();
		if (mc == null || mc.method_1483() == null) {
			return;
		}
		mc.method_1483().method_4873(class_1109.method_4757(event, pitch, volume));
	}

	/**
	 * Overload for events held as class_6880. It plays the contained value.
	 */
	private static void play(class_6880<class_3414> event, float pitch, float volume) {
		play(event.comp_349(), pitch, volume);
	}
}
