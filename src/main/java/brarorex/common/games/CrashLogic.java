package brarorex.common.games;

import java.util.Locale;
import java.util.Random;

/** Crash (Aviator-style) game math.
 *
 *  A multiplier ticks upward from 1.0x at a fixed rate. Before the round
 *  starts, a hidden "crash point" is rolled, scaled by the RTP. The player
 *  can cash out at any time before the curve hits the crash point.
 *
 *  The growth curve is intentionally simple (exp at 1.07×/sec).
 *
 *  Fully pure — no MC deps. */
public final class CrashLogic {
    private CrashLogic() {}

    /** Supported stake sizes. */
    public static final int[] BETS = {10, 25, 50, 100, 250, 500};

    /** Multiplier gained per second while the curve is flying. */
    public static final double GROWTH_PER_SECOND = 1.07;

    /** Hard ceiling per round, so RNG edge cases can't overflow the payout. */
    public static final double MAX_MULT = 1000.0;

    /** Lowest crash point a round can roll. */
    public static final double MIN_CRASH = 1.01;

    /** Minimum ticks before cashout is allowed (0.5 s on 20 TPS). */
    public static final int MIN_CASH_TICKS = 10;

    /** Longest flight, in ticks (120 s on 20 TPS). */
    public static final int MAX_FLIGHT_TICKS = 2400;

    /** Max payout cap per cashout. */
    public static final int MAX_WIN = 100_000;

    /** Roll a crash point. {@code edge} is the RTP (0.97 means a 3% house
     *  edge). Distribution:
     *
     *    crash = edge / (1 − r)      where r ~ U[0,1)
     *
     *  floored to two decimals and clamped to [{@link #MIN_CRASH}, {@link #MAX_MULT}].
     *  Lots of quick losses, a long tail of big multipliers. */
    public static double crashPoint(Random rng, double edge) {
        double u = rng.nextDouble();
        // u is in [0,1), so the divisor stays in (0,1] and is never zero. With edge 0.97, u = 0.5
        // gives 1.94; u = 0 gives 0.97, which the clamp lifts to MIN_CRASH.
        double c = clampEdge(edge) / (1.0 - u);
        // Floors to cents: 2.456 becomes 2.45, never rounding up.
        c = Math.floor(c * 100) / 100.0;
        return Math.min(MAX_MULT, Math.max(MIN_CRASH, c));
    }

    /** Multiplier at a given tick (Crash curve). 1.0× at or before tick 0,
     *  capped at {@link #MAX_MULT}. */
    public static double multiplierAt(int ticks) { return multiplierAt((double) ticks); }

    public static double multiplierAt(double ticks) {
        if (ticks <= 0) return 1.0;
        // Assumes 20 ticks per second.
        double seconds = ticks / 20.0;
        // 200 ticks is 10 s, about 1.97×. The MAX_MULT cap is reached near 102 s (about 2042
        // ticks), inside MAX_FLIGHT_TICKS.
        return Math.min(MAX_MULT, Math.pow(GROWTH_PER_SECOND, seconds));
    }

    /** Total chips returned for a cashout at {@code mult}. */
    public static int payout(int bet, double mult) {
        // A non-positive bet returns 0; a multiplier at or under 1.0 just returns the stake.
        if (bet <= 0 || mult <= 1.0) return Math.max(0, bet);
        long raw = Math.round((double) bet * mult);
        // Bounded to [bet, MAX_WIN]: bet 25 at 2.45× rounds 61.25 to 61.
        return (int) Math.max(bet, Math.min((long) MAX_WIN, raw));
    }

    /** Format a multiplier as a short display string ("2.45x" / "11.30x"). */
    public static String format(double m) {
        return String.format(Locale.ROOT, "%.2fx", m);
    }

    /** Clamp the RTP to [0.5, 1]. Accepts <=0 as "use default 0.97". */
    private static double clampEdge(double edge) {
        // A zero or negative edge selects the default.
        if (edge <= 0) return 0.97;
        return Math.max(0.5, Math.min(1.0, edge));
    }
}
