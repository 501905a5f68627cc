package brarorex.common.roulette;

import java.util.Random;

/**
 * Чистая логика рулетки: один ноль, 37 номеров. Коэффициенты классические —
 * с нулём преимущество дома одно на все ставки и составляет 1/37 ≈ 2.7%.
 *
 * Типы ставок (спот):
 *  - 0..36              — прямой номер, x36
 *  - 100/101            — красное / чёрное, x2
 *  - 102/103            — чётное / нечётное, x2 (ноль проигрывает)
 *  - 104/105            — 1-18 / 19-36, x2 (ноль проигрывает)
 *  - 200/201/202        — дюжина 1-12 / 13-24 / 25-36, x3
 *  - 300/301/302        — колонка 1 / 2 / 3 (1,4,7…34), x3
 * Выплата считается по каждой ставке отдельно, итоги суммируются.
 */
public final class RouletteLogic {

    private RouletteLogic() {}

    /** Кодировка типов ставок. */
    public static final int SPOT_RED = 100, SPOT_BLACK = 101, SPOT_EVEN = 102, SPOT_ODD = 103,
            SPOT_LOW = 104, SPOT_HIGH = 105;
    public static final int SPOT_DOZEN = 200, SPOT_COLUMN = 300;

    /** Количество номеров (0..36). */
    public static final int POCKETS = 37;
    public static final int SPOT_LIMIT = 303;

    /** Физический порядок 37 номеров на колесе с одним нулём. */
    public static final int[] WHEEL_ORDER = {
            0, 32, 15, 19, 4, 21, 2, 25, 17, 34, 6, 27, 13, 36, 11, 30, 8,
            23, 10, 5, 24, 16, 33, 1, 20, 14, 31, 9, 22, 18, 29, 7, 28, 12,
            35, 3, 26
    };

    private static final boolean[] RED = new boolean[POCKETS];
    static {
        for (int n : new int[]{1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36})
            RED[n] = true;
    }

    public static int colorOf(int n) {
        // Returns 0 for zero and any out-of-range value, 1 for red, 2 for black.
        if (n <= 0 || n > 36) return 0;
        return RED[n] ? 1 : 2;
    }

    public static boolean isRed(int n) { return colorOf(n) == 1; }
    public static boolean isBlack(int n) { return colorOf(n) == 2; }

    /** Индекс кармашка n на кольце (по WHEEL_ORDER). */
    public static int pocketIndex(int n) {
        for (int i = 0; i < WHEEL_ORDER.length; i++)
            if (WHEEL_ORDER[i] == n) return i;
        return 0;
    }

    /** Колонка 1..3 для номера 1..36 (0 для нуля). */
    public static int columnOf(int n) {
        if (n < 1 || n > 36) return 0;
        // Example: 34 gives 33 % 3 = 0, so column 1; 2 gives column 2.
        return ((n - 1) % 3) + 1;
    }

    public static boolean isValidSpot(int spot) {
        // Valid codes are 0..36, 100..105, 200..202 and 300..302.
        return (spot >= 0 && spot <= 36)
                || (spot >= SPOT_RED && spot <= SPOT_HIGH)
                || (spot >= SPOT_DOZEN && spot < SPOT_DOZEN + 3)
                || (spot >= SPOT_COLUMN && spot < SPOT_COLUMN + 3);
    }

    /** Множитель выплаты по споту (ставка + выигрыш). */
    public static int multiplier(int spot) {
        if (spot >= 0 && spot <= 36) return 36;
        if (spot >= SPOT_DOZEN && spot < SPOT_DOZEN + 3) return 3;
        if (spot >= SPOT_COLUMN && spot < SPOT_COLUMN + 3) return 3;
        // All even-money spots fall through to x2, and so does any unknown code. Callers must
        // check isValidSpot first, as payout does.
        return 2;
    }

    /** Выигрывает ли спот при выпадении {@code n}. */
    public static boolean wins(int spot, int n) {
        if (n < 0 || n >= POCKETS) return false;
        // Must stay before the straight-number and switch checks. Otherwise 0 would win SPOT_EVEN
        // (0 % 2 == 0) and dozen 200, since (0 - 1) / 12 truncates to 0.
        if (n == 0) return spot == 0; // при 0 проигрывает всё, кроме прямого номера
        if (spot >= 0 && spot <= 36) return spot == n;
        return switch (spot) {
            case SPOT_RED -> isRed(n);
            case SPOT_BLACK -> isBlack(n);
            case SPOT_EVEN -> n % 2 == 0;
            case SPOT_ODD -> n % 2 != 0;
            case SPOT_LOW -> n <= 18;
            case SPOT_HIGH -> n >= 19;
            default -> {
                if (spot >= SPOT_DOZEN && spot < SPOT_DOZEN + 3) {
                    int d = spot - SPOT_DOZEN; // дюжина 0..2
                    // Example: n = 13 gives 12 / 12 = 1, so spot 201 wins.
                    yield (n - 1) / 12 == d;
                }
                if (spot >= SPOT_COLUMN && spot < SPOT_COLUMN + 3) {
                    int c = spot - SPOT_COLUMN + 1; // колонка 1..3
                    yield columnOf(n) == c;
                }
                yield false;
            }
        };
    }

    /** Общая выплата по всем ставкам, с зажимом до int. */
    public static int payout(int[] spots, int[] amounts, int n) {
        if (spots == null || amounts == null) return 0;
        long total = 0;
        // Entries past the shorter array's length are ignored.
        int len = Math.min(spots.length, amounts.length);
        for (int i = 0; i < len; i++) {
            // Non-positive amounts and unknown spots neither pay nor reach multiplier.
            if (amounts[i] <= 0 || !isValidSpot(spots[i])) continue;
            // The multiply is done in long because an amount near Integer.MAX_VALUE times 36
            // overflows int.
            if (wins(spots[i], n)) total += (long) amounts[i] * multiplier(spots[i]);
        }
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    /** Сумма всех положительных ставок, с зажимом до int. */
    public static int totalBet(int[] amounts) {
        if (amounts == null) return 0;
        long sum = 0;
        for (int a : amounts) if (a > 0) sum += a;
        return (int) Math.min(Integer.MAX_VALUE, sum);
    }

    /** Случайный номер 0..36. */
    public static int roll(Random rng) { return rng.nextInt(POCKETS); }
}
